/*
 * Shows a list of videos, each holder with its own player view, and records in players which
 * player belongs to which position so the caller can start, pause and stop them. Binding gives the
 * holder's player a fresh set of loading, controller and error covers and the item's video source.
 * It starts the player when the position equals currentPosition, so callers set that position
 * before the bind that should play. pausePlayer and getPlayer look players up by position,
 * releaseAll stops them all, and the load-more listener is asked for more when the second-to-last
 * item is bound.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.holder.VideoPlayerHolder;
import app.listener.LoadMoreListener;

import com.norrofen.qq.R;
import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.norrofen.qq.widget.video.ControllerCover;
import com.norrofen.qq.widget.video.ErrorCover;
import com.norrofen.qq.widget.video.LoadingCover;
import com.bumptech.glide.Glide;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayerHolder> {

    @Nullable
    public LoadMoreListener loadMoreListener;
    public final Lazy inflaterLazy;

    /**
     * Defaults to 0, so unless another position is set first, the first item plays when it is
     * first bound.
     */
    public int currentPosition;

    /**
     * Maps position to player view in insertion order. It is filled during binding, a player
     * moving with its holder to the position bound last and stopping the player it replaces, and
     * emptied only by releaseAll.
     */
    @Nullable
    public Map<Integer, BaseVideoView> players;

    @NotNull
    public Context context;

    @NotNull
    public List<ArtVideoListResponse.DatasBean> sourceList;

    /**
     * The same object as context; the covers are built from it.
     */
    public Context viewContext;

    /**
     * The same list as sourceList, held by reference.
     */
    public List<ArtVideoListResponse.DatasBean> items;

    @NotNull
    @Override
    public VideoPlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = getInflater().inflate(R.layout.video_tail_layout, parent, false);
        return new VideoPlayerHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NotNull final VideoPlayerHolder holder, final int position) {
        // Ask for the next page once the second-to-last item is bound
        if (items.size() > 6) {
            // With 10 items, binding position 8 triggers it; with 6 or fewer items it never fires.
            if (position == items.size() - 2) {
                LoadMoreListener loadMoreListener = this.loadMoreListener;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }

        StringBuilder urlBuilder;
        StringBuilder imageUrlBuilder;
        ArtVideoListResponse.DatasBean bean = items.get(position);
        if (null != bean) {
            urlBuilder = new StringBuilder();
            // A null video source becomes the text "null".
            urlBuilder.append(bean.getVideo_source());
            String url = urlBuilder.toString();
            if (null != bean.getArt_pic() && bean.getArt_pic().size() > 0) {
                imageUrlBuilder = new StringBuilder();
                imageUrlBuilder.append(bean.getArt_pic().get(0));
                String imgUrl = imageUrlBuilder.toString();
                // The cover is loaded as a bitmap. With no picture, clearing cancels any load left
                // from the holder's earlier item and empties the cover.
                Glide.with(MyApplication.Companion.getMappContext()).asBitmap().load(imgUrl).into(holder.getCover());
            } else {
                Glide.with(MyApplication.Companion.getMappContext()).clear(holder.getCover());
            }
            holder.getTitle().setText(null == bean.getArt_title() ? "" : bean.getArt_title());
            holder.getDesc().setText(null == bean.getRead_desc() ? "" : bean.getRead_desc());

            // A new group is made on every bind, so each of the three covers is created anew from
            // viewContext.
            ReceiverGroup receiverGroup = new ReceiverGroup();
            receiverGroup.addReceiver("loading_cover", new LoadingCover(viewContext));
            receiverGroup.addReceiver("controller_cover", new ControllerCover(viewContext));
            receiverGroup.addReceiver("error_cover", new ErrorCover(viewContext));


            if (null != players) {
                BaseVideoView baseVideoView = players.get(position);
                // Unless this holder's player is already stored under this position, it is set up
                // and stored there, leaving the position it showed before; another holder's player
                // stored there is stopped.
                if (holder.getPlayer() != baseVideoView) {
                    if (null != baseVideoView) {
                        baseVideoView.stopPlayback();
                    }
                    // Example: holder A bound at 0 gives {0=A}. When A is recycled to 5, its entry
                    // under 0 is removed here and 5=A is added, so a player is stored under at
                    // most one position.
                    players.values().remove(holder.getPlayer());
                    holder.getPlayer().setReceiverGroup(receiverGroup);
                    holder.getPlayer().setReceiverGroup(receiverGroup);
                    // A player moving to a new position gets VideoEventHandler, while a rebind at
                    // the same position gets PlayerStateHandler.
                    holder.getPlayer().setEventHandler(new VideoEventHandler());
                    DataSource dataSource = new DataSource(url);
                    holder.getPlayer().setDataSource(dataSource);
                    players.put(position, holder.getPlayer());

                    baseVideoView = holder.getPlayer();
                } else {
                    // Rebinding at the same position still replaces the covers and sets the data
                    // source again.
                    baseVideoView.setReceiverGroup(receiverGroup);
                    baseVideoView.setEventHandler(new PlayerStateHandler());
                    DataSource dataSource = new DataSource(url);
                    baseVideoView.setDataSource(dataSource);
                }


                // Only the current position's player is started here; the others are just set up.
                if (position == currentPosition) {
                    if (null != baseVideoView) {
                        baseVideoView.start();
                    }
                }
                Log.i("TAG", "?? baseVideoView = " + baseVideoView + " , state = " + baseVideoView.getState() + " ,mCurrentShowPosition = " + currentPosition);
            }


        }
    }

    /**
     * Pauses the player stored under the given position; a position that is not stored does
     * nothing.
     */
    public final void pausePlayer(int currentPosition) {
        if (null != players) {
            BaseVideoView player = players.get(currentPosition);
            if (null != player) {
                player.pause();
            }
        }
    }

    /**
     * Stops every stored player and then empties the map; players replaced during binding are
     * already stopped, so none that the adapter set up plays on. Positions bound afterwards register
     * new entries.
     */
    public final void releaseAll() {
        if (null != players) {
            Iterator iterator = players.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ((BaseVideoView) entry.getValue()).stopPlayback();
            }
            players.clear();
        }
    }

    /**
     * Returns null when the position has not been bound yet, or its holder has been bound to
     * another position since.
     */
    public final BaseVideoView getPlayer(int nextPosition) {
        if (null != players) {
            return players.get(nextPosition);
        }
        return null;
    }

    public final void setCurrentPosition(int position) {
        // Only the stored value changes; the player at that position starts on its next bind.
        this.currentPosition = position;
    }

    @NotNull
    public final Context getContext() {
        return this.context;
    }


    @Override
    public int getItemCount() {
        // items must be non-null.
        return this.items.size();
    }

    public final LayoutInflater getInflater() {
        return (LayoutInflater) this.inflaterLazy.getValue();
    }

    public VideoPlayAdapter(@NotNull Context context, @NotNull List<ArtVideoListResponse.DatasBean> list) {
        super();
        this.context = context;
        this.sourceList = list;

        this.viewContext = context;
        this.items = list;
        this.inflaterLazy = LazyKt.lazy(new InflaterSupplier());
        // LinkedHashMap keeps insertion order, so releaseAll stops players in the order they were
        // stored.
        this.players = new LinkedHashMap();
    }

    /** Creates the layout inflater from the adapter's context on first use. */
    final class InflaterSupplier extends Lambda<LayoutInflater> implements Function0<LayoutInflater> {

        InflaterSupplier() {
            super(0);
        }

        @Override
        public final LayoutInflater invoke() {
            return LayoutInflater.from(VideoPlayAdapter.this.getContext());
        }
    }
}
