/*
 * Caches the single label view of a text row. The class is not final, so subclasses can add more
 * views.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class TextHolder extends RecyclerView.ViewHolder {
    public TextView label;

    public TextHolder(View view) {
        super(view);
        this.label = view.findViewById(2131231482);
    }
}
