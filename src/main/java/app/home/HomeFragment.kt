/*
 * Builds the home screen: a pager of article categories fetched from the server (falling back to a
 * cached copy), a rotating strip of search hints, three corner floating images, a new-user banner
 * and a one-page sign-in guide. Most content arrives through EventBus subscriber methods, which
 * store the payload in a field and update views. Click listeners wired in onViewCreated later read
 * those fields to decide which tab or URL to open. Categories load along onViewCreated → initData
 * → requestArtTypes → setupArtTabs, and artTypes is the list shared by the tab strip, the pager
 * adapter and the category popup. The sign-in guide is deferred through needShowSignGuide while
 * the fragment is not visible and shown on a later onResume.
 */
package app.home

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.adapter.ArticleTabAdapter
import app.adapter.ArticleTypeAdapter

import com.norrofen.qq.event.LtFloatEvent
import com.norrofen.qq.event.RtFloatEvent
import com.norrofen.qq.event.RbFloatEvent
import com.norrofen.qq.event.ScrollHotQueryEvent
import com.norrofen.qq.event.TopGuideEvent
import app.event.NewUserTxEvent
import app.event.SignGuideEvent
import app.listener.ItemClickListener2
import app.util.AccountManager
import app.util.AppConfig
import app.util.ArticleRouter
import app.util.PrefsReader
import app.util.ToastUtils

import com.norrofen.qq.R
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.ArticleVideoTypeRequest
import com.norrofen.qq.net.response.ArticleVideoTypeResponse
import com.norrofen.qq.net.response.BottomMenuDataResponse
import com.norrofen.qq.widget.CircleImageView
import com.norrofen.qq.widget.UserTaskDialog as NewUserTaskDialog
import com.norrofen.qq.widget.ScaleTransitionPagerTitleView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.listener.OnLayoutInflatedListener
import com.app.hubert.guide.model.GuidePage

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment stays subscribed to EventBus from onCreate to onDestroy, so subscriber methods can
 * run before onViewCreated or after onDestroyView. Handlers that call requireView() need a live
 * view, because requireView() throws IllegalStateException when there is none.
 * onNewUserTxViewEvent uses view?. instead and skips missing views without failing.
 */
class HomeFragment : BaseFragment() {

    /**
     * 首页右下角浮标
     */
    private var rbFloatBean: BottomMenuDataResponse.DatasBean.RbFloatBean? = null
    /**
     * 首页左上角浮标
     */
    private var ltFloatBean: BottomMenuDataResponse.DatasBean.LtFloatBean? = null
    /**
     * 首页右上角浮标
     */
    private var rtFloatBean: BottomMenuDataResponse.DatasBean.RtFloatBean? = null
    /**
     * 搜索词
     */
    private var scrollHotQueries: MutableList<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean>? = null
    /**
     * 是否需要显示签到引导
     */
    private var needShowSignGuide = false
    /**
     * 签到引导
     */
    private var signBean: BottomMenuDataResponse.DatasBean.GuideBean.SignBean? = null

    /**
     * 文章顶部菜单类型
     */
    private var artTypes: MutableList<ArticleVideoTypeResponse.DatasBean> = mutableListOf()

    /**
     * This is the single entry point for loading data. It is called at the end of onViewCreated,
     * after every listener is wired, so setupArtTabs can find the pager and indicator views when
     * the request returns.
     */
    fun initData() {

        // 请求文章分类
        this.requestArtTypes()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The isRegistered check is needed because EventBus throws when the same subscriber
        // registers twice. Any exception is only printed, so fragment creation still continues.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This method only inflates the layout. Every view lookup and all listener wiring wait for
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here, the counterpart of the registration in onCreate, means events keep
        // arriving while the view is destroyed and recreated, as long as the fragment itself
        // lives.
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    @Subscribe
    fun onLtFLoatEvent(ltEvent: LtFloatEvent?) {
        // The bean is stored even when display is not "1", so the top-left click listener can
        // still act on it. In that case the image's visibility is left as it was, unlike
        // onRtFloatEvent, which hides its image. Glide receives the application context, so the
        // load follows the application lifecycle rather than this fragment's. A null picUrl
        // becomes the text "null" through the string template.
        ltEvent?.let {
            this.ltFloatBean = it.getmBean()

            if (it.getmBean().display == "1") {
                this.requireView().findViewById<CircleImageView>(R.id.home_image_top_left).visibility =
                    View.VISIBLE
                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}")
                    .into(this.requireView().findViewById<CircleImageView>(R.id.home_image_top_left))
            }
        }
    }

    /**
     * This is the link target for the new-user banner. The banner's click listener ignores clicks
     * while it is still empty, that is, before any NewUserTxEvent has arrived.
     */
    private var newUserUrl = ""

    @Subscribe
    fun onNewUserTxViewEvent(txEvent: NewUserTxEvent?) {
        // Every view access goes through view?., so if the event arrives without a view, only
        // newUserUrl is updated. The scale animation is attached to the left image and to the
        // button with setAnimation.
        txEvent?.let {
            val msg = it.msg
            newUserUrl = it.url
            val tipBtn = it.tipBtn

            // indx is the position of the last '/' in msg, or 0 when there is none. Spans below
            // are applied to newMsg, which has every '/' removed, so the positions only line up
            // when msg holds a single '/'.
            var indx = 0
            for (i in msg.length - 1 downTo 0) {
                if (msg[i] == '/') {
                    indx = i
                    break
                }
            }

            val newMsg = msg.replace("/", "")

            // Making the banner layout visible is what reveals the banner. Nothing in this class
            // hides it again.
            val newUserTxLayout = this.view?.findViewById<LinearLayout>(R.id.home_new_user_tx_layout)
            newUserTxLayout?.visibility = View.VISIBLE

            this.view?.findViewById<TextView>(R.id.home_new_user_tx_lq_btn)
                ?.text = tipBtn

            this.view?.findViewById<ImageView>(R.id.home_new_user_tx_left_image)
                ?.setAnimation(AnimationUtils.loadAnimation(this.requireContext(), R.anim.scale))

            this.view?.findViewById<TextView>(R.id.home_new_user_tx_lq_btn)
                ?.setAnimation(AnimationUtils.loadAnimation(this.requireContext(), R.anim.scale))

            val spannableString = SpannableString(newMsg)
            val redColor = ForegroundColorSpan(Color.parseColor("#FF615D"))   //设置颜色
            val grayColor = ForegroundColorSpan(Color.parseColor("#666666"))   //设置颜色
            val boldStyle = StyleSpan(Typeface.BOLD)
            // Example: msg "ab/cd" gives indx 2 and newMsg "abcd". Bold and red cover [0, 2) =
            // "ab", and gray covers [2, 4) = "cd". A msg without a '/' (or with it first) has
            // nothing bold or red and is gray throughout.
            spannableString.setSpan(
                boldStyle, 0, indx,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            ) //设置文字样式
            spannableString.setSpan(
                redColor, 0, indx,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            ) //设置颜色
            spannableString.setSpan(
                grayColor, indx, newMsg.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            ) //设置颜色
            this.view?.findViewById<TextView>(R.id.home_new_user_tx_center_text)
                ?.setText(spannableString)
        }
    }

    @Subscribe
    fun onRbFloatEvent(rbEvent: RbFloatEvent?) {
        // No display flag is checked here: every event makes the bottom-right image visible and
        // loads its picture. Both branches run the same Glide load and differ only in the
        // visibility change.
        rbEvent?.let {
            this.rbFloatBean = it.getmBean()

            if (this.requireView().findViewById<ImageView>(R.id.home_content_rb_float_image).visibility != View.VISIBLE) {
                this.requireView().findViewById<ImageView>(R.id.home_content_rb_float_image).visibility =
                    View.VISIBLE
                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}")
                    .into(this.requireView().findViewById<ImageView>(R.id.home_content_rb_float_image))
            } else {
                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}")
                    .into(this.requireView().findViewById<ImageView>(R.id.home_content_rb_float_image))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mPrint(this, "TAG", "HomeFragment::onResume=>$needShowSignGuide")
        // A guide request that came in while the fragment was hidden is shown here. If the
        // fragment is still not visible, the method returns early and needShowSignGuide stays
        // true, so the next onResume tries again. Only showSignGuide clears the flag.
        if (this.needShowSignGuide) {
            mPrint(this, "TAG", "需要显示签到引导")
            if (!this.isVisible) return

            this.signBean?.let {
                this.showSignGuide(it)
            }
        } else {
            mPrint(this, "TAG", "不需要显示签到引导")
        }
    }

    @Subscribe
    fun onRtFloatEvent(rtEvent: RtFloatEvent?) {
        rtEvent?.let {
            // Unlike the top-left float, a display value other than "1" hides this image. The bean
            // is still stored, so the click listener stays wired to it. This same image is the one
            // the sign-in guide highlights.
            this.rtFloatBean = it.getmBean()

            if (it.getmBean().display == "1") {

                this.requireView().findViewById<ImageView>(R.id.home_image_top_right).visibility =
                    View.VISIBLE

                Glide.with(MyApplication.mappContext).load("${it.getmBean().picUrl}")
                    .into(this.requireView().findViewById<ImageView>(R.id.home_image_top_right))
            } else {
                this.requireView().findViewById<ImageView>(R.id.home_image_top_right).visibility =
                    View.GONE
            }
        }
    }

    @Subscribe
    fun onScrollHotQueryEvent(event: ScrollHotQueryEvent?) {
        // A null event or a null list also clears scrollHotQueries. The flipper's existing
        // children are not removed, so a second event appends a new set of text views after the
        // old ones, and the rotation cycles through both sets.
        val datas = event?.getmDatas()
        this.scrollHotQueries = datas
        datas?.let {
            try {
                for (index in it.indices) {
                    val itemTitleView = TextView(context)

                    itemTitleView.text = "${it[index].title}"
                    // The position is stored as a string tag. ArtTypeClickListener reads it back,
                    // and showUserTaskDialog parses it into an index into the same list. For
                    // example, the third title gets tag "2" and opens the dialog for list[2].
                    itemTitleView.tag = "$index"
                    itemTitleView.maxLines = 1
                    itemTitleView.ellipsize = TextUtils.TruncateAt.END

                    itemTitleView.setBackgroundColor(Color.parseColor("#F5F6F8"))
                    itemTitleView.setPadding(10, 10, 10, 10)
                    itemTitleView.setTextColor(Color.parseColor("#999999"))
                    itemTitleView.textSize = 14.0f

                    val vFLayParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    vFLayParams.gravity = Gravity.CENTER_VERTICAL

                    itemTitleView.layoutParams = vFLayParams
                    itemTitleView.gravity = Gravity.CENTER_VERTICAL

                    // Every item gets its own listener, but all of them hold the same list
                    // instance, so changes made to that list later are seen on click.
                    itemTitleView.setOnClickListener(ArtTypeClickListener(it, this))
                    this.requireView()
                        .findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper).addView(
                            itemTitleView
                        )
                }
                // startFlipping runs even for an empty list. The empty catch swallows every
                // failure in this block, including a missing view from requireView().
                this.requireView().findViewById<ViewFlipper>(R.id.home_tool_bar_search_view_flipper)
                    .startFlipping()
            } catch (e: Exception) {

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.setStatusBar(this.requireView().findViewById(R.id.home_fill_statue_bar_view))

        // The toolbar layout holds both a search bar and a video bar. This screen shows only the
        // search bar.
        this.requireView().findViewById<LinearLayout>(R.id.tool_bar_search_home)?.visibility = View.VISIBLE
        this.requireView().findViewById<LinearLayout>(R.id.tool_bar_video_home)?.visibility = View.GONE

        this.requireView().findViewById<LinearLayout>(R.id.home_new_user_tx_layout)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The banner opens newUserUrl only after an event has set it, and only while
                    // the host activity exists and is not finishing.
                    if ((newUserUrl != "") && (activity != null) && (!this@HomeFragment.activity!!.isFinishing)) {
                        ArticleRouter.openUrl(this@HomeFragment.activity!!, newUserUrl)
                    }
                }
            })

        // 事件绑定
        this.requireView().findViewById<ImageView>(R.id.home_image_art_type_more)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showArtTypePopup()
                }
            })

        this.requireView().findViewById<ImageView>(R.id.home_content_rb_float_image)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if ((activity != null) && (!this@HomeFragment.activity!!.isFinishing)) {

                        this@HomeFragment.rbFloatBean?.let {
                            val url = "${it.linkUrl}"
                            val optType = "${it.opttype}"

                            // opttype picks the destination. The five known names go to openTab
                            // with indices "0" through "4"; for example, "task" passes "2". Any
                            // other value opens linkUrl as a URL. A null bean makes the click do
                            // nothing. A null linkUrl or opttype becomes the text "null" through
                            // the string template, which passes the non-empty check.
                            when (optType) {
                                "home"  //首页
                                -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "0", true)
                                }
                                "video"  //视频页
                                 -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "1", true)
                                }
                                "task"  //任务页
                                -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "2", true)
                                }
                                "me" -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "3", true)
                                }
                                "st"  //搜索页
                                -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "4", true)
                                }
                                else -> {
                                    if (url != "") {
                                        ArticleRouter.openUrl(this@HomeFragment.activity!!, url)
                                    }
                                }
                            }
                        }
                    }
                }

            })

        // This listener uses the same opttype dispatch as the bottom-right float but reads
        // ltFloatBean. The three float listeners must be kept in step when a destination is added
        // or renumbered.
        this.requireView().findViewById<CircleImageView>(R.id.home_image_top_left)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if ((activity != null) && (!this@HomeFragment.activity!!.isFinishing)) {

                    this@HomeFragment.ltFloatBean?.let {
                        val url = "${it.linkUrl}"
                        val optType = "${it.opttype}"

                        when (optType) {
                            "home"  //首页
                             -> {
                                ArticleRouter.openTab(this@HomeFragment.activity!!, "0", true)
                            }
                            "video"  //视频页
                             -> {
                                ArticleRouter.openTab(this@HomeFragment.activity!!, "1", true)
                            }
                            "task"  //任务页
                             -> {

                                ArticleRouter.openTab(this@HomeFragment.activity!!, "2", true)
                            }
                            "me" -> {
                                ArticleRouter.openTab(this@HomeFragment.activity!!, "3", true)
                            }
                            "st"  //搜索页
                             -> {
                                ArticleRouter.openTab(this@HomeFragment.activity!!, "4", true)
                            }
                            else -> {
                                if (url != "") {
                                    ArticleRouter.openUrl(this@HomeFragment.activity!!, url)
                                }
                            }
                        }
                    }
                }
            }
        })

        // This is the third copy of the dispatch. It reads rtFloatBean, which only onRtFloatEvent
        // sets.
        this.requireView().findViewById<ImageView>(R.id.home_image_top_right)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if ((this@HomeFragment.activity != null) && (!this@HomeFragment.activity!!.isFinishing)) {

                        this@HomeFragment.rtFloatBean?.let {
                            val url = "${it.linkUrl}"
                            val optType = "${it.opttype}"

                            when (optType) {
                                "home"  //首页
                                 -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "0", true)
                                }
                                "video"  //视频页
                                 -> {

                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "1", true)
                                }
                                "task"  //任务页
                                 -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "2", true)
                                }
                                "me" -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "3", true)
                                }
                                "st"  //搜索页
                                 -> {
                                    ArticleRouter.openTab(this@HomeFragment.activity!!, "4", true)
                                }
                                else -> {
                                    if (url != "") {
                                        ArticleRouter.openUrl(this@HomeFragment.activity!!, url)
                                    }
                                }
                            }
                        }
                    }
                }
            })

        // This call comes last so that every listener is in place before the category request can
        // complete and build the tabs.
        this.initData()
    }

    /**
     * Returns the category list last saved by requestArtTypes. It returns an empty list when
     * nothing is stored (the read falls back to an empty string) or when the stored JSON cannot be
     * parsed. The TypeToken gives Gson the generic element type, which a plain class literal would
     * lose.
     */
    private fun readCachedArtTypes(): MutableList<ArticleVideoTypeResponse.DatasBean> {
        var articleTypes: MutableList<ArticleVideoTypeResponse.DatasBean> = mutableListOf()
        try {
            val articleTypesDataJson = PrefsReader.get(
                MyApplication.mappContext,
                AppConfig.getArtTypesKey(), ""
            )
            if (articleTypesDataJson != "") {
                val token = object : TypeToken<MutableList<ArticleVideoTypeResponse.DatasBean>>() {}.type
                val articleTypesData =
                    Gson().fromJson<MutableList<ArticleVideoTypeResponse.DatasBean>>(
                        articleTypesDataJson,
                        token
                    )
                articleTypes = articleTypesData
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return articleTypes
    }

    /**
     * Rebuilds the pager and the indicator from artTypes, replacing any previous adapter and
     * navigator. It runs after every successful request or cache read. It returns early when the
     * fragment is no longer added, since the network callback can arrive after that. Any other
     * exception is printed rather than propagated.
     */
    private fun setupArtTabs() {
        var commonNavigator: CommonNavigator? = null
        try {
            if (!isAdded) {
                return
            }

            val viewPager = requireView().findViewById<ViewPager>(R.id.home_vp_art_content)

            // The adapter is built on childFragmentManager, so page fragments are nested under
            // this one. The adapter receives the list object current at this moment, while the
            // navigator reads the artTypes field on every call. That is why the whole setup is
            // redone each time artTypes is reassigned.
            val pagerAdapter = ArticleTabAdapter(childFragmentManager, this.artTypes, 0)

            viewPager?.adapter = pagerAdapter

            commonNavigator = CommonNavigator(this.requireContext())

            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return artTypes.size
                }

                override fun getIndicator(context: Context): IPagerIndicator? {
                    val linePagerIndicator = LinePagerIndicator(context)

                    // 设置指示器颜色
                    linePagerIndicator.setColors(Color.parseColor("#FE6F61"))
                    linePagerIndicator.lineHeight = 10f  // 指示器高度
                    linePagerIndicator.roundRadius = 6f

                    // 设置指示器模式
                    linePagerIndicator.mode = 2

                    return linePagerIndicator
                }

                // The title view is built with the fragment's context rather than the context
                // parameter. The click closure captures index, so tapping the third title sets
                // currentItem to 2.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val scalePagerTitleView = ScaleTransitionPagerTitleView(this@HomeFragment.requireContext())

                    // 普通尺寸颜色
                    scalePagerTitleView.setNormalColor(Color.parseColor("#999999"))

                    // 选中尺寸字体颜色
                    scalePagerTitleView.setSelectedColor(Color.parseColor("#000000"))

                    // 初始化普通尺寸文本显示
                    scalePagerTitleView.text = "${artTypes[index].art_typename}"

                    // 初始化padding值
                    scalePagerTitleView.setPadding(25, 0, 25, 0)

                    // 初始化字体大小值
                    scalePagerTitleView.textSize = 18f

                    scalePagerTitleView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            this@HomeFragment.view?.findViewById<ViewPager>(R.id.home_vp_art_content)
                                ?.currentItem = index
                        }
                    })

                    return scalePagerTitleView
                }
            }

            // The navigator must be set before binding, so the indicator has titles to move across
            // when ViewPagerHelper forwards the pager's scroll and selection callbacks.
            this.requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)?.navigator = commonNavigator

            // 指示器与ViewPager联动
            ViewPagerHelper.bind(
                this.requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type),
                this.requireView().findViewById<ViewPager>(R.id.home_vp_art_content)
            )

            // Selects the first category and also tells the indicator directly. This puts the
            // highlight on the first title even when the pager was already at position 0 and fires
            // no page change.
            this.requireView().findViewById<ViewPager>(R.id.home_vp_art_content)
                ?.setCurrentItem(0, true)
            this.requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type)
                ?.onPageSelected(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the user id, wrapped in BaseRequest and serialized to JSON, to the category endpoint.
     * The response either refreshes both the cache and the tabs or, on failure, falls back to the
     * cached copy.
     */
    private fun requestArtTypes() {
        val articleVideoTypeRequest = ArticleVideoTypeRequest(
            this.getUserId()
        )

        val baseRequest = BaseRequest(articleVideoTypeRequest)
        val requestJson = Gson().toJson(baseRequest)

        ApiHttpClient.getInstance()
            .apiService
            .getArticleVideoTitleTypeData(AppConfig.getArticleVideoTypeUrl(), requestJson)
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ArticleVideoTypeResponse>() {
                override fun onReqSuccess(result: ArticleVideoTypeResponse) {
                    // Only ret "ok" with non-null datas changes anything. Any other ret shows
                    // return_msg in a toast and leaves the tabs and cache untouched, without the
                    // cache fallback used on a network failure.
                    if (result.ret == "ok") {
                        result.datas?.let {
                            val mSaveToLocalData = Gson().toJson(result.datas)
                            mPrint(
                                this@HomeFragment, logTag,
                                "测试本地保存[存进]文章标题::[mSaveToLocalData=$mSaveToLocalData]"
                            )

                            // The cache key from getCacheKey is stored beside the list, under a
                            // separate mark key. That key is read only once per fragment through
                            // cacheKeyLazy and is "-1" when its preference is absent.
                            PrefsReader.putString(
                                MyApplication.mappContext,
                                AppConfig.getArtTypesMarkKey(), this@HomeFragment.getCacheKey()
                            )
                            PrefsReader.putString(
                                MyApplication.mappContext,
                                AppConfig.getArtTypesKey(), mSaveToLocalData
                            )

                            this@HomeFragment.artTypes = it
                            this@HomeFragment.setupArtTabs()
                        }
                    } else {
                        ToastUtils.show("${result.return_msg}")
                    }
                }

                override fun onReqFailed(errMsg: String?) {
                    mPrint(this@HomeFragment, logTag, "onRequestArtTypeData::onReqFailed::[errMsg = $errMsg]")

                    // A failure replaces artTypes with the cached list. An empty cache produces a
                    // toast with the error and no tab rebuild. A non-empty cache builds the tabs
                    // exactly as a successful response would.
                    this@HomeFragment.artTypes = this@HomeFragment.readCachedArtTypes()
                    if (this@HomeFragment.artTypes.size == 0) {
                        ToastUtils.show("获取文章标题失败: $errMsg")
                    } else {
                        this@HomeFragment.setupArtTabs()
                    }
                }

                override fun onReqComplete() {
                }
            })
    }

    @Subscribe
    fun updateSignGuideStatus(event: SignGuideEvent?) {
        mPrint(this, "TAG", "收到了显示签到的引导.. : ${event?.type}")
        mPrint(this, "TAG", "收到了显示签到的引导.. : ${event?.signBean}")

        // signBean is overwritten by every non-null event before the type is checked, and a null
        // signBean ends the handling. Type "sign" only sets needShowSignGuide, so the guide waits
        // for the next onResume. Type "sign_close" shows the guide at once when the fragment is
        // visible; otherwise it sets the flag and asks the activity to open tab "0". Any other
        // type changes only signBean.
        if (event == null) {
            return
        }

        this.signBean = event.signBean
        if (this.signBean == null) {
            return
        }

        if ("sign" == event.type) {
            mPrint(this, this.logTag, "收到了可以刷新 显示签到引导的状态消息...")
            this.needShowSignGuide = true
        } else if ("sign_close" == event.type) {
            if (!this.isVisible) {
                this.needShowSignGuide = true

                this.activity?.let {
                    if (!it.isFinishing) {
                        ArticleRouter.openTab(this.activity!!, "0", true)
                    }
                }
            } else {
                this.showSignGuide(this.signBean)
            }
        }
    }

    // 显示签到引导
    private fun showSignGuide(signBean: BottomMenuDataResponse.DatasBean.GuideBean.SignBean?) {
        // Clearing the flag first means each request shows the guide at most once, even if
        // onResume runs again while the guide is up.
        this.needShowSignGuide = false

        val enterAlphaAnimation = AlphaAnimation(0.0f, 1.0f)
        enterAlphaAnimation.duration = 600
        enterAlphaAnimation.fillAfter = true  //设置动画的最后一帧是保持在View上面

        val exitAlphaAnimation = AlphaAnimation(1.0f, 0.0f)
        exitAlphaAnimation.duration = 600
        exitAlphaAnimation.fillAfter = true  //设置动画的最后一帧是保持在View上面

        // The page highlights the top-right float image, dims the rest of the screen with a
        // translucent background, uses 600 ms fades in and out, and can be dismissed by a tap
        // anywhere.
        val signGuideView = GuidePage.newInstance()
        signGuideView.addHighLight(this.requireView().findViewById<ImageView>(R.id.home_image_top_right))
        signGuideView.setBackgroundColor(Color.parseColor("#50000000"))
        signGuideView.setEnterAnimation(enterAlphaAnimation)
        signGuideView.setExitAnimation(exitAlphaAnimation)
        signGuideView.setLayoutRes(R.layout.home_sing_guide_view)
        signGuideView.setEverywhereCancelable(true)
        signGuideView.setOnLayoutInflatedListener(object : OnLayoutInflatedListener {
            // Fills the inflated layout from signBean; a null bean or field shows the text "null"
            // through the string templates. The close button only removes the guide. The action
            // button removes it and then opens tab "2" if the activity is still alive.
            override fun onLayoutInflated(view: View?, controller: Controller) {
                view?.let {
                    val title: TextView = it.findViewById(R.id.home_content_ing_guide_view_title)
                    val tip: TextView = it.findViewById(R.id.home_content_ing_guide_view_tip)
                    val btn: TextView = it.findViewById(R.id.home_content_ing_guide_view_btn)
                    val close: ImageView = it.findViewById(R.id.home_content_ing_guide_view_close)

                    title.text = "${signBean?.content}"
                    tip.text = "${signBean?.tip}"
                    btn.text = "${signBean?.btn}"

                    close.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mPrint(this@HomeFragment, logTag, "引导关闭")
                            controller.remove()
                        }
                    })

                    btn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            mPrint(this@HomeFragment, logTag, "引导签到")
                            controller.remove()

                            if ((this@HomeFragment.activity != null) && (!this@HomeFragment.activity!!.isFinishing)) {
                                ArticleRouter.openTab(this@HomeFragment.activity!!, "2", true)
                            }
                        }
                    })
                }
            }
        })


        // The guide is attached to this fragment. alwaysShow(true) lets it appear every time
        // instead of only once for its label. The changed-listener only logs.
        val guide = NewbieGuide.with(this)
        guide.setLabel("home_sing_guide")
        guide.addGuidePage(signGuideView)
        guide.alwaysShow(true)
        guide.setOnGuideChangedListener(object : OnGuideChangedListener {
            override fun onRemoved(controller: Controller) {
                mPrint(this@HomeFragment, logTag, "引导 移除了")
            }

            override fun onShowed(controller: Controller) {
                mPrint(this@HomeFragment, logTag, "引导 显示了")
            }
        })

        guide.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showTopGuideView(event: TopGuideEvent) {
    }

    /**
     * Both getters read lazy delegates, so the account id and the cache key are fetched on first
     * use and stay fixed for the life of this fragment instance, even if the stored values change
     * later.
     */
    private fun getUserId(): String {
        return this.userIdLazy
    }

    private fun getCacheKey(): String {
        return this.cacheKeyLazy
    }

    private val logTag: String = "HomeFragment"
    private val userIdLazy: String by lazy {
        AccountManager.getUserId()
    }
    private val cacheKeyLazy: String by lazy {
        PrefsReader.get(
            MyApplication.mappContext,
            AppConfig.keyArtVidMenuVersion(), "-1"
        )
    }

    /**
     * This is a nested class without an outer reference, so it reaches the fragment through an
     * explicit field. The clicked view's tag carries the item index as a string.
     */
    private class ArtTypeClickListener(
        private val list: MutableList<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean>,
        private val fragment: HomeFragment
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            fragment.showUserTaskDialog("${v?.tag}", list)
        }
    }

    // 用户任务窗
    private fun showUserTaskDialog(
        index: String,
        list: MutableList<BottomMenuDataResponse.DatasBean.ScrollHotQueryBean>
    ) {
        // The string tag is parsed back into an index and checked against the list size. The
        // dialog opens only while the activity exists and is not finishing. Failures inside the
        // try are only printed.
        val ind = Integer.parseInt(index)
        if (list.size > ind) {
            try {
                if (this.activity == null) {
                    return
                }
                if (!this.activity!!.isFinishing) {
                    // The dialog takes parallel lists under fixed bundle keys. Here each list
                    // holds one entry for the tapped item, with an empty title, and taskType is 1.
                    // The ArrayList casts hold because Kotlin's mutableListOf builds a
                    // java.util.ArrayList.
                    val picList: MutableList<String> = mutableListOf()
                    val linkList: MutableList<String> = mutableListOf()
                    val titleList: MutableList<String> = mutableListOf()
                    val optTypeList: MutableList<String> = mutableListOf()

                    val taskDialog = NewUserTaskDialog()
                    val bundle = Bundle()
                    picList.add("${list[ind].url}")
                    linkList.add("${list[ind].linkUrl}")
                    titleList.add("")
                    optTypeList.add("${list[ind].opttype}")
                    bundle.putStringArrayList("linkList", linkList as ArrayList<String>?) //传递连接
                    bundle.putStringArrayList("picList", picList as ArrayList<String>?) //传递图片
                    bundle.putStringArrayList("titleList", titleList as ArrayList<String>?)
                    bundle.putStringArrayList("optList", optTypeList as ArrayList<String>?) //传递操作类型
                    bundle.putInt("taskType", 1)
                    taskDialog.arguments = bundle
                    val dialogTransaction =
                        this.childFragmentManager.beginTransaction()
                    // The dialog is added through a child-fragment transaction under a fixed tag.
                    // commit() throws if the state has already been saved, and the catch would
                    // then print that exception.
                    dialogTransaction.add(taskDialog, "userTaskTSDialog")
                    dialogTransaction.commit()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 文章类型弹框
    private fun showArtTypePopup() {
        // The popup is shown below the category indicator before its grid gets an adapter. With no
        // categories it still appears, as an empty grid, alongside a toast.
        val inflater: LayoutInflater = LayoutInflater.from(this.requireContext())
        val drawable: Drawable? = this.requireContext().resources.getDrawable(android.R.color.white)

        val customView: View = inflater.inflate(R.layout.content_art_type_layout, null)
        val recyclerView: RecyclerView = customView.findViewById(R.id.contentArtTypeRecyclerV)

        // The grid has four columns, so eight categories fill two rows.
        val gridLayoutManager = GridLayoutManager(this.requireContext(), 4)
        recyclerView.layoutManager = gridLayoutManager

        // 创建PopupWindow对象
        val popupWindow = PopupWindow(this.requireContext())

        // 设置PopupWindow的内容
        popupWindow.contentView = customView

        // 设置PopupWindow的焦点、背景和宽高
        popupWindow.isFocusable = true
        popupWindow.setBackgroundDrawable(drawable)
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        popupWindow.isTouchable = true

        popupWindow.showAsDropDown(this.requireView().findViewById<MagicIndicator>(R.id.home_mi_art_type), 0, 0)

        if (this.artTypes.size > 0) {
            val artTypeAdapter = ArticleTypeAdapter(this.requireContext(), this.artTypes)

            artTypeAdapter.setListener(object : ItemClickListener2 {
                // Picking a category closes the popup and moves the indicator straight to the
                // position: onPageSelected plus onPageScrolled with zero offset lands it without
                // animation. The pager then switches without smooth scrolling. The position
                // indexes the same artTypes list that the pager uses.
                override fun onRecyclerViewClick(v: View?, position: Int) {
                    popupWindow.dismiss()

                    this@HomeFragment.view?.findViewById<MagicIndicator>(R.id.home_mi_art_type)
                        ?.onPageSelected(position)

                    this@HomeFragment.view
                        ?.findViewById<MagicIndicator>(R.id.home_mi_art_type)?.onPageScrolled(position, 0f, 0)

                    this@HomeFragment.view
                        ?.findViewById<ViewPager>(R.id.home_vp_art_content)?.setCurrentItem(position, false)
                }
            })

            recyclerView.adapter = artTypeAdapter
        } else {
            ToastUtils.show("获取文章分类失败")
        }
    }
}
