/*
 * Caches the cover, description and play-count views of a short-video row. The constructor finds
 * them once and the getters return them, while the row view itself is kept as rootView.
 */
package app.feed.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

public final class SmallVideoHolder extends RecyclerView.ViewHolder {
    public final RoundedImageView cover;
    public final TextView desc;
    public final TextView playCount;
    public final View rootView;

    public SmallVideoHolder(View view) {
        super(view);
        this.rootView = view;
        // Each cast throws ClassCastException if the id resolves to a view of another type, while
        // a missing id leaves the field null.
        View found = this.rootView.findViewById(2131231088);
        this.cover = (RoundedImageView) found;
        found = this.rootView.findViewById(2131231089);
        this.desc = (TextView) found;
        found = this.rootView.findViewById(2131231091);
        this.playCount = (TextView) found;
    }

    public final RoundedImageView getCover() {
        return this.cover;
    }

    public final TextView getDesc() {
        return this.desc;
    }

    public final TextView getPlayCount() {
        return this.playCount;
    }
}
