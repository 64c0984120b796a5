/*
 * Holds the views of a big video row, which ArtVideoListAdapter.bindBigVideo fills with title,
 * description, play count, cover and click handler.
 */
package app.feed.holder

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.norrofen.qq.R

class BigVideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * itemView is the same view passed to the constructor, so all lookups search that row.
     */
    val layout: ConstraintLayout = itemView.findViewById<View>(R.id.bigVideoLayout) as ConstraintLayout;
    val coverImage: ImageView = itemView.findViewById<View>(R.id.coverImage) as ImageView;
    val titleText: TextView = itemView.findViewById<View>(R.id.titleText) as TextView;
    // looked up and type-checked, but never read
    private val iconImage: ImageView = itemView.findViewById<View>(R.id.velImag) as ImageView;
    val descText: TextView = itemView.findViewById<View>(R.id.descText) as TextView;
    val countText: TextView = itemView.findViewById<View>(R.id.countText) as TextView;
}
