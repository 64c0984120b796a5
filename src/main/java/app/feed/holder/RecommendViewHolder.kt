/*
 * Holds a recommendation row's views, found once by id, including three separate rounded image
 * slots alongside the title, name, extra, count and tag texts.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R
import com.makeramen.roundedimageview.RoundedImageView

class RecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: ConstraintLayout = view.findViewById<View>(R.id.cl_recommend) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.tv_recommend_title) as TextView
    /**
     * The three images are separate fields with no list, so code that fills them must set each one
     * by name.
     */
    val imageOne: RoundedImageView = view.findViewById<View>(R.id.image1) as RoundedImageView
    val imageTwo: RoundedImageView = view.findViewById<View>(R.id.image2) as RoundedImageView
    val imageThree: RoundedImageView = view.findViewById<View>(R.id.image3) as RoundedImageView
    val nameText: TextView = view.findViewById<View>(R.id.tv_recommend_name) as TextView
    val extraText: TextView = view.findViewById<View>(R.id.tv_recommend_extra) as TextView
    val countText: TextView = view.findViewById<View>(R.id.tv_recommend_count) as TextView
    val tagText: TextView = view.findViewById<View>(R.id.tv_recommend_tag) as TextView
}
