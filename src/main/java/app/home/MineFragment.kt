/*
 * Shows the signed-in user's "mine" screen: profile, balances, shortcut menus, share buttons, a
 * banner and a bottom grid of menu items, all filled from one user-info response. Data flows from
 * requestMineInfo into mineData, then into bindUserInfo on the first successful response or
 * bindSummary on later ones, so only the message dot, account figures and invite block are
 * refreshed after the first load. Clicks read the stored mineData to find the link, share type or
 * open type for the tapped view, and an empty link on a share entry triggers requestShareData and
 * then shareByChannel. Reloads happen on view creation, on a RefreshEvent tagged "mine", and
 * whenever the fragment is shown again.
 */
package app.home

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.MineMenuAdapter
import app.listener.ItemClickListener2
import app.client.main.listener.ShareCallback
import app.client.main.share.ShareManager
import app.client.main.share.ShareSdk
import app.client.main.share.ShareSystem
import app.util.AppConfig
import app.util.ArticleRouter
import app.util.NetworkUtils
import app.util.PrefsReader
import app.util.ToastUtils
import app.client.main.util.UtilsString
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect
import cn.bingoogolapple.bgabanner.BGABanner
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.event.RefreshEvent
import com.norrofen.qq.net.AppUrl
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.MineInfoRequest
import com.norrofen.qq.net.request.MineSTRequest
import com.norrofen.qq.net.response.MineInfoResponse
import com.norrofen.qq.net.response.MineSTResponse
import com.norrofen.qq.widget.CircleImageView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener for every tappable view and as the item listener of the
 * bottom-menu adapter, so onClick and onRecyclerViewClick both route through the single stored
 * mineData snapshot.
 */
class MineFragment : BaseFragment(), View.OnClickListener, ItemClickListener2 {


    /**
     * Top-bar views; the whole toolbar layout is hidden at the end of initViews, but its text
     * still gets the user name in bindUserInfo, and the message and setting icons keep their click
     * listeners.
     */
    private lateinit var mToolBarLayout: LinearLayout
    private lateinit var mToolBarText: TextView
    private lateinit var mTopBarMsgImage: ImageView
    private lateinit var mTopBarMsgDot: TextView
    private lateinit var mTopBarSettingImage: ImageView

    // 用户信息
    private lateinit var mTopUserInfoHeaderImage: CircleImageView
    /**
     * Profile and invite-code views, filled from userInfo.info; the copy button copies the same
     * usercode shown in the text.
     */
    private lateinit var mTopUserInfoNickText: TextView
    private lateinit var mTopUserInfoInvCodeText: TextView
    private lateinit var mTopUserInfoInvCodeCopy: TextView
    private lateinit var mTopUserInfoShareLevelImage: ImageView

    // 汇总信息
    private lateinit var mTopUserAccountLayout: LinearLayout
    /**
     * Balance, income and today-income figures; each layout is clickable and opens its own URL
     * from userInfo.account.
     */
    private lateinit var mTopUserAccountText: TextView
    private lateinit var mTopUserInComeLayout: LinearLayout
    private lateinit var mTopUserInComeText: TextView

    /**
     * Today-income block, refreshed by both bindUserInfo and bindSummary like the other two
     * figures.
     */
    private lateinit var mTopUserTodayInComeLayout: LinearLayout
    private lateinit var mTopUserTodayIncomeText: TextView

    // 中间快捷功能
    private lateinit var mCenterMenuTXLayout: LinearLayout
    /**
     * First of the three shortcut entries, bound from menu.center index 0; the index is fixed, so
     * server order decides which item lands here.
     */
    private lateinit var mCenterMenuTXImage: ImageView
    private lateinit var mCenterMenuTXText: TextView

    private lateinit var mCenterMenuQBLayout: LinearLayout
    /**
     * Second shortcut entry, bound from menu.center index 1.
     */
    private lateinit var mCenterMenuQBImage: ImageView
    private lateinit var mCenterMenuQBText: TextView

    private lateinit var mCenterMenuKFLayout: LinearLayout
    /**
     * Third shortcut entry, bound from menu.center index 2; none of the three is bound unless
     * center has at least three items.
     */
    private lateinit var mCenterMenuKFImage: ImageView
    private lateinit var mCenterMenuKFText: TextView

    /**
     * Invite block: icon, title, optional coloured sub-line and red dot, all from menu.invt and
     * refreshed on every response.
     */
    private lateinit var mCenterMenuInvLayout: ConstraintLayout
    private lateinit var mCenterMenuInvLeftImage: ImageView
    private lateinit var mCenterMenuInvTopText: TextView
    private lateinit var mCenterMenuInvBottomText: TextView
    private lateinit var mCenterMenuInvRedDot: TextView

    // 分享入口
    private lateinit var mCenterMenuShareLayout: LinearLayout

    /**
     * Share button bound from menu.share index 0; binding needs four share items, otherwise the
     * whole share row is hidden.
     */
    private lateinit var mCenterMenuShareWXLayout: LinearLayout
    private lateinit var mCenterMenuShareWXImage: ImageView
    private lateinit var mCenterMenuShareWXText: TextView

    /**
     * Share button bound from menu.share index 1.
     */
    private lateinit var mCenterMenuSharePYQLayout: LinearLayout
    private lateinit var mCenterMenuSharePYQImage: ImageView
    private lateinit var mCenterMenuSharePYQText: TextView

    /**
     * Share button bound from menu.share index 2.
     */
    private lateinit var mCenterMenuShareQQLayout: LinearLayout
    private lateinit var mCenterMenuShareQQImage: ImageView
    private lateinit var mCenterMenuShareQQText: TextView

    /**
     * Share button bound from menu.share index 3.
     */
    private lateinit var mCenterMenuShareQrCodeLayout: LinearLayout
    private lateinit var mCenterMenuShareQrCodeImage: ImageView
    private lateinit var mCenterMenuShareQrCodeText: TextView

    // 轮播图
    private lateinit var mCenterMenuBanner: BGABanner

    /**
     * Bottom grid of menu items, four columns, fed by menu.bottom through bottomMenuAdapter.
     */
    private lateinit var mBottomMenuListView: RecyclerView

    /**
     * Prompt row shown in onResume when notifications appear disabled; its button opens the
     * notification settings.
     */
    private lateinit var mPushIsOpenLayout: LinearLayout
    private lateinit var mPushToOpenBtn: TextView

    /**
     * Last successful user-info payload; null means nothing has been bound yet, which makes the
     * next response go through the full bindUserInfo instead of bindSummary, and every click
     * handler bails out while it is null.
     */
    private var mineData: MineInfoResponse.DatasBean? = null

    // 菜单列表适配器
    private var bottomMenuAdapter: MineMenuAdapter? = null

    /**
     * Log tag used with Log and mPrint.
     */
    private val tag = "MineFragment"

    /**
     * Read once, on the first request that needs it, then reused for every later info and share
     * request made by this fragment instance.
     */
    private val token: String by lazy { AppConfig.userToken() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching; the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mime_layout, container, false)
    }

    /**
     * Views are looked up before initData so the request callback can bind into them, and the
     * EventBus registration pairs with the unregister in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBar(view.findViewById(R.id.mine_fill_statue_bar_view))
        initViews(view)
        initData()
        EventBus.getDefault().register(this)
    }

    /** A re-tap on the mine tab asks for the user data again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: RefreshEvent) {
        // Only events tagged "mine" reload; other tabs post the same event type with their own
        // tags.
        if (event.tag == "mine") initData()
    }

    /**
     * Reloads each time the fragment becomes visible again, for example after switching tabs with
     * show/hide, but only when a network is available; hiding does nothing beyond logging.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            Log.i(tag, "请求用户数据")
            if (NetworkUtils.isNetworkAvailable()) {
                requestMineInfo()
            } else {
                ToastUtils.showNoNetwork()
            }
        } else {
            Log.i(tag, "不需要请求")
        }
    }

    /**
     * Unregistered before super so no RefreshEvent reaches onRefresh after the views are gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Checked on every resume so the prompt disappears once the user enables notifications in
     * settings and returns; any exception from the check hides the prompt instead of crashing.
     */
    override fun onResume() {
        super.onResume()
        try {
            if(!ToastUtils.isNotificationEnabled(context)) {
                mPushIsOpenLayout.visibility = View.VISIBLE
            } else {
                mPushIsOpenLayout.visibility = View.GONE
            }
        }catch (e: Exception) {
            mPushIsOpenLayout.visibility = View.GONE
        }
    }

    /**
     * Shared entry for the first load and RefreshEvent reloads; without a network it only shows
     * the no-network toast and leaves the current views as they are.
     */
    private fun initData() {
        if (NetworkUtils.isNetworkAvailable()) {
            requestMineInfo()
        } else {
            ToastUtils.showNoNetwork()
        }
    }

    /**
     * Caches every view reference and wires click listeners; must run before any bind method,
     * since all view fields are lateinit and an early access would throw.
     */
    private fun initViews(view: View) {
        // 布局中必须包含滚动容器
        view.findViewById<View>(R.id.home_scroll_view) as NestedScrollView

        // Each cast fails with an exception if the layout id is missing or of another view type,
        // so layout and field types must stay in step.
        mToolBarLayout = view.findViewById<View>(R.id.home_toolbar_layout) as LinearLayout
        mToolBarText = view.findViewById<View>(R.id.home_toolbar_txt) as TextView

        mTopBarMsgImage = view.findViewById<View>(R.id.home_msg_btn) as ImageView
        mTopBarMsgDot = view.findViewById<View>(R.id.home_msg_red_dot) as TextView

        mTopBarSettingImage = view.findViewById<View>(R.id.home_setting_btn) as ImageView

        mTopUserInfoHeaderImage = view.findViewById<View>(R.id.home_user_info_image) as CircleImageView
        mTopUserInfoNickText = view.findViewById<View>(R.id.home_user_info_name_text) as TextView
        mTopUserInfoInvCodeText = view.findViewById<View>(R.id.home_user_info_invcode_text) as TextView
        mTopUserInfoInvCodeCopy = view.findViewById<View>(R.id.home_user_info_invcode_btn) as TextView
        mTopUserInfoShareLevelImage = view.findViewById<View>(R.id.home_user_info_limage) as ImageView

        mTopUserAccountLayout = view.findViewById<View>(R.id.home_user_info_layout) as LinearLayout
        mTopUserAccountText = view.findViewById<View>(R.id.home_user_info_layout_money_text) as TextView

        mTopUserInComeLayout = view.findViewById<View>(R.id.home_user_info_layout_in) as LinearLayout
        mTopUserInComeText = view.findViewById<View>(R.id.home_user_info_layout_in_text) as TextView

        mTopUserTodayInComeLayout = view.findViewById<View>(R.id.home_user_info_layout_today) as LinearLayout
        mTopUserTodayIncomeText = view.findViewById<View>(R.id.home_user_info_layout_today_text) as TextView

        mCenterMenuTXLayout = view.findViewById<View>(R.id.home_tx_layout) as LinearLayout
        mCenterMenuTXImage = view.findViewById<View>(R.id.home_tx_image) as ImageView
        mCenterMenuTXText = view.findViewById<View>(R.id.home_tx_text) as TextView

        mCenterMenuQBLayout = view.findViewById<View>(R.id.home_qb_layout) as LinearLayout
        mCenterMenuQBImage = view.findViewById<View>(R.id.home_qb_image) as ImageView
        mCenterMenuQBText = view.findViewById<View>(R.id.home_qb_text) as TextView

        mCenterMenuKFLayout = view.findViewById<View>(R.id.home_service_layout) as LinearLayout
        mCenterMenuKFImage = view.findViewById<View>(R.id.home_service_image) as ImageView
        mCenterMenuKFText = view.findViewById<View>(R.id.home_service_text) as TextView

        mCenterMenuInvLayout = view.findViewById<View>(R.id.home_share_invc_layout) as ConstraintLayout
        mCenterMenuInvLeftImage = view.findViewById<View>(R.id.home_share_invc_image) as ImageView
        mCenterMenuInvTopText = view.findViewById<View>(R.id.home_share_invc_text) as TextView
        mCenterMenuInvBottomText = view.findViewById<View>(R.id.home_share_invc_text_2) as TextView
        mCenterMenuInvRedDot = view.findViewById<View>(R.id.home_invc_red_dot) as TextView

        // 分享入口
        mCenterMenuShareLayout = view.findViewById<View>(R.id.home_share_menu_layout) as LinearLayout

        mCenterMenuShareWXLayout = view.findViewById<View>(R.id.home_share_btn_wx) as LinearLayout
        mCenterMenuShareWXImage = view.findViewById<View>(R.id.home_share_image_wx) as ImageView
        mCenterMenuShareWXText = view.findViewById<View>(R.id.home_share_text_wx) as TextView

        mCenterMenuSharePYQLayout = view.findViewById<View>(R.id.home_share_pyq_wx) as LinearLayout
        mCenterMenuSharePYQImage = view.findViewById<View>(R.id.home_share_image_pyq) as ImageView
        mCenterMenuSharePYQText = view.findViewById<View>(R.id.home_share_text_pyq) as TextView

        mCenterMenuShareQQLayout = view.findViewById<View>(R.id.home_share_qq) as LinearLayout
        mCenterMenuShareQQImage = view.findViewById<View>(R.id.home_share_image_qq) as ImageView
        mCenterMenuShareQQText = view.findViewById<View>(R.id.home_share_text_qq) as TextView

        mCenterMenuShareQrCodeLayout = view.findViewById<View>(R.id.home_share_qrcode) as LinearLayout
        mCenterMenuShareQrCodeImage = view.findViewById<View>(R.id.home_share_image_qrcode) as ImageView
        mCenterMenuShareQrCodeText = view.findViewById<View>(R.id.home_share_text_qrcode) as TextView

        mCenterMenuBanner = view.findViewById<View>(R.id.home_banner_layout) as BGABanner

        mBottomMenuListView = view.findViewById<View>(R.id.home_list_menu) as RecyclerView

        mPushIsOpenLayout = view.findViewById<View>(R.id.push_layout) as LinearLayout
        mPushToOpenBtn = view.findViewById<View>(R.id.push_btn) as TextView

        // Four columns, so menu.bottom items fill rows of four, e.g. nine items give three rows
        // (4, 4, 1).
        mBottomMenuListView.layoutManager = GridLayoutManager(context, 4)
        // Turned off so the grid scrolls with the outer NestedScrollView instead of scrolling on
        // its own.
        mBottomMenuListView.isNestedScrollingEnabled = false

        // 绑定点击事件
        mTopBarMsgImage.setOnClickListener(this)
        mTopBarSettingImage.setOnClickListener(this)
        mTopUserInfoHeaderImage.setOnClickListener(this)

        mTopUserInfoInvCodeCopy.setOnClickListener(this)

        mTopUserAccountLayout.setOnClickListener(this)
        mTopUserInComeLayout.setOnClickListener(this)
        mTopUserTodayInComeLayout.setOnClickListener(this)

        mCenterMenuTXLayout.setOnClickListener(this)
        mCenterMenuQBLayout.setOnClickListener(this)
        mCenterMenuKFLayout.setOnClickListener(this)

        mCenterMenuInvLayout.setOnClickListener(this)

        // 分享
        mCenterMenuShareWXLayout.setOnClickListener(this)
        mCenterMenuSharePYQLayout.setOnClickListener(this)
        mCenterMenuShareQQLayout.setOnClickListener(this)
        mCenterMenuShareQrCodeLayout.setOnClickListener(this)

        mPushToOpenBtn.setOnClickListener(this)

        // 隐藏顶部标题栏
        mToolBarLayout.visibility = View.GONE
    }


    /**
     * Glide is bound to the application context here, so loads are not tied to this fragment's
     * lifecycle and keep running after the fragment stops.
     */
    private fun loadImage(url: String, imageView: ImageView) {
        Glide.with(MyApplication.mappContext).asBitmap().load(url).into(imageView)
    }

    /**
     * Fetches share parameters for one share type, e.g. "weixin", and hands them to
     * shareByChannel; it is only called from onClick when the tapped share item has no link of its
     * own.
     */
    private fun requestShareData(shareType: String) {
        val mineSTRequest = MineSTRequest(token, shareType)
        val datas = BaseRequest(mineSTRequest)
        val jsonFrom = Gson().toJson(datas)
        // The request body is the token and share type wrapped in BaseRequest and serialised to
        // JSON, sent together with the share opt type from AppConfig.
        ApiHttpClient.getInstance().apiService.getMineSTInfoData(AppConfig.mineShareOptType(), jsonFrom)
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<MineSTResponse>() {
                override fun onReqSuccess(result: MineSTResponse) {
                    // Any ret other than "ok" shows the server's return_msg; a null datas with
                    // "ok" does nothing at all.
                    if (result.ret == "ok") {
                        if (result.datas != null) {
                            val requestMsg = "" + result.datas.url
                            // An empty URL means the share cannot be built yet: the three SDK
                            // channel types get a generic retry message, while any other type,
                            // such as "qrcode", gets the message about the QR code still being
                            // generated.
                            if (requestMsg == "") {
                                var msg = "正在生成收徒二维码，请稍后重新分享"
                                if (
                                    shareType == "weixin"
                                    || shareType == "qq"
                                    || shareType == "weixintmline"
                                    ) {
                                    msg = "获取分享参数失败，请重新分享"
                                }
                                ToastUtils.show(msg)
                            } else {
                                // Only reached with a non-empty URL; the response's datas bean is
                                // passed on whole.
                                shareByChannel(shareType, result.datas)
                            }
                        }
                    } else {
                        ToastUtils.show("${result.return_msg}")
                    }
                }

                // Network failures and completion are ignored, so a failed share request gives the
                // user no feedback.
                override fun onReqFailed(errMsg: String?) {}
                override fun onReqComplete() {}
            })
    }
    // 分享到不同的渠道
    private fun shareByChannel(shareTypeIn: String, bean: MineSTResponse.DatasBean?) {
        // Called only from requestShareData's success path; a null bean ends the share silently.
        if(bean == null){
            return
        }
        val shareTitle = "${bean.title}"
        val shareDesc = "${bean.text}"
        val shareImage = "${bean.pic}"
        val shareUrl = "${bean.url}"
        val shareWxUrl = "${bean.wxurl}"
        // Each branch hands the same fields to ShareManager with a kind ("st", or "pic" for
        // "qrcode") and a target from AppConfig; ShareManager then calls back either the
        // system-share path or the SDK path. A type not listed here does nothing.
        when (shareTypeIn) {
            "weixin" -> {
                // "weixin" passes the bean's wxurl as the last URL argument, unlike "qq", which
                // repeats url.
                ShareManager.share("st", "${AppConfig.wxTarget()}", shareTitle,
                    shareDesc, shareImage, shareUrl, shareWxUrl, object: ShareCallback {
                    // The system-share fallback needs a live activity: activity is read again and
                    // checked against null and isFinishing before ShareSystem is given it.
                    override fun onShareSystemJarCall(shareName: String?, shareContextCall: String) {
                        if(activity != null) {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                ShareSystem.shareText(innerActivity, shareContextCall)
                            }
                        }
                    }

                    // In this callback a "video" type shares as video; every other type shares as
                    // a web page through ShareSdk.
                    override fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String) {
                        if("video" == shareTypeCall) {
                            ShareSdk.shareWxVideo(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                        } else {
                            ShareSdk.shareWxWebPage(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                        }
                    }
                })
            }

            "weixintmline" -> {
                // Same as "weixin" except for the timeline target and the timeline variants of the
                // ShareSdk calls.
                ShareManager.share("st", "${AppConfig.wxTimelineTarget()}", shareTitle,
                    shareDesc, shareImage, shareUrl, shareWxUrl, object: ShareCallback {
                    override fun onShareSystemJarCall(shareName: String?, shareContextCall: String) {
                        if(activity != null) {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                ShareSystem.shareText(innerActivity, shareContextCall)
                            }
                        }
                    }

                    // Mirrors the "weixin" split: "video" goes to shareTimelineVideo, anything
                    // else to shareTimelineWebPage.
                    override fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String) {
                        if("video" == shareTypeCall) {
                            ShareSdk.shareTimelineVideo(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                        } else {
                            ShareSdk.shareTimelineWebPage(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                        }
                    }
                })
            }

            "qq" -> {
                // For "qq" the plain url is passed twice, so wxurl is never used on this channel.
                ShareManager.share("st", "${AppConfig.qqTarget()}", shareTitle,
                    shareDesc, shareImage, shareUrl, shareUrl, object: ShareCallback {
                    override fun onShareSystemJarCall(shareName: String?, shareContextCall: String) {
                        if(activity != null) {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                ShareSystem.shareText(innerActivity, shareContextCall)
                            }
                        }
                    }

                    // Unlike the other SDK callbacks this one needs the activity, so it is skipped
                    // when the fragment is detached or the activity is finishing; the UI listener
                    // passed along is an EmptyUiListener.
                    override fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String) {
                        activity?.let {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                ShareSdk.shareToQQ(innerActivity, shareTitleCall, shareDescCall, shareUrlCall, shareImageUrlCall, EmptyUiListener())
                            }
                        }
                    }
                })
            }

            "qrcode" -> {
                // "qrcode" uses the "pic" kind, and the system fallback shares an image rather
                // than text.
                ShareManager.share("pic", "${AppConfig.wxTarget()}", shareTitle,
                    shareDesc, shareImage, shareUrl, shareWxUrl, object: ShareCallback {
                    override fun onShareSystemJarCall(shareName: String?, shareContextCall: String) {
                        if(activity != null) {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                // shareContextCall is passed to ShareSystem as the image to share
                                // in this branch, not as text.
                                ShareSystem.shareImage(innerActivity, shareContextCall)
                            }
                        }
                    }

                    override fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String) {
                        // The URL from the callback is first run through
                        // UtilsString.decodeStrToUTF8 and only then passed to shareQrCode.
                        val qrCodeUrl = UtilsString.decodeStrToUTF8(shareUrlCall)
                        ShareSdk.shareQrCode(qrCodeUrl)
                    }
                })
            }
        }
    }

    // 获取用户参数
    private fun requestMineInfo() {
        // Builds the same BaseRequest JSON envelope as requestShareData, carrying only the token.
        val mineInfoRequest = MineInfoRequest(token)
        val datas = BaseRequest(mineInfoRequest)
        val jsonFrom = Gson().toJson(datas)

        // This URL is assembled only for the log line; the actual call below passes the opt type
        // and JSON separately.
        val url = AppUrl.APP_URL + "?opttype=INF_ME&jdata=$jsonFrom"
        mPrint(this, tag, "获取用户数据 url = $url")

        // The opt type comes from AppConfig.mineInfoOptType(), not from the "INF_ME" literal in
        // the logged URL.
        ApiHttpClient.getInstance().apiService.getMineInfoData(AppConfig.mineInfoOptType(), jsonFrom)
            .compose(NetworkScheduler.compose()).subscribe(object : ApiResponse<MineInfoResponse>() {
            override fun onReqSuccess(result: MineInfoResponse) {
                // A non-"ok" ret shows return_msg and keeps the old mineData; an "ok" with null
                // datas changes nothing.
                if (result.ret == "ok") {
                    result.datas?.let {
                        // The first payload triggers a full bind; later ones only update the
                        // message dot, figures and invite block through bindSummary, while
                        // mineData is replaced in both cases so clicks always use the newest
                        // links.
                        if(mineData == null) {
                            mineData = it
                            bindUserInfo(it)
                        } else {
                            mineData = it
                            bindSummary(it)
                        }
                    }
                } else {
                    ToastUtils.show("${result.return_msg}")
                }
            }

            // Failures are only logged; the screen keeps whatever it showed before.
            override fun onReqFailed(errMsg: String?) {
                mPrint(this@MineFragment, tag, "onRequestUserInfoData::onReqFailed::[errMsg = $errMsg]")
            }

            override fun onReqComplete() {}
        })
    }

    // 刷新用户数据
    private fun bindUserInfo(bean: MineInfoResponse.DatasBean) {

        // Full bind of a payload: every block is optional and is skipped when its part of the
        // response is null, leaving that block's views as they were.
        bean.userInfo?.let { userInfo ->
            userInfo.msg?.let {
                // The message icon image itself comes from the server, so the icon can change per
                // response.
                val msgUrl = it.picUrl
                loadImage(msgUrl, mTopBarMsgImage)

                // 红点标记
                if(it.redDotSign == "1") {
                    mTopBarMsgDot.visibility = View.VISIBLE
                } else {
                    mTopBarMsgDot.visibility = View.GONE
                }
            }

            // usercode is stored in PrefsReader under AppConfig.keyUserCode() only when non-null,
            // while the visible text still shows whatever the template renders.
            userInfo.info?.let {
                mToolBarText.text = "${it.username}"
                // 用户顶部
                val header = "" + it.headurl
                loadImage(header, mTopUserInfoHeaderImage)

                val name = "" + it.username
                mTopUserInfoNickText.text = name

                val invCode = "邀请码: ${it.usercode}"
                mTopUserInfoInvCodeText.text = invCode
                // Persisting here means the code saved in preferences follows the latest full bind
                // of this screen.
                it.usercode?.let { code -> PrefsReader.putString(MyApplication.mappContext, AppConfig.keyUserCode(), code) }
                mPrint(this, tag, "收徒等级::picUrl = ${it.stLevelPicUrl}")
                mPrint(this, tag, "分享等级::picUrl = ${it.shareLevelPicUrl}")
                // Only an exactly empty string hides the level image; the load on the next line
                // still runs in both cases.
                if(it.shareLevelPicUrl == "") {
                    mTopUserInfoShareLevelImage.visibility = View.GONE
                } else {
                    mTopUserInfoShareLevelImage.visibility = View.VISIBLE
                }
                // The image is loaded even when hidden, so a later show needs no reload, but an
                // empty URL is still handed to Glide.
                loadImage("" + it.shareLevelPicUrl, mTopUserInfoShareLevelImage)
            }

            // Figures are shown as the server sends them, with no formatting.
            userInfo.account?.let {
                mTopUserAccountText.text = "${it.account}"
                mTopUserInComeText.text = "${it.income}"
                mTopUserTodayIncomeText.text = "${it.todayAccount}"
            }

            // menu is nested under the userInfo check, so a payload without userInfo skips every
            // menu block as well.
            bean.menu?.let { menu ->

                menu.center?.let {
                    // All three entries need the list to have at least three items; with two items
                    // none of them is bound, and extra items beyond three are ignored.
                    if(it.size > 2) {
                        loadImage("" + it[0].picUrl, mCenterMenuTXImage)
                        mCenterMenuTXText.text = "" + it[0].title

                        loadImage("" + it[1].picUrl, mCenterMenuQBImage)
                        mCenterMenuQBText.text = "" + it[1].title

                        loadImage("" + it[2].picUrl, mCenterMenuKFImage)
                        mCenterMenuKFText.text = "" + it[2].title
                    }
                }

                // Invite block bound here and again on each bindSummary, so its title, icon, tip
                // and red dot stay current.
                menu.invt?.let {
                    val picUrl = "" + it.picUrl
                    val title = "" + it.title
                    val redDot = "" + it.redDotSign
                    loadImage(picUrl, mCenterMenuInvLeftImage)
                    mCenterMenuInvTopText.text = title
                    // The tip text is coloured as a whole with the server's colour string; without
                    // a tip the bottom text keeps its previous value.
                    if(it.titleTip != null) {
                        val text = it.titleTip?.value
                        val color = it.titleTip?.color
                        // parseColor expects a form such as "#FF5500" or "#80FF5500"; the span
                        // then covers index 0 to the full length of the tip text.
                        val colorInt = Color.parseColor("${color}")
                        val foreColor = ForegroundColorSpan(colorInt)
                        val spanTitle = "${text}"
                        val span = SpannableString(spanTitle)
                        // INCLUSIVE_EXCLUSIVE only matters if text is later inserted at the span's
                        // edges; here the text is set once.
                        span.setSpan(foreColor, 0, spanTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        mCenterMenuInvBottomText.text = span
                    }
                    // 红点标记
                    if(redDot == "1") {
                        mCenterMenuInvRedDot.visibility = View.VISIBLE
                    } else {
                        mCenterMenuInvRedDot.visibility = View.GONE
                    }
                }

                // 分享入口
                val share = menu.share
                // Four share items are needed to show the row; with three or fewer the row is
                // hidden, and onClick's own per-index size checks are looser than this one.
                if(share != null && share.size > 3) {
                    if(mCenterMenuShareLayout.visibility != View.VISIBLE) {
                        mCenterMenuShareLayout.visibility = View.VISIBLE
                    }
                    loadImage("" + share[0].picUrl, mCenterMenuShareWXImage)
                    mCenterMenuShareWXText.text = "" + share[0].title

                    loadImage("" + share[1].picUrl, mCenterMenuSharePYQImage)
                    mCenterMenuSharePYQText.text = "" + share[1].title

                    loadImage("" + share[2].picUrl, mCenterMenuShareQQImage)
                    mCenterMenuShareQQText.text = "" + share[2].title

                    loadImage("" + share[3].picUrl, mCenterMenuShareQrCodeImage)
                    mCenterMenuShareQrCodeText.text = "" + share[3].title
                } else {
                    mCenterMenuShareLayout.visibility = View.GONE
                }

                val bannerBeans = menu.banner
                // An empty or missing banner list hides the banner; otherwise all four lists are
                // built in the same order so one position indexes all of them.
                if(bannerBeans != null && bannerBeans.size > 0) {
                    mCenterMenuBanner.visibility = View.VISIBLE
                    // banner
                    val bannerList = ArrayList<String?>()
                    // Link, opt type and title lists are parallel to bannerList; titles are empty
                    // strings only so setData gets a list of the same length.
                    val linkUrlList = ArrayList<String?>()
                    val opttypeList = ArrayList<String?>()
                    val titleList = ArrayList<String?>()
                    // Each item adds exactly one entry to every list, keeping the indexes aligned:
                    // item 2's picture, link and opt type all sit at index 2.
                    for (item in bannerBeans) {
                        val picUrl = "${item.picUrl}"
                        val linkUrl = "${item.linkUrl}"
                        val opttype = "${item.opttype}"
                        bannerList.add(picUrl)
                        linkUrlList.add(linkUrl)
                        opttypeList.add(opttype)
                        titleList.add("")
                    }
                    mCenterMenuBanner.setTransitionEffect(TransitionEffect.Default)
                    // Auto-play only with two or more pictures, since a single picture has nothing
                    // to rotate to.
                    if(bannerList.size > 1) {
                        mCenterMenuBanner.setAutoPlayAble(true)
                    } else {
                        mCenterMenuBanner.setAutoPlayAble(false)
                    }
                    // The adapter assumes each model is a picture URL string and each item view is
                    // an ImageView.
                    mCenterMenuBanner.setAdapter { banner, itemView, model, position ->
                        val url = model as String
                        loadImage(url, itemView as ImageView)
                    }
                    mCenterMenuBanner.setData(bannerList, titleList)
                    // Tap handler: the position indexes the link and opt-type lists, and the
                    // activity must still be alive before routing.
                    mCenterMenuBanner.setDelegate { banner, itemView, model, position ->
                        activity?.let {
                            val innerActivity = activity
                            if(innerActivity != null && !innerActivity.isFinishing) {
                                // The size checks guard against a position outside the lists built
                                // for this bind.
                                if (linkUrlList.size > position && opttypeList.size > position) {
                                    val linkUrl = "" + linkUrlList[position]
                                    val optType = "" + opttypeList[position]
                                    // Known opt types switch to a fixed tab, e.g. "task" opens tab
                                    // "2"; any other value opens linkUrl as a web page.
                                    when(optType) {
                                        "home" -> {
                                            ArticleRouter.openTab(innerActivity, "0", true)
                                        }
                                        "video" -> {
                                            ArticleRouter.openTab(innerActivity, "1", true)
                                        }
                                        "task" -> {
                                            ArticleRouter.openTab(innerActivity, "2", true)
                                        }
                                        "me" -> {
                                            ArticleRouter.openTab(innerActivity, "3", true)
                                        }
                                        "st" -> {
                                            ArticleRouter.openTab(innerActivity, "4", true)
                                        }
                                        else -> {
                                            // An empty link with an unknown opt type makes the tap
                                            // do nothing.
                                            if(linkUrl != "") {
                                                ArticleRouter.openWebPage(innerActivity, linkUrl)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mCenterMenuBanner.visibility = View.GONE
                }

                // 列表
                val menuList = menu.bottom

                // Requires an attached context because the adapter is built with requireContext(),
                // which throws when detached.
                if (context != null && menuList != null) {

                    // The adapter is created once with the first bottom list and kept; later calls
                    // only notify it, so it keeps the list it was built with.
                    if (bottomMenuAdapter == null) {
                        bottomMenuAdapter = MineMenuAdapter(requireContext(), menuList)
                        bottomMenuAdapter?.setOnItemClickListener(this)
                        mBottomMenuListView.adapter = bottomMenuAdapter
                    }
                    // Notifying right after setting the adapter is harmless; it redraws the grid
                    // from the adapter's current list.
                    bottomMenuAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // 刷新用户数据
    private fun bindSummary(bean: MineInfoResponse.DatasBean) {

        // Light refresh used after the first load: only the message red dot, the three figures and
        // the invite block are touched.
        bean.userInfo?.let {
            // Message dot and figures are updated only when the payload also carries info, even
            // though neither reads it.
            if(it.info != null) {
                it.msg?.let {
                    val redDot = "" + it.redDotSign
                    if(redDot == "1") {
                        mTopBarMsgDot.visibility = View.VISIBLE
                    } else {
                        mTopBarMsgDot.visibility = View.GONE
                    }
                }

                it.account?.let {
                    mTopUserAccountText.text = "${it.account}"
                    mTopUserInComeText.text = "${it.income}"
                    mTopUserTodayIncomeText.text = "${it.todayAccount}"
                }
            }
        }

        // Same invite binding as in bindUserInfo, kept in step so both paths show the block the
        // same way.
        bean.menu?.let {
            it.invt?.let {
                val picUrl = "" + it.picUrl
                val title = "" + it.title
                val redDot = "" + it.redDotSign
                loadImage(picUrl, mCenterMenuInvLeftImage)
                mCenterMenuInvTopText.text = title

                // As in the full bind, a missing tip leaves the previous bottom text in place.
                if(it.titleTip != null) {
                    val text = it.titleTip?.value
                    val color = it.titleTip?.color
                    val colorInt = Color.parseColor("${color}")
                    val foreColor = ForegroundColorSpan(colorInt)
                    val spanTitle = "${text}"
                    val span = SpannableString(spanTitle)
                    span.setSpan(foreColor, 0, spanTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    mCenterMenuInvBottomText.text = span
                }

                // 红点标记
                if(redDot == "1") {
                    mCenterMenuInvRedDot.visibility = View.VISIBLE
                } else {
                    mCenterMenuInvRedDot.visibility = View.GONE
                }
            }
        }
    }


    /**
     * Every data-driven case works from mineData as it was when the tap arrived and returns early
     * when nothing has loaded; only push_btn works without data.
     */
    override fun onClick(v: View?) {
        // Taken once so every case reads the same payload even if a response replaces mineData
        // meanwhile.
        val userData = mineData
        when (v?.id) {
            // 消息图标
            R.id.home_msg_btn -> {
                // Opens the message link only when non-empty and the activity is present and not
                // finishing.
                if (userData == null) {
                    return
                }
                userData.userInfo?.msg?.let {
                    val msgLink = "" +  it.linkUrl
                    if(msgLink != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, msgLink)
                            }
                        }
                    }
                }
            }

            // 设置按钮
            R.id.home_setting_btn -> {
                if (userData == null) {
                    return
                }
                // The setting button and the avatar both open userLinkUrl, so the two cases behave
                // the same.
                userData.userInfo?.info?.let {
                    val info = "" +  it.userLinkUrl
                    if(info != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, info)
                            }
                        }
                    }
                }
            }

            // 用户信息
            R.id.home_user_info_image -> {
                if (userData == null) {
                    return
                }
                userData.userInfo?.info?.let {
                    val info = "" +  it.userLinkUrl
                    if(info != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, info)
                            }
                        }
                    }
                }
            }

            // Copies the raw usercode rather than the "邀请码: " text shown on screen.
            R.id.home_user_info_invcode_btn -> {
                if (userData == null) {
                    return
                }
                // 复制邀请码
                userData.userInfo?.info?.let {
                    val usercode = it.usercode
                    if (context != null) {
                        // The clipboard helper receives usercode even when it is null; the context
                        // check only avoids calling it while detached.
                        UtilsString.copyToClipboard(usercode, context)
                    }
                }
            }

            // The balance, income and today-income layouts each open their own URL field from
            // account: accountUrl, incomeUrl and todayAccountUrl.
            R.id.home_user_info_layout -> {
                if (userData == null) {
                    return
                }
                userData.userInfo?.account?.let {
                    val accountUrl = "" +  it.accountUrl
                    if(accountUrl != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, accountUrl)
                            }
                        }
                    }
                }
            }

            R.id.home_user_info_layout_in -> {
                if (userData == null) {
                    return
                }
                userData.userInfo?.account?.let {
                    val accountUrl = "" +  it.incomeUrl
                    if(accountUrl != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, accountUrl)
                            }
                        }
                    }
                }
            }

            R.id.home_user_info_layout_today -> {
                if (userData == null) {
                    return
                }
                userData.userInfo?.account?.let {
                    val accountUrl = "" +  it.todayAccountUrl
                    if(accountUrl != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, accountUrl)
                            }
                        }
                    }
                }
            }

            // All three shortcut cases need at least three center items, matching the binding
            // rule, so a shortcut is never tappable into a list shorter than what was bound.
            R.id.home_tx_layout -> {
                if (userData == null) {
                    return
                }
                userData.menu?.center?.let {
                    if(it.size > 2) {
                        // Index 0 matches the item bound into the first shortcut view, index 1 and
                        // 2 the following ones.
                        val shareLink = "" +  it.get(0).linkUrl
                        if(shareLink != "") {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            R.id.home_qb_layout -> {
                if (userData == null) {
                    return
                }
                userData.menu?.center?.let {
                    if(it.size > 2) {
                        val shareLink = "" +  it.get(1).linkUrl
                        if(shareLink != "") {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            R.id.home_service_layout -> {
                if (userData == null) {
                    return
                }
                userData.menu?.center?.let {
                    if(it.size > 2) {
                        val shareLink = "" +  it.get(2).linkUrl
                        if(shareLink != "") {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            R.id.home_share_invc_layout -> {
                if (userData == null) {
                    return
                }
                userData.menu?.invt?.let {
                    val shareLink = "" +  it.linkUrl
                    if(shareLink != "") {
                        activity?.let {
                            if (it != null && !it.isFinishing) {
                                ArticleRouter.openWebPage(it, shareLink)
                            }
                        }
                    }
                }
            }

            // Share entries have two modes: a non-empty linkUrl opens a web page, an empty one
            // requests share data for the item's shareType and shares through shareByChannel.
            R.id.home_share_btn_wx -> {
                if (userData == null) {
                    return
                }
                // Only index 0 must exist here, while the row itself is shown only with four
                // items.
                userData.menu?.share?.let {
                    if(it.size > 0) {
                        val shareLink = "" +  it.get(0).linkUrl
                        // Empty link selects the share path, e.g. an item with shareType "weixin"
                        // ends in the "weixin" branch of shareByChannel.
                        if(shareLink == "") {
                            val shareType = it.get(0).shareType
                            requestShareData(shareType)
                        } else {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            // Same rule for the item at index 1; its shareType decides the channel, not the view
            // that was tapped.
            R.id.home_share_pyq_wx -> {
                if (userData == null) {
                    return
                }
                userData.menu?.share?.let {
                    if(it.size > 1) {
                        val shareLink = "" +  it.get(1).linkUrl
                        if(shareLink == "") {
                            val shareType = it.get(1).shareType
                            requestShareData(shareType)
                        } else {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            // Same rule for index 2.
            R.id.home_share_qq -> {
                if (userData == null) {
                    return
                }
                userData.menu?.share?.let {
                    if(it.size > 2) {
                        val shareLink = "" +  it.get(2).linkUrl
                        if(shareLink == "") {
                            val shareType = it.get(2).shareType
                            requestShareData(shareType)
                        } else {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            // Same rule for index 3; the shareType is taken from the data, so this button shares
            // through the QR path only if the server sends "qrcode".
            R.id.home_share_qrcode -> {
                if (userData == null) {
                    return
                }
                userData.menu?.share?.let {
                    if(it.size > 3) {
                        val shareLink = "" +  it.get(3).linkUrl
                        if(shareLink == "") {
                            val shareType = it.get(3).shareType
                            requestShareData(shareType)
                        } else {
                            activity?.let {
                                if (it != null && !it.isFinishing) {
                                    ArticleRouter.openWebPage(it, shareLink)
                                }
                            }
                        }
                    }
                }
            }

            // Independent of mineData; activity is passed even when null.
            R.id.push_btn -> {
                ToastUtils.openNotificationSettings(activity)
            }
        }
    }

    /**
     * Bottom-grid item taps: position indexes menu.bottom from the current mineData, and any
     * exception, such as a position past the list end, is swallowed so a tap never crashes the
     * screen.
     */
    override fun onRecyclerViewClick(itemView: View?, position: Int) {
        activity?.let {
            if (it != null && !it.isFinishing) {
                try {

                    // Stops when nothing has loaded or the payload has no menu or bottom list.
                    val userData: MineInfoResponse.DatasBean? = mineData ?: return
                    val menu = userData?.menu ?: return
                    val menuList = menu.bottom ?: return
                    // The index comes from the adapter, which keeps the list from the first full
                    // bind, while mineData may hold a newer list, so the two can differ in length.
                    val item = menuList.get(position)
                    val shareLink = "" +  item.linkUrl
                    // "store" ignores the link and opens the store; the return stops it from also
                    // opening a web page.
                    if(item.opentype == "store") {
                        ArticleRouter.openStore(it)
                        return
                    }
                    // "qq" asks for confirmation first; the dialog cannot be cancelled by touching
                    // outside or back, so only one of the two buttons closes it.
                    if(item.opentype == "qq") {
                        val qqInterface = object: DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                                // Runs later, when the button is tapped, and uses activity!!,
                                // which throws if the fragment has been detached by then.
                                ToastUtils.openQQ(activity!!, shareLink)
                            }
                        }

                        // The dialog is built only while a context exists.
                        context?.let {
                            AlertDialog.Builder(it)
                                .setTitle("提示")
                                .setMessage("是否打开QQ?")
                                .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                                .setPositiveButton("确定", qqInterface).setCancelable(false).create().show()
                        }
                        return
                    }

                    // Any other opentype opens the item's link as a web page.
                    ArticleRouter.openWebPage(it, shareLink)
                } catch (e: Exception) { }
            }
        }
    }
}
