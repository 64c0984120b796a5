/*
 * Shows a paged, pull-to-refresh list of video articles for one article type, loaded from a JSON
 * list request. onCreate reads the type from the arguments and registers for EventBus, and
 * onViewCreated wires the SpringView header and footer and the RecyclerView adapter back to this
 * fragment. The first lazy load, scroll-to-top and a "video" RefreshEvent all call callFresh,
 * which leads to onRefresh, while pull-up and the adapter's load-more go through the page counter.
 * requestVideoList shares page, loading and the per-type last_req cache with its reply handlers,
 * and mergeVideoList folds replies into the list that the adapter also holds.
 */
package app.home.articlelist

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ArtVideoListAdapter
import app.core.ui.model.AdItem
import com.norrofen.qq.event.RefreshEvent
import app.listener.ItemClickListener
import app.listener.ItemClickListener2
import app.util.AccountManager
import app.util.AppConfig
import app.util.ArticleRouter
import app.util.NetworkUtils
import app.util.ToastUtils
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.net.AppUrl
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.NewArtListRequest
import com.norrofen.qq.net.response.ArtVideoListResponse
import com.norrofen.qq.widget.MyDividerItemDecoration
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.liaoinstan.springview.container.DefaultFooter
import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the SpringView refresh listener and as both item-click listeners of its own adapter, so
 * every list gesture comes back into this class.
 */
class VideoContentFragment : BaseFragment(), SpringView.OnFreshListener, ItemClickListener2, ItemClickListener {

    private val tag = "VideoFragmentContent"
    /**
     * Assigned only when arguments exist, yet onDestroyView and requestVideoList read it, so a
     * fragment made without newInstance fails there.
     */
    private lateinit var typeId: String
    private lateinit var typeName: String
    /**
     * Read once, on the first request, and kept for the fragment's life.
     */
    private val openId by lazy { AccountManager.getOpenId() }
    /**
     * One-based page number sent with each request.
     */
    private var page = 1
    private var filterId = "0"
    private var tip = ""
    /**
     * True from the start of a request until a reply callback clears it; it gates only the
     * load-more paths, not refresh.
     */
    private var loading = false

    private var reqTime = "0"
    /**
     * Mixes DatasBean and AdItem entries, hence Any; the adapter gets this same instance.
     */
    private lateinit var videoListData: MutableList<Any>

    private lateinit var adapter: ArtVideoListAdapter
    private lateinit var defaultHeader: DefaultHeader

    /**
     * Each access looks the view up again; before onCreateView or after the view is gone these
     * return null, and the ?. calls below do nothing.
     */
    private val video_content_spring_view: SpringView? get() = view?.findViewById(R.id.video_content_spring_view)
    private val video_content_recycler_view: RecyclerView? get() = view?.findViewById(R.id.video_content_recycler_view)
    private val video_content_progress_bar: ProgressBar? get() = view?.findViewById(R.id.video_content_progress_bar)

    companion object {
        fun newInstance(typeId: String, typeName: String): VideoContentFragment {
            val bundle = Bundle()
            bundle.putString("typeId", typeId)
            bundle.putString("typeName", typeName)
            val fragment = VideoContentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created in onCreate, so the list outlives a view recreation and the new adapter in
        // onViewCreated sees the old items.
        videoListData = arrayListOf()


        if (arguments != null) {
            // A missing key becomes the text "null" through toString.
            typeId = arguments?.getString("typeId").toString()
            typeName = arguments?.getString("typeName").toString()
        }

        //注册事件
        try {
            // EventBus throws on a second register of the same subscriber, which this check
            // avoids.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_video, container, false)


    override fun onDestroy() {
        super.onDestroy()

        //取消事件注册
        try {
            // Unregistered here rather than in onDestroyView, so events can arrive with no view;
            // the handler's null-safe calls then do nothing.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        //当前fragment被销毁则移除缓存的last_req
        MyApplication.removeCacheArtTypeById(typeId)
        // Restarts paging at 1 for the next view, though videoListData keeps its items.
        page = 1
        setFirstLoadData(false)

        // Clears Glide's whole in-memory cache, not only this list's images.
        Glide.get(MyApplication.mappContext).clearMemory()

        mPrint(this@VideoContentFragment, tag, "当前文章已经销毁:: mTypeName = $typeName , mTypeId = $typeId")

    }

    override fun onLazyLoadData() {
        super.onLazyLoadData()

        //初次加载数据
        setFirstLoadData(true)
        video_content_progress_bar?.visibility = View.GONE
        // Posts callFresh 50 ms later on the current thread's looper instead of calling it at
        // once.
        Handler().postDelayed({
            video_content_spring_view?.callFresh()
        }, 50)
    }


    /**
     * The view and position arguments are not used.
     */
    override fun scrollToTopAndRefresh(view: View?, position: Int) {
        video_content_recycler_view?.scrollToPosition(0)
        Handler().postDelayed({
            video_content_spring_view?.callFresh()
        }, 50)
    }

    //下拉刷新
    override fun onRefresh() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestVideoList(true)
        } else {
            ToastUtils.showNoNetwork()
            // Without this the header would stay in its refreshing state, since no request will
            // finish it.
            video_content_spring_view?.onFinishFreshAndLoad()
        }
    }


    //上拉加载更多
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {
            // The page is raised before the request. A failed reply lowers it again. Like the
            // adapter's load-more, it is skipped while a request is in flight.
            if (!loading) {
                page += 1
                requestVideoList(false)
            }

        } else {
            ToastUtils.showNoNetwork()
            video_content_spring_view?.onFinishFreshAndLoad()
        }
    }
    /**
     * Only bigVideoLayout clicks act; position indexes videoListData directly, AdItem rows are
     * skipped by the type check, and any exception, such as a stale index, is swallowed.
     */
    override fun onRecyclerViewClick(v: View?, position: Int) {

        when (v?.id) {
            R.id.bigVideoLayout -> {
                try {

                    val item = videoListData[position]

                    if (item is ArtVideoListResponse.DatasBean) {
                        // Prefixing "" turns a null field into the text "null", so a null classify
                        // never matches "2".
                        val artUrl = "" + item.art_url
                        val artSource = "" + item.art_source
                        val artId = "" + item.art_id
                        val artClassify = "" + item.art_classify

                        activity ?: return
                        if (activity!!.isFinishing) return

                        // Routing order: classify "2" opens the plain URL, else source "bd" opens
                        // with id and classify, else a web article; e.g. classify "2" with source
                        // "bd" still takes the first branch.
                        if ("2" == artClassify) {
                            ArticleRouter.openUrl(activity!!, artUrl)
                        } else if ("bd" == artSource) {
                            ArticleRouter.openArticleWithSource(activity!!, artUrl, artId, artClassify)
                        } else {
                            ArticleRouter.openWebArticle(activity!!, artUrl)
                        }
                    }

                } catch (e: Exception) {
                }

            }
            else -> {
            }
        }
    }


    //刷新
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        // Acts only for the "video" tag, while userVisibleHint is true and the list is not empty.
        if (refreshEvent.tag == "video") {
            if (userVisibleHint) {
                if (videoListData.size > 0) {
                    video_content_recycler_view?.scrollToPosition(0)
                    video_content_spring_view?.postDelayed({ video_content_spring_view?.callFresh() }, 100)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept in a field because the success handler later writes the tip onto it.
        defaultHeader = DefaultHeader(context)

        video_content_progress_bar?.visibility = View.VISIBLE

        //刷新监听
        video_content_spring_view!!.apply {
            setFooter(DefaultFooter(this.context))
            setHeader(defaultHeader)
            setType(SpringView.Type.FOLLOW)
            // Enables both pull directions, which SpringView reports to onRefresh and onLoadmore
            // through the listener set next.
            setGive(SpringView.Give.BOTH)
            setListener(this@VideoContentFragment)
        }

        video_content_recycler_view!!.layoutManager = LinearLayoutManager(context)
        video_content_recycler_view!!.addItemDecoration(MyDividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        //获取适配器实例
        adapter = ArtVideoListAdapter(context!!, videoListData)
        video_content_recycler_view!!.adapter = adapter
        adapter.setLookRefreshListener(this)
        adapter.setClickListener(this)
        // Same page step as onLoadmore, but without its network check.
        adapter.setLoadMoreListener {
            if (!loading) {
                page += 1
                requestVideoList(false)
            }
        }
    }

    /**
     * On refresh the first AdItem is removed and, if the list held anything, a new one goes to
     * index 0, after which the new items are inserted before it. Example: [n1, ad, o1] refreshed
     * with [m1, m2] gives [n1, o1], then [ad, n1, o1], then [m1, m2, ad, n1, o1]. A refresh into
     * an empty list adds no ad; load-more only appends.
     */
    private fun mergeVideoList(isRefresh: Boolean, data: ArtVideoListResponse) {
        if (isRefresh) {
            if (videoListData.size != 0) {
                val iterator = videoListData.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item is AdItem) {
                        iterator.remove()
                        break
                    }
                }
                //添加新的  顶部广告 位
                videoListData.add(
                        0,
                        AdItem("art")
                )
            }
            // Callers pass only replies whose datas is non-null.
            videoListData.addAll(0, data.datas)
        } else {
            videoListData.addAll(data.datas)
        }

        //通知列表刷新
        adapter.notifyDataSetChanged()
    }

    /**
     * 获取视频列表信息
     * 请求参数
     * page
     * art_type
     * touch_action  =  与用户操作动作有关
     * openid = "用户openid"
     * last_req = 服务器返回
     *
     * */
    fun requestVideoList(isFresh: Boolean) {
        // Also set for refresh, so load-more is blocked while a refresh is in flight.
        loading = true
        val request = NewArtListRequest()
        request.art_type = typeId
        request.openid = openId
        request.page = page
        if (isFresh) {
            request.touch_action = "down"
        } else {
            request.touch_action = "up"
        }
        // Sends the filter state the last successful reply cached for this type; onDestroyView
        // drops it.
        request.last_req = MyApplication.getCacheArtTypeById(typeId)
        val baseRequest = BaseRequest(request)
        // The request is wrapped in BaseRequest and sent as one JSON string.
        val jdata = Gson().toJson(baseRequest)

        mPrint(this@VideoContentFragment, tag, "请求视频列表 url = " + AppUrl.APP_URL + "?opttype=VIDEO_LIST&jdata=" + jdata)

        ApiHttpClient.getInstance()
                .apiService.getVideoListsData(AppConfig.videoListOptType(), jdata)
                .compose(NetworkScheduler.compose())
                .subscribe(object : ApiResponse<ArtVideoListResponse>() {
                    override fun onReqSuccess(artListResponse: ArtVideoListResponse) {
                        loading = false
                        if ("ok" == artListResponse.ret) {

                            //缓存
                            if (artListResponse.last_req != null && artListResponse.last_req!!.size > 0) {
                                // Only the first last_req entry is cached, replacing the type's
                                // earlier one.
                                MyApplication.addCacheArtTypeById(typeId, artListResponse.last_req!![0].filter_id.toString(), artListResponse.last_req!![0].req_time.toString())
                            }

                            // An ok reply without datas leaves the list as it is, but still
                            // updates the tip.
                            if (artListResponse.datas != null) {
                                mergeVideoList(isFresh, artListResponse)
                            }

                            //获取刷新提示
                            tip = "" + artListResponse.tip
                            // The header tip is set 500 ms later.
                            Handler().postDelayed({ defaultHeader.setTip(tip) }, 500)

                        } else {
                            // A failed load-more steps the page counter back so the next one asks
                            // for the same page again, and it never goes below 1. Example: a failed
                            // page 3 leaves 2. A refresh never raised it, so it is left alone.
                            if (!isFresh) {
                                page -= 1
                            }
                            if (page <= 1) {
                                page = 1
                            }
                            ToastUtils.show(artListResponse.return_msg.toString())
                        }

                        // Reached on both ok and non-ok replies, ending whichever of refresh or
                        // load-more was showing.
                        video_content_spring_view?.onFinishFreshAndLoad()
                    }

                    override fun onReqFailed(errorMsg: String?) {
                        loading = false
                        // Same step-back as for a non-ok reply, so a failed refresh leaves page
                        // as it is.
                        if (!isFresh) {
                            page -= 1
                        }
                        if (page <= 1) {
                            page = 1
                        }
                        video_content_spring_view?.onFinishFreshAndLoad()
                        mPrint(this@VideoContentFragment, tag, "onRequestVideoListData::onReqFailed::[errMsg = $errorMsg]")
                        ToastUtils.show("获取视频列表失败::[errMsg = $errorMsg]")
                    }

                    override fun onReqComplete() {
                        // Repeats the loading reset and the SpringView finish done by the other
                        // two handlers.
                        loading = false
                        video_content_spring_view?.onFinishFreshAndLoad()
                    }

                })
    }


}
