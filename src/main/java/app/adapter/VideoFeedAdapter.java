/*
 * Shows a feed of videos, each with a full-screen player, a title, a description, share labels, a
 * like toggle and comment and share buttons. On bind it reads the like count and share labels from
 * query parameters of the video URL, and reads the current user's saved like state from
 * LikeRepository. Toggling the like calls requestLike to notify the server and writes the new
 * state to the repository on the shared single-thread executor. Comment and share taps go to the
 * listener with the item's position, and gestures on the like layout either toggle playback or
 * like the video.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.likes.LikeRepository;
import app.likes.record.LikeRecord;
import app.listener.ItemClickListener2;
import app.util.AccountManager;
import app.util.AppConfig;

import com.norrofen.qq.R;
import com.norrofen.qq.base.BaseRequest;
import com.norrofen.qq.net.client.ApiHttpClient;
import com.norrofen.qq.net.client.ApiResponse;
import com.norrofen.qq.net.client.NetworkScheduler;
import com.norrofen.qq.net.request.SmallVideoLikeRequest;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.norrofen.qq.net.response.BaseResponse;
import com.norrofen.qq.widget.LikeView;
import com.norrofen.qq.widget.like.LikeLayout;
import com.norrofen.qq.widget.like.OnLikeListener;
import com.norrofen.qq.widget.video.exo.view.FullScreenPlayerView;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VideoFeedAdapter extends RecyclerView.Adapter<VideoFeedAdapter.VideoViewHolder> {

    /**
     * Held by reference and must be non-null, since getItemCount reads its size.
     */
    public List<ArtVideoListResponse.DatasBean> dataList;
    public LayoutInflater inflater;
    /**
     * Set through setOnItemClickListener and read at tap time.
     */
    public ItemClickListener2 clickListener;
    // One thread for all like writes, so each find-then-insert runs alone and in tap order.
    private static final Executor likeWriter = Executors.newSingleThreadExecutor();


    public VideoFeedAdapter(Context mContext, List<ArtVideoListResponse.DatasBean> dataList) {
        this.dataList = dataList;
        // The inflater is made once, from the constructor's context.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.video_feed_item, parent, false);
        return new VideoViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        final ArtVideoListResponse.DatasBean article = dataList.get(position);
        if (article != null) {
            String url = "";
            // Only the first picture becomes the player's cover; with no pictures the cover URL
            // stays empty.
            if (article.getArt_pic() != null && article.getArt_pic().size() > 0) {
                url = article.getArt_pic().get(0);
            }
            // Concatenating with "" turns a null video source into the text "null" rather than
            // null.
            holder.videoView.bindData("list", 720, 1080, "" + url, "" + article.getVideo_source());
            holder.titleText.setText(article.getArt_title() + "");
            // A null description shows as "@null".
            holder.descText.setText("@" + article.getRead_desc());
            // Like count and share labels are carried in the video URL's query
            Uri uri = Uri.parse(article.getVideo_source() + "");
            String likeCount = null, wechatLabel = null, momentsLabel = null;
            if (null != uri) {
                likeCount = uri.getQueryParameter("lc");
                wechatLabel = uri.getQueryParameter("sw");
                momentsLabel = uri.getQueryParameter("swt");

                // When a label is absent, the fixed default text is shown. Setting the text in
                // both branches overwrites what a recycled holder showed.
                if (null == wechatLabel) {
                    holder.wechatText.setText("微信");
                } else {
                    holder.wechatText.setText(wechatLabel);
                }

                if (null == momentsLabel) {
                    holder.momentsText.setText("朋友圈");
                } else {
                    holder.momentsText.setText(momentsLabel);
                }

                // For example, a source whose query holds lc=35 shows 35, and one without lc shows
                // 0. The value is shown as given, not parsed as a number.
                if (null == likeCount) {
                    holder.likeCountText.setText("0");
                } else {
                    holder.likeCountText.setText(likeCount);
                }
            } else {
                holder.likeCountText.setText("0");
            }

            // The saved state for this article and the current user is looked up during binding,
            // on the thread that binds.
            LikeRecord initialRecord = LikeRepository.getInstance().find(article.getArt_id(), AccountManager.INSTANCE.getUserId());
            Log.i("TAG", "首次查询:likeState = " + initialRecord);

            // No saved record counts as not liked, and a record counts as liked only when its
            // state is "1".
            if (null == initialRecord) {
                holder.likeView.setLiked(false);
            } else {
                holder.likeView.setLiked("1".equals(initialRecord.getState()));
            }

            // A new listener replaces the one a recycled holder had, so each callback acts on the
            // article bound here.
            holder.likeView.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(final LikeView view) {
                    // Here the server request is sent before the database work is queued; in
                    // unLiked it is sent from inside that work.
                    VideoFeedAdapter.this.requestLike(true, article.getArt_id());
                    likeWriter.execute(() -> {
                        // Runs on likeWriter after any earlier queued like work. So a like and
                        // then an unlike tapped quickly reach the repository in that order: the
                        // first inserts a record or sets it to "1", and the second finds that
                        // record and sets it to "0".
                        LikeRecord likeState = LikeRepository.getInstance().find(article.getArt_id(), AccountManager.INSTANCE.getUserId());
                        if (null == likeState) {
                            LikeRecord record = new LikeRecord();
                            // The record id comes from the current time, as "id_" followed by the
                            // epoch milliseconds.
                            record.setId("id_" + System.currentTimeMillis());
                            record.setState("1");
                            record.setUserId(AccountManager.INSTANCE.getUserId());
                            record.setArtId(article.getArt_id());
                            LikeRepository.getInstance().insert(record);
                            // Read again only for the log line below.
                            likeState = LikeRepository.getInstance().find(article.getArt_id(), AccountManager.INSTANCE.getUserId());
                            Log.i("TAG", "首次 喜欢更新之后查询:likeState = " + likeState);
                        } else { //存在记录
                            // The existing record is changed in place and written back with
                            // update, keeping its id.
                            likeState.setState("1");
                            Log.i("TAG", "喜欢更新之后查询:likeState = " + LikeRepository.getInstance().update(likeState));
                        }
                    });

                }

                @Override
                public void unLiked(final LikeView view) {
                    likeWriter.execute(() -> {
                        // Sent from the writer thread, so a dislike request only starts after any
                        // earlier queued like work has run.
                        VideoFeedAdapter.this.requestLike(false, article.getArt_id());
                        LikeRecord likeState = LikeRepository.getInstance().find(article.getArt_id(), AccountManager.INSTANCE.getUserId());
                        if (null == likeState) {
                            LikeRecord record = new LikeRecord();
                            record.setId("id_" + System.currentTimeMillis());
                            // Mirrors the liked path with state "0", so unliking an article that
                            // has no record still saves one.
                            record.setState("0");
                            record.setUserId(AccountManager.INSTANCE.getUserId());
                            record.setArtId(article.getArt_id());
                            LikeRepository.getInstance().insert(record);
                            likeState = LikeRepository.getInstance().find(article.getArt_id(), AccountManager.INSTANCE.getUserId());
                            Log.i("TAG", "首次 不喜欢更新之后查询:likeState = " + likeState);
                        } else { //存在记录
                            likeState.setState("0");
                            Log.i("TAG", "不喜欢更新之后查询:likeState = " + LikeRepository.getInstance().update(likeState));
                        }
                    });

                }
            });

            // Toggles playback: a playing video goes inactive and any other state becomes active.
            // The return null satisfies the listener's value-returning signature.
            holder.likeLayout.setOnPauseListener(() -> {
                if (holder.videoView.isPlaying()) {
                    holder.videoView.inActive();
                } else {
                    holder.videoView.onActive();
                }
                return null;
            });

            // This gesture only ever likes: if the video is already liked nothing happens,
            // otherwise it clicks the like view just as a tap would.
            holder.likeLayout.setOnLikeListener(() -> {
                if (!holder.likeView.isLiked()) {
                    holder.likeView.performClick();
                }
                return null;
            });


            /**
             * 评论
             */
            holder.commentLayout.setOnClickListener(v -> {
                // Comment and share report through the same listener, which tells them apart by
                // the view it receives.
                if (null != clickListener) {
                    clickListener.onRecyclerViewClick(v, position);
                }
            });

            /**
             * 分享
             */
            holder.shareLayout.setOnClickListener(v -> {
                if (null != clickListener) {
                    clickListener.onRecyclerViewClick(v, position);
                }
            });
        }
    }

    public final void requestLike(boolean isTrue, String artId) {
        // The operation is "like" when isTrue holds and "dislike" otherwise.
        String operation = "like";
        if (!isTrue) {
            operation = "dislike";
        }
        SmallVideoLikeRequest smallVideoLikeRequest = new SmallVideoLikeRequest(artId, operation);
        // The request is wrapped in BaseRequest, serialized to JSON with Gson, and sent together
        // with AppConfig.smallVideoOptType().
        BaseRequest baseRequest = new BaseRequest<SmallVideoLikeRequest>(smallVideoLikeRequest);
        Gson gson = new Gson();
        String searchJson = gson.toJson(baseRequest);
        ApiHttpClient.getInstance().getApiService().smallVideoLike(AppConfig.smallVideoOptType(), searchJson)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<BaseResponse>() {

                    // The callbacks are empty, so neither success nor failure changes the view or
                    // the saved like record.
                    @Override
                    public void onReqSuccess(BaseResponse result) {


                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                    }

                    @Override
                    public void onReqComplete() {
                    }

                });
    }

    /**
     * Finds each child view once, when the holder is created, so binding only has to set their
     * content.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        public FullScreenPlayerView videoView;
        public LikeView likeView;
        public TextView likeCountText, titleText, descText, wechatText, momentsText;
        public LinearLayout commentLayout, shareLayout;
        public LikeLayout likeLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.video_view);
            likeView = itemView.findViewById(R.id.like_view);
            likeCountText = itemView.findViewById(R.id.like_count);
            commentLayout = itemView.findViewById(R.id.comment_layout);
            shareLayout = itemView.findViewById(R.id.share_layout);
            titleText = itemView.findViewById(R.id.title);
            descText = itemView.findViewById(R.id.desc);
            wechatText = itemView.findViewById(R.id.weixinsign);
            momentsText = itemView.findViewById(R.id.pengyouquan);
            likeLayout = itemView.findViewById(R.id.like_layout);

        }
    }


    @Override
    public int getItemCount() {
        // dataList must be non-null.
        return dataList.size();
    }

    public void setOnItemClickListener(ItemClickListener2 clickListener) {
        // Can be set after binding, since the click handlers read the field only when tapped.
        this.clickListener = clickListener;
    }

}
