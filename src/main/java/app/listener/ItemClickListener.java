package app.listener;

import android.view.View;

/**
 * Header / look-refresh row clicks. A tap on the look-refresh row (onItemClick) scrolls the
 * screen's list to the top and refreshes it.
 */
public interface ItemClickListener extends ItemClickListener2 {
    void scrollToTopAndRefresh(View view, int position);

    default void onItemClick(View view, int position) {
        scrollToTopAndRefresh(view, position);
    }
}
