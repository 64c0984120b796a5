/*
 * Holds the child views of one card row. The constructor looks each one up once by id, and the
 * getters hand back those cached references, so binding code avoids repeated searches of the view
 * tree.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CardHolder extends RecyclerView.ViewHolder {
    public ImageView arrowImage;
    public LinearLayout container;
    public ImageView coverImage;
    public TextView descText;
    public TextView moreText;
    public TextView timeText;
    public TextView titleText;

    public CardHolder(View view) {
        super(view);
        // findViewById returns null for an id that is absent from the inflated layout, so any of
        // these fields can be null when the layout lacks that view.
        this.container = view.findViewById(2131231069);
        this.coverImage = view.findViewById(2131231071);
        this.titleText = view.findViewById(2131231072);
        this.descText = view.findViewById(2131231070);
        this.timeText = view.findViewById(2131231073);
        this.arrowImage = view.findViewById(2131231074);
        this.moreText = view.findViewById(2131231075);
    }

    public final LinearLayout getContainer() {
        return this.container;
    }

    public final TextView getDescText() {
        return this.descText;
    }

    public final TextView getTimeText() {
        return this.timeText;
    }

    public final ImageView getCoverImage() {
        return this.coverImage;
    }

    public final TextView getTitleText() {
        return this.titleText;
    }

    public final ImageView getArrowImage() {
        return this.arrowImage;
    }

    public final TextView getMoreText() {
        return this.moreText;
    }
}
