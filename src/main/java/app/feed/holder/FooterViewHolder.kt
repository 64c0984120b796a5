/*
 * Holds a footer row's views, found once by id.
 */
package app.feed.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R

class FooterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val footerLayout: LinearLayout = itemView.findViewById<View>(R.id.footerLayout) as LinearLayout;
    val titleText: TextView = itemView.findViewById<View>(R.id.footerTitle) as TextView;
    val descText: TextView = itemView.findViewById<View>(R.id.footerDesc) as TextView;
    val actionLayout: LinearLayout = itemView.findViewById<View>(R.id.footerActionLayout) as LinearLayout;
    val actionImage: ImageView = itemView.findViewById<View>(R.id.footerActionImage) as ImageView;
    val actionText: TextView = itemView.findViewById<View>(R.id.footerActionText) as TextView;

    // TaskAdapter's names for the same views
    fun getTextA() = titleText
    fun getTextB() = actionText
    fun getTextC() = descText
    fun getLayoutA() = footerLayout
    fun getLayoutB() = actionLayout
    fun getImageView() = actionImage
}
