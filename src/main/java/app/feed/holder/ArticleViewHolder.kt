/*
 * Looks up an article row's views once by id so binding code can reach them directly.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R
import com.makeramen.roundedimageview.RoundedImageView

class ArticleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each lookup is cast to a fixed type, so a layout missing the id or using another view class
     * throws when the holder is created.
     */
    val layout: ConstraintLayout = view.findViewById<View>(R.id.constraint_layout) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.text1) as TextView
    val typeText: TextView = view.findViewById<View>(R.id.text4) as TextView
    val timeText: TextView = view.findViewById<View>(R.id.text5) as TextView
    val countText: TextView = view.findViewById<View>(R.id.text6) as TextView
    val durationText: TextView = view.findViewById<View>(R.id.text3) as TextView
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.image_view) as RoundedImageView
}
