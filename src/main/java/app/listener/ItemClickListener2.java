package app.listener;

import android.view.View;

public interface ItemClickListener2 {
    void onRecyclerViewClick(View view, int position);
}
