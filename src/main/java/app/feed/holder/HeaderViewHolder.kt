/*
 * Holds the header row's root layout, which ArtVideoListAdapter.bindHeader makes clickable.
 */
package app.feed.holder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.norrofen.qq.R

class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val layout: ConstraintLayout = view.findViewById<View>(R.id.constraintLayout) as ConstraintLayout;

}
