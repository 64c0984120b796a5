/*
 * Shows a vertically snapping feed of small videos and lets the user share an item. The list,
 * start position and type id come from a sticky VideoListEvent: if one was posted earlier,
 * registering with EventBus in onInitView delivers it to receiveIntentData at once on the main
 * thread, so datas is filled before the adapter is built. The adapter's attach and detach
 * callbacks hand each holder's video view to a PageListPlayDetector, which also follows onPause
 * and onResume. A click on either action button fetches share info from the server, and
 * shareByType picks a share SDK call or a system share from the returned type and the channel.
 */
package com.norrofen.qq.activity.web;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoFeedAdapter;
import com.norrofen.qq.event.VideoListEvent;
import app.listener.ItemClickListener2;
import app.client.main.share.ShareSdk;
import app.client.main.share.ShareSystem;
import app.util.AppConfig;
import app.common.core.util.GsonUtil;
import app.util.ImageUtils;

import com.norrofen.qq.R;
import com.norrofen.qq.base.BaseActivity;
import com.norrofen.qq.base.BaseRequest;
import com.norrofen.qq.net.client.ApiHttpClient;
import com.norrofen.qq.net.client.ApiResponse;
import com.norrofen.qq.net.client.NetworkScheduler;
import com.norrofen.qq.net.request.SmallVideoShareInfoRequest;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.norrofen.qq.net.response.SmallVideoSharePkgResponse;
import com.norrofen.qq.net.response.SmallVideoShareResponse;
import com.norrofen.qq.widget.video.exo.PageListPlayDetector;
import com.norrofen.qq.widget.video.exo.PageListPlayManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小视屏列表详情
 */
public class ExoSmallVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    public ImageView closeButton;

    public RecyclerView recyclerView;
    public VideoFeedAdapter adapter;
    public PageListPlayDetector playDetector;
    public List<ArtVideoListResponse.DatasBean> datas;
    /**
     * Index the list scrolls to when it opens; stays 0 when no event arrived.
     */
    public int selectPosition = 0;

    /**
     * Passed to the detector as text; overwritten by the event's type id, which may be null.
     */
    public String typeId = "0";

    @Override
    public void onInitView() {
        initStatsBar(android.R.color.transparent, false);

        // Registration must come before the datas check and adapter creation, because that is when
        // a pending sticky event fills datas; if it throws, the trace is printed and the feed
        // starts empty.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only reached when no event supplied a list; an empty list gives an empty feed rather
        // than a crash.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.roll_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(null);
        // The overrides read the playDetector field, which is assigned only at the end of this
        // method, so no holder may be attached before then.
        adapter = new VideoFeedAdapter(this, datas) {
            @Override
            public void onViewAttachedToWindow(VideoViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                playDetector.addTarget(holder.videoView);
            }

            @Override
            public void onViewDetachedFromWindow(VideoViewHolder holder) {
                super.onViewDetachedFromWindow(holder);
                playDetector.removeTarget(holder.videoView);
            }
        };

        adapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onRecyclerViewClick(View view, int pos) {

                // Guards against a stale position once the list is smaller. The WeChat button maps
                // to channel "weixin", the timeline button to "weixintmline".
                if (datas != null && datas.size() > pos) {

                    // Appending an empty string turns the id into text whatever its type.
                    String artId = datas.get(pos).getArt_id() + "";
                    if (R.id.comment_layout == view.getId()) {
                        fetchShareInfo(artId, "weixin");
                    } else if (R.id.share_layout == view.getId()) {
                        fetchShareInfo(artId, "weixintmline");
                    }
                }
            }
        });


        recyclerView.setAdapter(adapter);

        // Runs before the snap helper is attached; with no event this is position 0.
        recyclerView.scrollToPosition(selectPosition);
        //滑动时按条目对齐
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        // Created last, after the adapter and scroll. Prefixing "" turns a null typeId from the
        // event into the text "null" instead of passing null.
        playDetector = new PageListPlayDetector(this, recyclerView, "" + typeId);
    }

    @Override
    public int onInflaterLayout() {
        return R.layout.activity_exo_small_video_detail;
    }

    @Override
    public void onInitData() {

    }

    @Override
    public void onClick(View view) {
        // Only the close button is handled here; any other view id is ignored.
        if (R.id.iv_close == view.getId()) {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the detector; this dereferences playDetector, so onInitView must
        // have run first.
        playDetector.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Same as onPause: relies on playDetector having been created in onInitView.
        playDetector.onResume();
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void receiveIntentData(VideoListEvent event) {
        // A null event is ignored; otherwise all three fields are replaced with whatever the event
        // holds, nulls included.
        if (event != null) {
            Log.i("TAG", "收到了粘性intent消息:" + event.getList().size() + " , typeId = " + event.getTypeId() + ",selectPosition = " + event.getSelectPosition());
            this.datas = event.getList();
            this.selectPosition = event.getSelectPosition();
            this.typeId = event.getTypeId();
        }
    }


    @Override
    public void onDestroy() {
        PageListPlayManager.release("list");
        super.onDestroy();
        // Unregistration pairs with the registration in onInitView; a failure only prints a trace
        // and destruction continues.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one share-info request for the item and, on success, hands the parsed package to
     * shareByType with the same channel; the channel is final so the response callback can read
     * it.
     */
    private void fetchShareInfo(String artId, final String channel) {
        SmallVideoShareInfoRequest smallVideoShareInfoRequest = new SmallVideoShareInfoRequest(artId, channel);
        BaseRequest request = new BaseRequest(smallVideoShareInfoRequest);

        // The whole BaseRequest is serialized to a JSON string and sent alongside the value from
        // AppConfig.smallVideoOptType().
        String requestStr = new Gson().toJson(request);
        ApiHttpClient.getInstance().getApiService()
                .smallVideoShare(AppConfig.smallVideoOptType(), requestStr)
                .compose(NetworkScheduler.compose())
                .subscribe(new ApiResponse<SmallVideoShareResponse>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                    }

                    @Override
                    public void onReqSuccess(SmallVideoShareResponse response) {

                        // Sharing only starts for ret "ok" with non-null datas; failures, other
                        // ret values and a null parse result all end with nothing shared, since
                        // onReqFailed and onReqComplete are empty.
                        if (response != null && "ok".equals(response.getRet())) {
                            if (response.getDatas() != null) {
                                // The datas object is written back to JSON and parsed again as
                                // SmallVideoSharePkgResponse, converting whatever type getDatas
                                // returns into the typed package.
                                String listJson = GsonUtil.getInstance(GsonUtil.DEFAULT).toJson(response.getDatas());
                                Gson gson = new Gson();
                                SmallVideoSharePkgResponse smallVideoSharePkgResponse = gson.fromJson(listJson, SmallVideoSharePkgResponse.class);
                                if (smallVideoSharePkgResponse != null) {
                                    shareByType(channel, smallVideoSharePkgResponse);
                                }
                            }
                        }
                    }

                    @Override
                    public void onReqComplete() {
                    }
                });
    }

    /**
     * A missing (null) or unrecognised shareType falls through and shares nothing.
     */
    private void shareByType(String channel, SmallVideoSharePkgResponse smallVideoSharePkgResponse) {

        String shareType = smallVideoSharePkgResponse.getShareType();
        // String.valueOf turns a null shareType into "null", which matches no case, so the switch
        // never throws the NullPointerException a switch on a null string would.
        switch (String.valueOf(shareType)) {
            case "text":
                // Each case uses the SDK path only when both package name and app id are
                // non-empty; either one empty switches to the system share below.
                if (!TextUtils.isEmpty(smallVideoSharePkgResponse.getPackageName()) && !TextUtils.isEmpty(smallVideoSharePkgResponse.getWxAppID())) {
                    ImageUtils.setShareApp(smallVideoSharePkgResponse.getPackageName(), smallVideoSharePkgResponse.getWxAppID());
                    // A channel other than "weixin" or "weixintmline" shares nothing here, though
                    // the click handler only ever passes those two.
                    if ("weixin".equals(channel)) {
                        ShareSdk.shareTextToFriend(
                                smallVideoSharePkgResponse.getShareContext());
                    } else if ("weixintmline".equals(channel)) {
                        ShareSdk.shareTextToTimeline(
                                smallVideoSharePkgResponse.getShareContext());
                    }
                } else {
                    // The share app is reset to empty values before falling back, so the system
                    // share runs without a target package.
                    ImageUtils.setShareApp("", "");
                    ShareSystem.shareText(
                            ExoSmallVideoDetailActivity.this,
                            smallVideoSharePkgResponse.getShareContext() + "");
                }
                break;
            // Same structure as "text", but the share context is passed to the image calls.
            case "pic":
                if (!TextUtils.isEmpty(smallVideoSharePkgResponse.getPackageName()) && !TextUtils.isEmpty(smallVideoSharePkgResponse.getWxAppID())) {
                    ImageUtils.setShareApp(smallVideoSharePkgResponse.getPackageName(), smallVideoSharePkgResponse.getWxAppID());
                    if ("weixin".equals(channel)) {
                        ShareSdk.shareImageToFriend(
                                smallVideoSharePkgResponse.getShareContext());
                    } else if ("weixintmline".equals(channel)) {
                        ShareSdk.shareImageToTimeline(
                                smallVideoSharePkgResponse.getShareContext());
                    }
                } else {
                    ImageUtils.setShareApp("", "");
                    // The fallback shares the share context, turned into text, as an image.
                    ShareSystem.shareImage(
                            ExoSmallVideoDetailActivity.this,
                            smallVideoSharePkgResponse.getShareContext() + "");
                }
                break;
            // The SDK path here also sends title, text and image along with the share context.
            case "imageText":
                if (!TextUtils.isEmpty(smallVideoSharePkgResponse.getPackageName()) && !TextUtils.isEmpty(smallVideoSharePkgResponse.getWxAppID())) {
                    ImageUtils.setShareApp(smallVideoSharePkgResponse.getPackageName(), smallVideoSharePkgResponse.getWxAppID());
                    if ("weixin".equals(channel)) {
                        ShareSdk.shareImageTextToFriend(
                                smallVideoSharePkgResponse.getShareContext(),
                                smallVideoSharePkgResponse.getShareTitle(),
                                smallVideoSharePkgResponse.getShareText(),
                                smallVideoSharePkgResponse.getShareImg());
                    } else if ("weixintmline".equals(channel)) {
                        ShareSdk.shareImageTextToTimeline(
                                smallVideoSharePkgResponse.getShareContext(),
                                smallVideoSharePkgResponse.getShareTitle(),
                                smallVideoSharePkgResponse.getShareText(),
                                smallVideoSharePkgResponse.getShareImg());
                    }
                } else {
                    ImageUtils.setShareApp("", "");
                    // The fallback shares only the context text; title, text and image are
                    // dropped.
                    ShareSystem.shareText(
                            ExoSmallVideoDetailActivity.this,
                            smallVideoSharePkgResponse.getShareContext() + "");
                }
                break;
            // Mirrors "imageText": four fields on the SDK path, context text only in the fallback.
            case "video":
                if (!TextUtils.isEmpty(smallVideoSharePkgResponse.getPackageName()) && !TextUtils.isEmpty(smallVideoSharePkgResponse.getWxAppID())) {
                    ImageUtils.setShareApp(
                            smallVideoSharePkgResponse.getPackageName(),
                            smallVideoSharePkgResponse.getWxAppID());
                    if ("weixin".equals(channel)) {
                        ShareSdk.shareVideoToFriend(
                                smallVideoSharePkgResponse.getShareContext(),
                                smallVideoSharePkgResponse.getShareTitle(),
                                smallVideoSharePkgResponse.getShareText(),
                                smallVideoSharePkgResponse.getShareImg());
                    } else if ("weixintmline".equals(channel)) {
                        ShareSdk.shareVideoToTimeline(
                                smallVideoSharePkgResponse.getShareContext(),
                                smallVideoSharePkgResponse.getShareTitle(),
                                smallVideoSharePkgResponse.getShareText(),
                                smallVideoSharePkgResponse.getShareImg());
                    }
                } else {
                    ImageUtils.setShareApp("", "");
                    // Like the other fallbacks, a null context becomes the text "null".
                    ShareSystem.shareText(
                            ExoSmallVideoDetailActivity.this,
                            smallVideoSharePkgResponse.getShareContext() + "");
                }
                break;
        }
    }
}
