/*
 * Shows a grid of icon-and-label entries from IconItem objects in ShareViewHolder rows. Each
 * entry's tag is stored on its row layout, and clicks go with the position to an
 * ItemClickListener. The inflater is built lazily through an InflaterSupplier the first time a row
 * is created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.ShareViewHolder;
import app.listener.ItemClickListener;
import app.model.IconItem;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IconGridAdapter extends RecyclerView.Adapter<ShareViewHolder> {

    /**
     * Kotlin Lazy whose supplier runs on first access; getInflater casts its value.
     */
    private final Lazy inflaterLazy;
    private final List<IconItem> items;
    private ItemClickListener listener;


    public IconGridAdapter(final Context context, final List<IconItem> mutableList) {
        super();
        // Both arguments are rejected with an exception when null.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(mutableList, "mutableList");
        this.items = mutableList;
        this.inflaterLazy = LazyKt.lazy(new InflaterSupplier(context));
    }

    @NonNull
    @Override
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView =
                getInflater().inflate(2131427429, viewGroup, false);
        return new ShareViewHolder(itemView);

    }

    public final void setListener(final ItemClickListener itemClickListener) {
        // A null listener is rejected, so once set the field stays non-null; before the first
        // call, clicks are ignored.
        Intrinsics.checkParameterIsNotNull(itemClickListener, "listener");
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareViewHolder shareViewHolder, final int position) {
        // Storing the entry's tag on the layout lets click handling read it back from the clicked
        // view.
        shareViewHolder.getShareLayout().setTag(items.get(position).getTag());
        shareViewHolder.getShareTopImage().setImageResource(items.get(position)
                .getTopImageRes());
        shareViewHolder.getShareText().setText(items.get(position)
                .getBottomText());
        shareViewHolder.getShareLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Reads the field at click time, so a listener set after binding still receives
                // clicks.
                ItemClickListener clickListener = IconGridAdapter.this.listener;
                if (null != clickListener) {
                    clickListener.onRecyclerViewClick(view, position);
                }

            }
        });
    }

    private LayoutInflater getInflater() {
        return (LayoutInflater) this.inflaterLazy.getValue();
    }

}
