/*
 * Looks up eight views of a task row once and exposes them through getters whose names differ from
 * the fields they return. getTextB returns amountText, getTimeText returns countText, getLayoutA
 * returns clickText and getTextC returns leftImage. Several getters alias one field: getContainer
 * and getLayoutB for buttonLayout, getAvatarImage for leftImage, getUserNameText for title,
 * getContentText for clickText and getReplyText for amountText. Writes through either name
 * therefore reach the same view.
 */
package app.feed.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TaskViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout buttonLayout;
    public ImageView leftImage;
    public ImageView rightImage;
    public TextView subtitle;
    public TextView title;
    public TextView clickText;
    public TextView countText;
    public TextView amountText;

    public TaskViewHolder(View view) {
        super(view);
        this.buttonLayout = view.findViewById(2131231068);

        this.leftImage = view.findViewById(2131231079);
        this.rightImage = view.findViewById(2131231081);
        this.subtitle = view.findViewById(2131231082);
        this.title = view.findViewById(2131231080);
        this.clickText = view.findViewById(2131231077);
        this.countText = view.findViewById(2131231078);
        this.amountText = view.findViewById(2131231076);
    }

    public final TextView getTextB() {
        return this.amountText;
    }

    public final TextView getTimeText() {
        return this.countText;
    }

    public final LinearLayout getLayoutB() {
        return this.buttonLayout;
    }

    public final TextView getLayoutA() {
        return this.clickText;
    }

    /**
     * Declared as ImageView, so callers receive the left image view, not a text view.
     */
    public final ImageView getTextC() {
        return this.leftImage;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final ImageView getRightImage() {
        return this.rightImage;
    }

    public final TextView getSubtitle() {
        return this.subtitle;
    }

    public final LinearLayout getContainer() {
        return this.buttonLayout;
    }

    public final ImageView getAvatarImage() {
        return this.leftImage;
    }

    public final TextView getUserNameText() {
        return this.title;
    }

    public final TextView getContentText() {
        return this.clickText;
    }

    public final TextView getReplyText() {
        return this.amountText;
    }
}
