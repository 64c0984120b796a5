/*
 * Holds a menu row's views, found once by id.
 */
package app.feed.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R

class MineMenuViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var mMineMenuLayout: FrameLayout = view.findViewById<View>(R.id.menuLayout) as FrameLayout
    var mMineMenuImage: ImageView = itemView.findViewById<View>(R.id.menuImage) as ImageView
    var mMineMenuText: TextView = itemView.findViewById<View>(R.id.menuText) as TextView
    /**
     * The red dot is kept as a plain View, so any view class with this id works.
     */
    var mMineMenuRedDot: View = itemView.findViewById<View>(R.id.menuRedDot)
    /**
     * These getters read the var fields on every call, so assigning a new view to a field changes
     * what the getter returns.
     */
    val menuLayout get() = mMineMenuLayout
    val menuImage get() = mMineMenuImage
    val menuText get() = mMineMenuText
    val redDot get() = mMineMenuRedDot
}
