/*
 * Shows article items as cards with a cover image, a description and a play count. It asks a
 * caller-set listener for more data when binding nears the end of the list, and reports cover taps
 * by position. The list passed to the constructor is held by reference in both sourceList and
 * items, so the caller changes it in place and then notifies the adapter. The inflater for new
 * holders is built lazily from the stored context by the nested supplier.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.SmallVideoHolder;
import app.listener.ItemClickListener;
import app.listener.ItemClickListener2;
import app.listener.LoadMoreListener;

import com.norrofen.qq.R;
import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.List;

public final class ArticleFeedAdapter extends RecyclerView.Adapter<SmallVideoHolder> {

    /**
     * Set through setLoadMoreListener; while it is null, reaching the end of the list requests
     * nothing.
     */
    @Nullable
    public LoadMoreListener loadMoreListener;
    /**
     * Read when a cover is tapped, not when it is bound, so a listener set after binding still
     * works for holders already on screen.
     */
    @Nullable
     public ItemClickListener2 clickListener;

    public final void setLoadMoreListener(@NotNull LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public final void setRefreshListener(@NotNull ItemClickListener mLookRefreshListener) {
        // The refresh listener is accepted but not used by this adapter.
    }

    public final void setOnItemClickListener(@NotNull ItemClickListener2 listener) {
        this.clickListener = listener;
    }

    /**
     * Wraps an InflaterSupplier, so the inflater is only built on the first getInflater call.
     */
    public final Lazy inflaterLazy;

    @NotNull
    public Context context;

    /**
     * The same list object as items; the adapter itself only reads items.
     */
    @NotNull
    public List<ArtVideoListResponse.DatasBean> sourceList;

    public List<ArtVideoListResponse.DatasBean> items;

    @NotNull
    @Override
    public SmallVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, since RecyclerView attaches the returned view
        // itself.
        View inflate = getInflater().inflate(R.layout.small_video_layout, parent, false);
        return new SmallVideoHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NotNull final SmallVideoHolder holder, final int position) {
        // A null entry is skipped, so the holder keeps whatever content it showed for the item it
        // was last bound to.
        ArtVideoListResponse.DatasBean bean = items.get(position);
        if (null != bean) {
            String url = "";
            // Only the first entry of art_pic is used as the cover; any later pictures are
            // ignored.
            if (null != bean.getArt_pic() && bean.getArt_pic().size() > 0) {
                url = bean.getArt_pic().get(0);
                RequestOptions myOptions = new RequestOptions();
                ViewGroup.LayoutParams videoParam = holder.getCover().getLayoutParams();
                // The height is in pixels: the first card gets 720 and every other card 800. It is
                // set on each bind because a holder is reused across positions.
                if (0 == position) {
                    videoParam.height = 720;
                } else {
                    videoParam.height = 800;
                }
                holder.getCover().setLayoutParams(videoParam);
                myOptions.error(R.mipmap.iv_error);
                myOptions.placeholder(R.mipmap.video_default_bg);
                // The request goes through the application context, with the error and placeholder
                // images from the options above.
                Glide.with(MyApplication.Companion.getMappContext())
                        .applyDefaultRequestOptions(myOptions)
                        .load(url)
                        .into(holder.getCover());
            } else {
                // Without a picture the cover is emptied, placeholder too, and back at its layout
                // height.
                ViewGroup.LayoutParams videoParam = holder.getCover().getLayoutParams();
                videoParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                holder.getCover().setLayoutParams(videoParam);
                // Clearing cancels a load still running for this holder's earlier item, so that
                // image cannot arrive after the cover was emptied.
                Glide.with(MyApplication.Companion.getMappContext()).clear(holder.getCover());
                holder.getCover().setImageDrawable(null);
            }

            // A null description shows as empty text.
            String desc = null == bean.getRead_desc() ? "" : bean.getRead_desc();
            // The read count is followed by a fixed suffix, so a count of 1200 shows as "1200次播放".
            String playCount = bean.getRead_cnt() + "次播放";

            holder.getDesc().setText(desc);
            holder.getPlayCount().setText(playCount);
            // Ask for the next page once the second-to-last item is bound
            if (items.size() > 6) {
                // With 10 items this fires when position 8 is bound, and with 6 or fewer it never
                // fires. It fires again each time that position is bound anew, so the listener
                // must cope with repeated calls.
                if (position == items.size() - 2) {
                    LoadMoreListener loadMoreListener = this.loadMoreListener;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
            // The listener gets the position this holder was bound at, captured by the click
            // handler.
            holder.getCover().setOnClickListener(new View.OnClickListener(){
                @Override
                public final void onClick(View view){
                    if( clickListener != null){
                        clickListener.onRecyclerViewClick(view, position);
                    }
                }
            });

        }

    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        Collection list = this.items;
        return list != null ? list.size() : null;
    }

    public final LayoutInflater getInflater() {
        // The first call runs the supplier, and later calls return that same inflater.
        return (LayoutInflater) this.inflaterLazy.getValue();
    }

    public ArticleFeedAdapter(@NotNull Context context, @NotNull List<ArtVideoListResponse.DatasBean> list) {
        super();
        this.context = context;
        this.sourceList = list;
        this.items = list;
        this.inflaterLazy = LazyKt.lazy(new InflaterSupplier());
    }

    /** Creates the layout inflater from the adapter's context on first use. */
    final class InflaterSupplier extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {

        InflaterSupplier() {
            super(0);
        }

        @Override
        public final LayoutInflater invoke() {
            return LayoutInflater.from(ArticleFeedAdapter.this.getContext());
        }
    }
}
