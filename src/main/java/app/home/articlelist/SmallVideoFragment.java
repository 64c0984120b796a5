package app.home.articlelist;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.ArticleFeedAdapter;

import com.norrofen.qq.event.RefreshEvent;
import app.main.core.event.ScrollSmallVideoEvent;
import com.norrofen.qq.event.VideoListEvent;
import app.listener.ItemClickListener;
import app.main.core.listener.ItemLongClickListener;
import app.listener.LoadMoreListener;
import app.util.ArticleRouter;
import app.util.AppConfig;
import app.util.NetworkUtils;
import app.util.ToastUtils;

import com.norrofen.qq.R;
import com.norrofen.qq.base.BaseFragment;
import com.norrofen.qq.base.BaseRequest;
import com.norrofen.qq.base.MyApplication;
import com.norrofen.qq.net.AppUrl;
import com.norrofen.qq.net.client.ApiHttpClient;
import com.norrofen.qq.net.client.ApiResponse;
import com.norrofen.qq.net.client.NetworkScheduler;
import com.norrofen.qq.net.request.NewArtListRequest;
import com.norrofen.qq.net.response.ArtVideoListResponse;
import com.google.gson.Gson;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小视频列表fragment
 */

public final class SmallVideoFragment extends BaseFragment
        implements SpringView.OnFreshListener, ItemClickListener, ItemLongClickListener {
    /**
     * Factory holder. Use Companion.newInstance so that typeId and typeName arrive as fragment
     * arguments.
     */
    public static final Companion Companion = new Companion();
    public final String tag = "SmallVideoFragmentContent";
    /**
     * When true, every onResume redraws the current items without fetching anything.
     */
    public boolean pendingRefresh;
    public HashMap _$_findViewCache;
    /**
     * True while a request is in flight. The adapter's load-more callback and onLoadmore skip
     * paging while it is set.
     */
    public boolean loading;

    /**
     * 1-based page number sent with each request. It is advanced before a load-more request and
     * stepped back, never below 1, when that request fails.
     */
    public int page = 1;

    public ArticleFeedAdapter adapter;
    public List<ArtVideoListResponse.DatasBean> videoList;

    public String typeId;
    public String typeName;
    /**
     * Resolved on the first getOpenId call and then kept, so a later account change is not seen by
     * this fragment.
     */
    public final Lazy<String> openId = LazyKt.lazy(OpenIdSupplier.INSTANCE);

    public DefaultHeader header;
    public String filterId = "0";
    public String lastReqTime = "";

    public final String getOpenId() {
        return openId.getValue();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        header = new DefaultHeader(getContext());
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.small_video_content_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
        if (springView != null) {
            springView.setFooter(new DefaultFooter(springView.getContext()));
            springView.setHeader(header);
            springView.setType(SpringView.Type.FOLLOW);
            // Enables both pull-down refresh and pull-up load-more, which arrive in onRefresh and
            // onLoadmore.
            springView.setGive(SpringView.Give.BOTH);
            springView.setListener(this);
        }
        // Two vertical columns of staggered tiles.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter holds the same list instance that updateVideoList mutates, so videoList must
        // be changed in place, never reassigned.
        adapter = new ArticleFeedAdapter(Objects.requireNonNull(getContext()), videoList);
        adapter.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Skips paging while a request is outstanding, so the same page is not requested
                // twice.
                if (!loading) {
                    page++;
                    requestVideoList(false);
                }
            }
        });
        RecyclerView listView = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
        listView.setAdapter(adapter);
    }



    @Override
    public void onLazyLoadData() {
        super.onLazyLoadData();
        setFirstLoadData(true);
        mPrint(this, "TAG", "lazy data ===>");
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.small_video_content_progress_bar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // Starts the first load through the header after 50 ms, so it shows the refresh animation
        // and goes through onRefresh like a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (springView != null) {
                    springView.callFresh();

                }
            }
        }, 50);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onViewCreated hands it to the adapter.
        videoList = new ArrayList<>();
        if (getArguments() != null) {
            Bundle typeArgs = getArguments();
            // A missing key gives the text "null" here, not a null reference.
            typeId = String.valueOf(typeArgs != null ? typeArgs.getString("typeId") : null);
            Bundle nameArgs = getArguments();
            typeName = String.valueOf(nameArgs != null ? nameArgs.getString("typeName") : null);
        }
        try {
            // EventBus throws on a second registration, so this is checked first. Any failure is
            // only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.small_video_content_fragment_layout, container, false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Pairs with the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy and must not be handed out for a later
        // view.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestVideoList(true);
        } else {
            ToastUtils.showNoNetwork();
            // Ends the header or footer animation even though no request was made.
            SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
            if (springView != null) {
                springView.onFinishFreshAndLoad();
            }
        }
    }

    @Override
    public void onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Skipped while a request is outstanding, like the adapter's load-more.
            if (!loading) {
                page++;
                requestVideoList(false);
            }
        } else {
            ToastUtils.showNoNetwork();
            SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
            if (springView != null) {
                springView.onFinishFreshAndLoad();
            }
        }
    }

    @Override
    public void onRecyclerViewClick(View view, int position) {
        if (position >= videoList.size()) {
            return;
        }
        if (getActivity() == null || Objects.requireNonNull(getActivity()).isFinishing()) {
            return;
        }
        // Posted before the video screen opens, carrying the list, the current page and the tapped
        // position.
        EventBus.getDefault().postSticky(new VideoListEvent(typeId, page, videoList, position));
        ArticleRouter router = ArticleRouter.INSTANCE;
        FragmentActivity activity = Objects.requireNonNull(getActivity());
        router.openVideo(activity);
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    /**
     * Acts only on the "video" tag while this page is visible and has items. It scrolls to the top
     * first, then starts a refresh 100 ms later.
     */
    @Subscribe
    public final void onRefreshEvent(RefreshEvent event) {
        if ("video".equals(event.getTag())) {
            if (getUserVisibleHint()) {
                if (videoList.size() > 0) {
                    RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
                    if (recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                    SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                    if (springView != null) {
                        springView.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                SpringView freshView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                                if (freshView != null) {
                                    freshView.callFresh();
                                }
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * Runs on the main thread because it scrolls the list. Only the fragment whose typeId matches
     * the event reacts.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void scrollSmallVideoPosition(ScrollSmallVideoEvent event) {
        if (typeId.equals(event.getTypeId())) {
            mPrint(this, "TAG", "收到了消息--> type = " + typeId + " , pos = " + event.getPosition());
            int pos = event.getPosition();
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.small_video_content_recycler_view);
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(pos);
            }
        }
    }


    /**
     * Requests one page: "down" for a refresh, "up" for load-more. The per-type last_req value
     * cached from earlier responses is sent along, and each ok response's first last_req entry
     * replaces it.
     */
    public final void requestVideoList(final boolean isRefresh) {
        loading = true;
        NewArtListRequest videoListReq = new NewArtListRequest();
        videoListReq.setArt_type(typeId);
        videoListReq.setOpenid(getOpenId());
        videoListReq.setPage(page);
        if (isRefresh) {
            videoListReq.setTouch_action("down");
        } else {
            videoListReq.setTouch_action("up");
        }
        videoListReq.setLast_req(MyApplication.Companion.getCacheArtTypeById(typeId));
        BaseRequest<NewArtListRequest> videoListRequest = new BaseRequest<>(videoListReq);
        String json = (new Gson()).toJson(videoListRequest);
        // This url is only logged. The actual call sends the same opttype and the json.
        String url = AppUrl.APP_URL + "?opttype=VIDEO_LIST_V2&jdata=" + json;
        mPrint(this, tag, "请求视频列表v2 url = " + url);
        ApiHttpClient client = ApiHttpClient.getInstance();
        ApiResponse<ArtVideoListResponse> apiResponse = new ApiResponse<ArtVideoListResponse>() {
            @Override
            public void onReqSuccess(ArtVideoListResponse result) {
                loading = false;
                // Any ret other than "ok" counts as a failure: a load-more's page steps back and
                // the server message is shown.
                if ("ok".equals(result.getRet())) {
                    if (result.getLast_req() != null && result.getLast_req().size() > 0)
                        MyApplication.Companion.addCacheArtTypeById(typeId
                                , String.valueOf(result.getLast_req().get(0).getFilter_id())
                                , String.valueOf(result.getLast_req().get(0).getReq_time()));
                    if (result.getDatas() != null) {
                        updateVideoList(isRefresh, result);
                    }

                } else {
                    // Only a load-more raised page, so only a failed load-more steps it back. The
                    // clamp keeps it at 1 or more.
                    if (!isRefresh) {
                        page--;
                    }
                    if (page <= 1) {
                        page = 1;
                    }
                    ToastUtils.show(String.valueOf(result.getReturn_msg()));
                }
                // Ends the header and footer animation whichever way the request finished.
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (springView != null)
                    springView.onFinishFreshAndLoad();
            }

            @Override
            public void onReqFailed(String errMsg) {
                loading = false;
                if (!isRefresh) {
                    page--;
                }
                if (page <= 1) {
                    page = 1;
                }
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (springView != null) {
                    springView.onFinishFreshAndLoad();
                }
                mPrint(SmallVideoFragment.this, tag, "onRequestVideoListData::onReqFailed::[errMsg = " + errMsg + "]");
                ToastUtils.show("获取视频列表失败::[errMsg = " + errMsg + "]");
            }

            @Override
            public void onReqComplete() {
                loading = false;
                SpringView springView = (SpringView) _$_findCachedViewById(R.id.small_video_content_spring_view);
                if (springView != null)
                    springView.onFinishFreshAndLoad();
            }
        };

        client.getApiService().getVideoListsData(AppConfig.smallVideoListOptType(), json)
                .compose(NetworkScheduler.compose())
                .subscribe(apiResponse);
    }

    /**
     * A refresh replaces the whole list, and a load-more appends the page at the end. Callers pass
     * a response whose getDatas is non-null.
     */
    public final void updateVideoList(final boolean isRefresh, ArtVideoListResponse result) {
        if (isRefresh) {
            videoList.clear();
            videoList.addAll(0, result.getDatas());
        } else {
            videoList.addAll(result.getDatas());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(id);
                _$_findViewCache.put(id, view);
            }
        }
        return view;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }

    }

    public static final class Companion {

        /**
         * These keys must match the ones read in onCreate.
         */
        public final SmallVideoFragment newInstance(String typeId, String typeName) {
            SmallVideoFragment fragment = new SmallVideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("typeId", typeId);
            bundle.putString("typeName", typeName);
            fragment.setArguments(bundle);
            return fragment;
        }

        public Companion() {
        }
    }




}
