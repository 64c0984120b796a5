/*
 * Holds a topic row's views, found once by id: title, cover, author, time, duration and count.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R
import com.makeramen.roundedimageview.RoundedImageView

class TopicViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: ConstraintLayout = view.findViewById<View>(R.id.cl_topic) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.tv_topic_title) as TextView
    /**
     * The cover is cast to RoundedImageView, so the layout must use that class for this id.
     */
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.iv_cover) as RoundedImageView
    val authorText: TextView = view.findViewById<View>(R.id.tv_user_name) as TextView
    val timeText: TextView = view.findViewById<View>(R.id.tv_topic_time) as TextView
    val durationText: TextView = view.findViewById<View>(R.id.tv_topic_duration) as TextView
    val countText: TextView = view.findViewById<View>(R.id.tv_topic_count) as TextView
}
