/*
 * Holds a video row's views, found once by id: title, author, time, count, duration and cover.
 */
package app.feed.holder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R
import com.makeramen.roundedimageview.RoundedImageView

class VideoViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: ConstraintLayout = view.findViewById<View>(R.id.cl_video) as ConstraintLayout
    val titleText: TextView = view.findViewById<View>(R.id.tv_video_title) as TextView
    val authorText: TextView = view.findViewById<View>(R.id.text2) as TextView
    val timeText: TextView = view.findViewById<View>(R.id.tv_video_time) as TextView
    val countText: TextView = view.findViewById<View>(R.id.tv_video_count) as TextView
    val durationText: TextView = view.findViewById<View>(R.id.tv_video_duration) as TextView
    /**
     * The cover must be a RoundedImageView in the layout, or the cast throws when the holder is
     * created.
     */
    val coverImage: RoundedImageView = view.findViewById<View>(R.id.iv_video_cover) as RoundedImageView
}
