package app.listener;

import android.view.View;

/**
 * Header / look-refresh row clicks. Screens implement only onRecyclerViewClick, so onItemClick
 * forwards to it.
 */
public interface ItemClickListener extends ItemClickListener2 {
    default void onItemClick(View view, int position) {
        onRecyclerViewClick(view, position);
    }
}
