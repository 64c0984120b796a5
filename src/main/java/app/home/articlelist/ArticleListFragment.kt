/*
 * Shows one category's articles in a pull-to-refresh list, loads pages from the server and opens a
 * tapped item in the matching viewer. Data enters through requestArtList, which builds a JSON
 * request from the type id, page, gesture and cached last-request value. On success, appendArtList
 * merges the results into mArtListData, the same list the adapter renders. Pull-down, load-more,
 * the lazy first load, RefreshEvent and scrollToTopAndRefresh all end in requestArtList, mostly by
 * way of SpringView.callFresh and onRefresh. The page counter and the isLoading flag are shared by
 * these paths: page is raised before each request and lowered again when it fails.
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
import app.adapter.ArticleListAdapter
import app.core.ui.model.AdItem
import app.event.NewUserTxEvent
import com.norrofen.qq.event.RefreshEvent
import app.listener.ItemClickListener
import app.listener.ItemClickListener2
import app.listener.LoadMoreListener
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
 * ArticleListFragment:
 * 文章内容页面:
 */

class ArticleListFragment : BaseFragment(), SpringView.OnFreshListener, ItemClickListener2, ItemClickListener {

    private val logTag = "HomeFragmentContent"

    /**
     * Set only in onCreate from the arguments bundle; if no arguments were given, the first read
     * throws, and a missing key is stored as the text "null".
     */
    private lateinit var mTypeId: String

    private lateinit var mTypeName: String

    /**
     * Only the adapter's automatic load-more callback checks this; onRefresh and onLoadmore
     * request regardless.
     */
    private var isLoading = false //网络请求正在加载中(防止多次请求)

    /**
     * Starts at 1, so the first refresh after lazy loading raises it to 2 before the request is
     * sent.
     */
    private var page = 1

    private var lastFilterId = "0"

    /**
     * Holds the server's tip text, shown in the refresh header half a second after a successful
     * response.
     */
    private var tip = ""

    private var clickedPosition = 0

    /**
     * Count of pinned notices from the last pull-down that carried any; appendArtList uses it to
     * decide whether old pinned notices are removed.
     */
    private var topNotifyCount = 0

    /**
     * The same list instance is handed to the adapter, so appendArtList edits it in place and then
     * notifies the adapter.
     */
    private lateinit var mArtListData: MutableList<Any>

    private lateinit var mAdapter: ArticleListAdapter

    /**
     * Kept in a field so a successful response can later push its tip text into the header.
     */
    private lateinit var mDefaultHeader: DefaultHeader

    /**
     * Set by RefreshEvent and consumed by the next requestArtList, which then sends touch_action
     * "refresh" once.
     */
    private var isRefreshPending = false //标识状态是否为下拉刷新中

    /**
     * Read from AccountManager on the first request and reused for every later request of this
     * fragment instance.
     */
    private val openIdLazy by lazy {
        AccountManager.getOpenId()
    }

    /**
     * Jumps the list to the top first, then starts the header refresh after 50 ms so the header
     * can appear at the top of the list.
     */
    override fun scrollToTopAndRefresh(clickedView: View?, position: Int) {
        val mRecyclerView = view?.findViewById<RecyclerView>(R.id.home_content_recycler_view)
        mRecyclerView?.scrollToPosition(0)
        Handler().postDelayed({
            val springView = view?.findViewById<SpringView>(R.id.home_content_spring_view)
            springView?.callFresh()
        }, 50)
    }

    /**
     * Called by SpringView on pull-down or callFresh; with no network it only shows a toast and
     * stops the header animation.
     */
    override fun onRefresh() {
        if (NetworkUtils.isNetworkAvailable()) {

            // The page is raised here for pull-down too, and requestArtList(true) puts the new
            // items at the head of the list.
            page++

            requestArtList(true)

        } else {
            ToastUtils.showNoNetwork()
            val springView = view?.findViewById<SpringView>(R.id.home_content_spring_view)
            springView?.onFinishFreshAndLoad()
        }
    }

    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()) {

            // A failed request lowers page again, so a failed load-more is retried with the same
            // page number.
            page++
            requestArtList(false)

        } else {
            ToastUtils.showNoNetwork()
            val springView = view?.findViewById<SpringView>(R.id.home_content_spring_view)
            springView?.onFinishFreshAndLoad()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Created here rather than in onViewCreated so the list outlives view recreation and the
        // adapter always gets the same instance.
        mArtListData = mutableListOf()

        //获取传递过来的参数
        arguments?.let {
            mTypeId = it.getString("typeId").toString()
            mTypeName = it.getString("typeName").toString()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        //订阅EventBus
        try {
            // The isRegistered check prevents a second registration when the view is recreated,
            // since unregistering only happens in onDestroy.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return inflater.inflate(2131427408, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        //取消EventBus订阅
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears the cached last-request entry for this type id and resets paging, so the next view
     * starts from page 1 with no cached value.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        //文章缓存时间
        MyApplication.removeCacheArtTypeById(mTypeId)

        page = 1
        // Also clears Glide's in-memory image cache for the whole application, not just this list.
        setFirstLoadData(false) //关闭了 Fragment 的 UI 显示那么应该重置状态，否则重新启动 Fragment 一次都不会去加载数据

        //清空图片缓存
        Glide.get(MyApplication.mappContext).clearMemory()

        mPrint(this, logTag, "当前文章已经销毁:: mTypeName = $mTypeName , mTypeId = $mTypeId")
    }

    /**
     * Hides the initial progress bar and, after 50 ms, starts the header refresh, which reaches
     * onRefresh through the listener set in onViewCreated.
     */
    override fun onLazyLoadData() {
        super.onLazyLoadData()
        mPrint(this, logTag, "可以懒加载....mTypeId = $mTypeId , mTypeName = $mTypeName")

        setFirstLoadData(true)

        //一加载页面就开始刷新
        view?.findViewById<ProgressBar>(R.id.home_content_progress_bar)?.visibility = View.GONE

        Handler().postDelayed({
            val springView = view?.findViewById<SpringView>(R.id.home_content_spring_view)
            springView?.callFresh()
        }, 50)
    }

    /**
     * Any exception here, including a position outside the list, is caught and the click is
     * dropped.
     */
    override fun onRecyclerViewClick(v: View?, position: Int) {
        mPrint(this, logTag, "onRecyclerViewClick::当前点击了[position = $position]")

        try {
            //判断类型

            if (mArtListData[position] is ArtVideoListResponse.DatasBean) {

                val article = mArtListData[position] as ArtVideoListResponse.DatasBean
                // Concatenating with "" turns a null field into the text "null" instead of
                // throwing.
                val url = "" + article.art_url
                val source = "" + article.art_source
                val id = "" + article.art_id
                val classify = "" + article.art_classify

                clickedPosition = position

                //判断是否已经阅读
                if (!article.isReadOver) {
                    // Marks the item as read once and redraws only that row.
                    article.isReadOver = true
                    mAdapter.notifyItemChanged(clickedPosition)
                }

                // Classify "2" opens the gallery viewer whatever the source; otherwise source "bd"
                // passes id and classify to openBaiduArticle, and every other source opens the
                // plain article viewer.
                if ("2" == classify) {
                    //图集类型
                    val activity = activity
                    if (null != activity && !activity.isFinishing) {
                        ArticleRouter.openGallery(activity, url)
                    }

                } else {
                    if ("bd" == source) {
                        //百度类型
                        val activity = activity
                        if (null != activity && !activity.isFinishing) {
                            ArticleRouter.openBaiduArticle(activity, url, id, classify)
                        }
                    } else {
                        //普通类型
                        val activity = activity
                        if (null != activity && !activity.isFinishing) {
                            ArticleRouter.openArticle(activity, url)
                        }
                    }
                }

            } else if (mArtListData[position] is ArtVideoListResponse.TopNotifyBean) {
                val top = mArtListData[position] as ArtVideoListResponse.TopNotifyBean
                val openType = top.open_type
                val linkUrl = top.url

                val activity = activity

                // A pinned notice without a link, or a click while the activity is gone or
                // finishing, does nothing.
                if (null == linkUrl || "" == linkUrl || null == activity || activity.isFinishing) {
                    return
                }

                // Only open_type "art" opens an article; any other value, including null, opens
                // the gallery viewer.
                if ("art" == openType) {//普通类型

                    ArticleRouter.openArticle(activity, linkUrl)
                } else {//图集类型

                    ArticleRouter.openGallery(activity, linkUrl)
                }

            }

        } catch (e: Exception) {
            //点击处理出错时忽略
        }

    }


    /**
     * Reacts only to the "article" tag and only when this fragment is the visible page and already
     * has items, so hidden tabs and empty lists ignore it.
     */
    @Subscribe
    fun onRefreshEvent(refreshEvent: RefreshEvent) {
        if ("article" == refreshEvent.tag) {

            if (userVisibleHint && mArtListData.isNotEmpty()) {
                // Makes the request started by the following callFresh report touch_action
                // "refresh" instead of "down".
                isRefreshPending = true

                val mRecyclerView = view?.findViewById<RecyclerView>(R.id.home_content_recycler_view)
                mRecyclerView?.scrollToPosition(0)
                view?.findViewById<SpringView>(R.id.home_content_spring_view)?.apply {
                    // Posted on the SpringView with a 100 ms delay, after the scroll to the top
                    // has been requested.
                    postDelayed({
                        val springView = this@ArticleListFragment.view?.findViewById<SpringView>(R.id.home_content_spring_view)
                        springView?.callFresh()
                    }, 100)
                }

            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 点击事件无实现代码会穿透
        view.setClickable(true)
        // The empty listener makes the root view consume taps so they do not reach views
        // underneath it.
        view.setOnClickListener { }

        //显示加载进度
        requireView().findViewById<ProgressBar>(R.id.home_content_progress_bar)?.visibility = View.VISIBLE

        //初始化下拉刷新头部
        val mContext = context
        mDefaultHeader = DefaultHeader(mContext)
        //刷新加载初始化
        requireView().findViewById<SpringView>(R.id.home_content_spring_view).apply {
            setFooter(DefaultFooter(context))
            setHeader(mDefaultHeader)
            // FOLLOW is the SpringView header mode used here, and Give.BOTH enables both pulling
            // down to refresh and pulling up to load more.
            setType(SpringView.Type.FOLLOW)
            setGive(SpringView.Give.BOTH)

            setListener(this@ArticleListFragment)
        }

        //列表初始化
        requireView().findViewById<RecyclerView>(R.id.home_content_recycler_view).apply {
            layoutManager = LinearLayoutManager(mContext)
            addItemDecoration(
                    MyDividerItemDecoration(mContext, RecyclerView.VERTICAL)
            )
        }
        // context!! throws if the fragment is already detached when the view is created.
        mAdapter = ArticleListAdapter(
                context!!,
                mArtListData
        ).apply {
            setClickListener(this@ArticleListFragment)
            setRefreshListener(this@ArticleListFragment)
            setLoadMoreListener(object : LoadMoreListener {
                override fun onLoadMore() {
                    mPrint(this@ArticleListFragment, logTag, "自动加载啊")
                    // Skips a new page while a request is still running, so quick scrolling to the
                    // end does not send the same page twice.
                    if (!isLoading) {
                        //如果正在加载就不去请求了
                        page++

                        //开始网络请求
                        requestArtList(false)
                    }
                }
            })
        }
        requireView().findViewById<RecyclerView>(R.id.home_content_recycler_view).adapter = mAdapter

    }

    /**
     * Example of a pull-down with old list [T1, T2, Ad, d1], topNotifyCount 2, new datas [n1, n2]
     * and topNotify [T3]: T1 and T2 are removed, Ad is removed and the scan stops, a new ad goes
     * first, then [n1, n2] and then T3, giving [T3, n1, n2, Ad, d1].
     */
    private fun appendArtList(
            isPullDown: Boolean,
            response: ArtVideoListResponse
    ) {
        if (isPullDown) {
            mPrint(this, "YUB", "mArtListData.count() = " + mArtListData.size)
            // On the first load the list is empty, so no ad is inserted and only data and pinned
            // notices are added.
            if (0 != mArtListData.size) {

                val iterator = mArtListData.iterator()

                //移除上次的置顶消息
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // The scan stops at the first ad, so pinned notices placed after it stay in
                    // the list.
                    if (0!= topNotifyCount && item is ArtVideoListResponse.TopNotifyBean) {
                        iterator.remove()
                    }else if (item is AdItem){
                        iterator.remove()
                        break
                    }

                }
                //添加广告
                val adItem = AdItem("art")

                mArtListData.add(0, adItem)
            }
            //添加数据
            mArtListData.addAll(0, response.datas)
            //添加置顶消息
            val topNotifyList = response.topNotify
            // When the response has no pinned notices, topNotifyCount keeps its previous value.
            topNotifyList?.let {
                if (it.size > 0) {
                    //记录置顶消息的条数
                    topNotifyCount = it.size
                    //将置顶消息添加到数据列表的首部
                    mArtListData.addAll(0, topNotifyList)
                }
            }
        } else {
            // A load-more only appends the new page at the end; pinned notices and ads are left
            // alone.
            mArtListData.addAll(response.datas)
        }

        // A full redraw is used because items may have been removed and inserted at several
        // positions.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Chooses touch_action in this order: a pending RefreshEvent gives "refresh", a pull-down
     * gives "down" and anything else gives "up".
     */
    private fun requestArtList(isPullDown: Boolean) {
        isLoading = true //开始请求

        val newArtListRequest = NewArtListRequest()
        newArtListRequest.art_type = mTypeId
        newArtListRequest.openid = getOpenId()
        newArtListRequest.page = page
        //标识当前手势动作
        if (isRefreshPending) {
            newArtListRequest.touch_action = "refresh"
            isRefreshPending = false
        } else if (isPullDown) {
            newArtListRequest.touch_action = "down"
        } else {
            newArtListRequest.touch_action = "up"
        }

        //上次请求时间
        newArtListRequest.last_req = MyApplication.getCacheArtTypeById(mTypeId)

        // The request fields are wrapped in BaseRequest and serialized to JSON with Gson, and that
        // JSON string is the request parameter sent along with the operation type.
        val baseRequest = BaseRequest(newArtListRequest)

        val jsonStr = Gson().toJson(baseRequest)

        mPrint(this, logTag, "请求文章列表 url = " + AppUrl.APP_URL + "?opttype=ART_LIST&jdata=" + jsonStr)


        ApiHttpClient.getInstance().apiService
                .getArticleListsData(
                        AppConfig.getArtListOptType(),
                        jsonStr
                ).compose(
                        NetworkScheduler.compose()
                ).subscribe(object : ApiResponse<ArtVideoListResponse>() {

                    override fun onReqSuccess(result: ArtVideoListResponse) {

                        isLoading = false //请求结束

                        // A reply whose ret is not "ok" counts as a failure: page is lowered but
                        // never below 1, so page 3 becomes 2 and page 1 stays 1.
                        if ("ok" != result.ret) {//服务器异常

                            page--
                            if (page <= 1) {
                                page = 1
                            }
                            ToastUtils.show(result.return_msg.toString())
                        } else {


                            // Only the first last_req entry is cached, keyed by type id, and it is
                            // sent back as last_req on the next request for this type.
                            if (null != result.last_req) {

                                //保存这次文章列表请求时间
                                if (result.last_req.size > 0) {
                                    MyApplication.addCacheArtTypeById(
                                            mTypeId,
                                            result.last_req[0].filter_id.toString(),
                                            result.last_req[0].req_time.toString()
                                    )
                                }

                            }

                            // The new-user withdrawal reward is handed on through EventBus for
                            // other screens to show.
                            if (null != result.tx) {//新用户提现奖励
                                EventBus.getDefault().post(NewUserTxEvent(
                                        result.tx.tipMsg, result.tx.linkUrl, result.tx.tipBtn
                                ))
                            }

                            if (null != result.datas) {//文章列表对象
                                appendArtList(isPullDown, result)
                            }

                            //记录Tip数据
                            tip = "" + result.tip

                            // The header tip is set 500 ms later, after the refresh header has
                            // finished, whether or not the response had data.
                            Handler().postDelayed({
                                mDefaultHeader.setTip(tip)
                            }, 500)
                        }

                        //关闭上拉加载更多 ,下拉刷新动画
                        this@ArticleListFragment.view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()

                    }

                    // Lowers page with the same floor of 1 as the non-"ok" reply, stops both
                    // animations and shows the error text in a toast.
                    override fun onReqFailed(errMsg: String?) {

                        isLoading = false//请求结束

                        //标记页数
                        page--
                        if (page <= 1) {
                            page = 1
                        }

                        mPrint(this@ArticleListFragment, logTag, "onRequestArtListData::onReqFailed::[errMsg = $errMsg]")

                        //关闭上拉加载更多 ,下拉刷新动画
                        this@ArticleListFragment.view?.findViewById<SpringView>(R.id.home_content_spring_view)?.onFinishFreshAndLoad()
                        ToastUtils.show("获取文章列表失败::[errMsg = $errMsg]")
                    }

                    // Also clears the flag here, in addition to the success and failure callbacks.
                    override fun onReqComplete() {
                        isLoading = false //请求结束
                    }

                })

    }

    private fun getOpenId(): String {
        return openIdLazy
    }

    companion object {

        /**
         * Stores the two values under "typeId" and "typeName", the keys onCreate reads back.
         */
        fun newInstance(typeId: String, typeName: String) =
                ArticleListFragment().apply {
                    arguments = Bundle().apply {

                        putString("typeId", typeId)
                        putString("typeName", typeName)
                    }
                }

    }
}
