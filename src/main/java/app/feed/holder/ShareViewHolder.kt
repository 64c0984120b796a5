/*
 * Holds a share row's layout, top image and text, found once by id.
 */
package app.feed.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R

class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var mShareLayout: LinearLayout = view.findViewById<View>(R.id.shareLayout) as LinearLayout;
    var mShareTopImage: ImageView = view.findViewById<View>(R.id.shareTopImage) as ImageView;
    var mShareText: TextView = view.findViewById<View>(R.id.shareText) as TextView;
    /**
     * Each getter reads its var field on every call, so it follows any reassignment.
     */
    val shareLayout get() = mShareLayout
    val shareTopImage get() = mShareTopImage
    val shareText get() = mShareText
}
