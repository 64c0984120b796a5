/*
 * Caches the views of a row that plays video inline: the player widget, its cover image, a title
 * and a description. Each is found once by id in the constructor and exposed through a getter. The
 * fields are final, so a holder stays tied to the views of the layout it was created with.
 */
package app.feed.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public final class VideoPlayerHolder extends RecyclerView.ViewHolder {
    public final ImageView cover;
    public final TextView desc;
    public final BaseVideoView player;
    public final View rootView;
    public final TextView title;

    public VideoPlayerHolder(View view) {
        super(view);
        this.rootView = view;
        View found = this.rootView.findViewById(2131231090);
        FrameLayout detailLayout = (FrameLayout) found;
        found = this.rootView.findViewById(2131231396);
        FrameLayout container = (FrameLayout) found;
        found = this.rootView.findViewById(2131231408);
        // The cast throws ClassCastException if this id resolves to another view type, and a
        // missing id leaves the player null.
        this.player = (BaseVideoView) found;
        found = this.rootView.findViewById(2131231400);
        this.cover = (ImageView) found;
        found = this.rootView.findViewById(2131231409);
        this.title = (TextView) found;
        found = this.rootView.findViewById(2131231401);
        this.desc = (TextView) found;
    }

    public final ImageView getCover() {
        return this.cover;
    }

    public final TextView getDesc() {
        return this.desc;
    }

    public final BaseVideoView getPlayer() {
        return this.player;
    }

    public final TextView getTitle() {
        return this.title;
    }
}
