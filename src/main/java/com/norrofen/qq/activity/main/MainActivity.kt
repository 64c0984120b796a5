/*
 * MainActivity is the app's tabbed home screen: four bottom tabs and an optional center tab swap
 * fragments in one container, and each fragment is tagged with its class name so it is created
 * once and afterwards only hidden or shown. At startup it joins the installed app-market package
 * names, builds version and device info, and registers with EventBus. requestBottomMenu then posts
 * these to the server and spreads the reply out as EventBus events, preference writes, center-tab
 * setup and at most one startup dialog chosen by handleBottomMenuData. Shared state links the
 * handlers. currentTab drives onClick and updateTabStyles, bottomMenuData gates center-tab clicks
 * and passNewUserDialog, exitPopupFlag picks the back-key mode, and signSucceeded carries a share
 * result into the next onResume. requestBottomMenu sends appMarketStr and appVersionInfo, which
 * stay empty strings until onInitView has filled them.
 */
package com.norrofen.qq.activity.main

import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.home.HomeFragment as ArticleFragment
import app.home.MineFragment
import app.home.QuestFragment
import com.norrofen.qq.ui.main.ShoutuFragment
import app.home.VideoFragment
import com.norrofen.qq.event.ExitAppDialogDismissEvent
import com.norrofen.qq.event.ExitAppEvent
import com.norrofen.qq.event.JsExitEvent
import com.norrofen.qq.event.LtFloatEvent
import app.event.NewUserTxEvent
import com.norrofen.qq.event.PassNewUserEvent
import com.norrofen.qq.event.RbFloatEvent
import com.norrofen.qq.event.RefreshEvent
import com.norrofen.qq.event.ResumeEvent
import com.norrofen.qq.event.RtFloatEvent
import com.norrofen.qq.event.ScrollHotQueryEvent
import com.norrofen.qq.event.ShareResultEvent
import com.norrofen.qq.event.ShowRewardEvent
import com.norrofen.qq.event.TopGuideEvent
import com.norrofen.qq.event.UserSignShareEvent
import app.util.AppConfig
import com.norrofen.qq.utils.AppListUtils
import app.util.AccountManager
import app.util.PrefsReader
import app.util.ArticleRouter
import app.util.ToastUtils
import com.norrofen.qq.utils.FileUtils
import com.norrofen.qq.utils.UserUtils
import com.norrofen.qq.utils.UploadInfoHelper
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseActivity
import com.norrofen.qq.base.BaseFragment
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.base.MyApplication
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.BottomMenuRequest
import com.norrofen.qq.net.request.MineInfoRequest
import com.norrofen.qq.net.response.BottomMenuDataResponse
import com.norrofen.qq.net.response.UserSignSucResponse
import com.norrofen.qq.widget.ExitAppDialog
import com.norrofen.qq.widget.UserTaskDialog as NewUserTaskDialog
import com.norrofen.qq.widget.NewUserTaskRewardDialog
import com.norrofen.qq.widget.PassNewUserDialog
import com.norrofen.qq.widget.UpdateAppDialog
import com.norrofen.qq.widget.UserSignDialog
import com.norrofen.qq.widget.UserSignShareDialog
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.sdk.xiangzi.core.impl.XzTbsCoreImpl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import java.util.ArrayList

/**
 * The activity is also the click listener for all five tab views, and onClick tells them apart by
 * view id.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Selected tab: 0 to 3 for the four side tabs and 4 for the center tab. onClick compares
     * against it to choose between switching and refreshing, and switchFragment passes it to
     * updateTabStyles, so callers must set it before switching.
     */
    private var currentTab: Int = 0
    /**
     * Fragment now shown in main_fragment_container. switchFragment hides it before it looks up or
     * creates the next one.
     */
    private var currentFragment: BaseFragment? = null
    /**
     * Time in milliseconds of the last back press that only showed the exit toast. A further press
     * within 1000 ms of it ends the process.
     */
    private var lastBackPressTime: Long = 0L
    /**
     * Set by onUserSignSuc and cleared in onResume, so each share result triggers
     * requestSignShareData once, on the next resume.
     */
    private var signSucceeded = false
    /**
     * Stays null until a menu response with ret "ok" and non-null datas arrives. A failed or empty
     * response leaves it null.
     */
    private var bottomMenuData: BottomMenuDataResponse.DatasBean? = null
    private val logTag = "MainActivity"
    private var exitAppDialog: ExitAppDialog? = null
    /**
     * The first read through getAppDeviceId calls AccountManager.getDeviceId, and later reads
     * reuse that value.
     */
    private val deviceIdLazy = lazy { AccountManager.getDeviceId() }
    /**
     * Comma-joined package names of the installed app markets, for example "a.b,c.d". It is empty
     * when none are found.
     */
    private var appMarketStr: String = ""
    /**
     * App version info and device info joined by a comma, sent with the bottom-menu request.
     */
    private var appVersionInfo: String = ""
    /**
     * "1" makes the back key open ExitAppDialog. Any other value, including the default "0", uses
     * the double-press exit. The menu response's ctrl.exitPopup overwrites it.
     */
    private var exitPopupFlag: String = "0"

    /**
     * None of these view getters caches its view: each read calls findViewById again, so they work
     * only after the layout has been set.
     */
    private val main_ll_tab1: View get() = findViewById(R.id.main_ll_tab1)
    private val main_ll_tab2: View get() = findViewById(R.id.main_ll_tab2)
    private val main_ll_tab3: View get() = findViewById(R.id.main_ll_tab3)
    private val main_ll_tab4: View get() = findViewById(R.id.main_ll_tab4)
    private val main_ll_tab_center: ImageView get() = findViewById(R.id.main_ll_tab_center)
    private val main_text_tab1: TextView get() = findViewById(R.id.main_text_tab1)
    private val main_text_tab2: TextView get() = findViewById(R.id.main_text_tab2)
    private val main_text_tab3: TextView get() = findViewById(R.id.main_text_tab3)
    private val main_text_tab4: TextView get() = findViewById(R.id.main_text_tab4)
    private val main_image_tab1: ImageView get() = findViewById(R.id.main_image_tab1)
    private val main_image_tab2: ImageView get() = findViewById(R.id.main_image_tab2)
    private val main_image_tab3: ImageView get() = findViewById(R.id.main_image_tab3)
    private val main_image_tab4: ImageView get() = findViewById(R.id.main_image_tab4)

    override fun onInitView() {
        initStatsBarWithFit(android.R.color.transparent, false)

        // Starts on tab 0. On a first launch switchFragment adds a new fragment and does not call
        // updateTabStyles, so the bar keeps the look given by the layout until a tab changes.
        currentTab = 0
        switchFragment(ArticleFragment::class.java.name)

        // For example, version info "v" and device info "d" give "v,d".
        appVersionInfo = UserUtils.getAppVersionInfo() + "," + UserUtils.getDeviceInfo()
        // Uses the device id read directly from AccountManager, not the lazy value behind
        // getAppDeviceId.
        XzTbsCoreImpl.get().init(application, "bcb", AccountManager.getDeviceId())
        val appListInPhone = AppListUtils.getAppMarkets(MyApplication.mappContext)
        val appList = StringBuilder()
        // Puts a comma after every name but the last, so three markets p1, p2 and p3 give
        // "p1,p2,p3" and an empty list gives "".
        for ((index, packName) in appListInPhone.withIndex()) {
            Log.i("AppStoreCommentDialog", "手机里安装的应用市场::$packName")
            if (index == appListInPhone.size - 1) {
                appList.append(packName)
            } else {
                appList.append(packName).append(",")
            }
        }
        appMarketStr = appList.toString()
        Log.i("AppStoreCommentDialog", "appMarketStr = $appMarketStr")

        // The center tab gets the same listener but ignores taps until menu data has arrived.
        main_ll_tab1.setOnClickListener(this)
        main_ll_tab2.setOnClickListener(this)
        main_ll_tab3.setOnClickListener(this)
        main_ll_tab4.setOnClickListener(this)
        main_ll_tab_center.setOnClickListener(this)

        try {
            // The isRegistered check keeps a repeated call from registering twice, since EventBus
            // throws on a second register. Any other exception is only logged.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: Exception) {
            mPrint(this, logTag, "EventBus已经注册了")
        }
    }

    /**
     * The layout is returned as a raw resource int. That layout must hold the main_* ids that the
     * view getters look up.
     */
    override fun onInflaterLayout(): Int {
        return 2131427364
    }

    override fun isSupportSwipeBack(): Boolean {
        return false
    }

    override fun onInitData() {
        // On API 23 and up, device info is uploaded at once only if READ_PHONE_STATE is already
        // granted. Otherwise the upload waits for the permission result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasReadPermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1024 is the one onRequestPermissionsResult checks for.
                requestPermissions(
                    listOf(Manifest.permission.READ_PHONE_STATE).toTypedArray(),
                    1024
                )
            } else {

                uploadDeviceInfo()
            }
        } else {

            uploadDeviceInfo()
        }
        // The menu request goes out on every path, without waiting for the permission result.
        requestBottomMenu()
    }

    private fun uploadDeviceInfo() {
        // Runs from onInitData when no permission prompt is needed, or from
        // onRequestPermissionsResult after a grant.
        mPrint(this, "UploadInfoHelper", "MainActivity ==> 执行了")
        UploadInfoHelper.upload(MyApplication.mappContext)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Uploads only when every permission in the result was granted. A denial causes no upload
        // and no new request.
        if (requestCode == 1024 && UserUtils.isAllGranted(grantResults)) {
            uploadDeviceInfo()
        }
    }

    /**
     * 请求底部菜单数据
     */
    private fun requestBottomMenu() {
        // The request carries the cached device id, the app-market list and the version info. It
        // is wrapped in BaseRequest and sent as a Gson JSON string to the URL from AppConfig.
        val menuRequest = BottomMenuRequest(getAppDeviceId(), appMarketStr, appVersionInfo)
        val baseRequest = BaseRequest(menuRequest)
        val json = Gson().toJson(baseRequest)

        val apiHttpClient = ApiHttpClient.getInstance()
        apiHttpClient.apiService.getBottomMenuData(
            AppConfig.bottomMenuUrl(),
            json
        ).compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<BottomMenuDataResponse>() {
                // A null result, a ret other than "ok" or null datas is only logged and changes no
                // state.
                override fun onReqSuccess(result: BottomMenuDataResponse?) {
                    if (result != null) {
                        when (result.ret) {
                            "ok" -> {
                                if (result.datas != null) {
                                    // Kept for later reads by center-tab clicks and
                                    // passNewUserDialog.
                                    bottomMenuData = result.datas
                                    // Stores the menu version string under
                                    // AppConfig.keyArtVidMenuVersion().
                                    bottomMenuData?.let {
                                        PrefsReader.putString(
                                            MyApplication.mappContext,
                                            AppConfig.keyArtVidMenuVersion(),
                                            it.artVidMenuVersion
                                        )
                                    }

                                    // The float is skipped once the activity is finishing. The
                                    // value is turned into a string, so a display of 1 matches
                                    // whether it is parsed as a number or as text.
                                    if (result.datas.rbFloat != null && !isFinishing) {
                                        if ("" + result.datas.rbFloat.display == "1") {
                                            EventBus.getDefault().post(
                                                RbFloatEvent(
                                                    result.datas.rbFloat
                                                )
                                            )
                                        }
                                    }

                                    // The right-top and left-top floats are posted whenever they
                                    // are present, with no display or finishing check.
                                    if (result.datas.rtFloat != null) {
                                        EventBus.getDefault().post(
                                            RtFloatEvent(
                                                result.datas.rtFloat
                                            )
                                        )
                                    }
                                    if (result.datas.ltFloat != null) {
                                        EventBus.getDefault().post(
                                            LtFloatEvent(
                                                result.datas.ltFloat
                                            )
                                        )
                                    }

                                    // Chooses the startup dialog before the remaining events and
                                    // preference writes in this handler run.
                                    handleBottomMenuData(result.datas)

                                    // 搜索栏轮播数据
                                    val scrollHotQuery = result.datas.scrollHotQuery
                                    if (scrollHotQuery != null) {
                                        EventBus.getDefault().post(
                                            ScrollHotQueryEvent(
                                                scrollHotQuery
                                            )
                                        )
                                    }

                                    if (result.datas.tx != null) {
                                        EventBus.getDefault().post(
                                            NewUserTxEvent(
                                                result.datas.tx.tipMsg, result.datas.tx.linkUrl,
                                                result.datas.tx.tipBtn
                                            )
                                        )
                                    }

                                    // The top guide event is posted only when topGuide equals 1.
                                    // Other values post nothing.
                                    if (1 == result.datas.topGuide) {
                                        EventBus.getDefault().post(
                                            TopGuideEvent(result.datas.topGuide)
                                        )
                                    }

                                    // The search and comment switches are stored as strings.
                                    // exitPopup replaces exitPopupFlag, which changes what the
                                    // next back press does.
                                    if (result.datas.ctrl != null) {
                                        if (result.datas.ctrl.search != null) {
                                            PrefsReader.putString(
                                                MyApplication.mappContext,
                                                AppConfig.keySearchCtrl(),
                                                result.datas.ctrl.search.toString()
                                            )
                                        }
                                        if (result.datas.ctrl.comment != null) {
                                            PrefsReader.putString(
                                                MyApplication.mappContext,
                                                AppConfig.keyCommentCtrl(),
                                                result.datas.ctrl.comment.toString()
                                            )
                                        }
                                        if (result.datas.ctrl.exitPopup != null) {
                                            exitPopupFlag = result.datas.ctrl.exitPopup
                                        }
                                    }

                                    // 缓存数据
                                    if (result.datas!!.cacheArtType != null && result.datas!!.cacheArtType.size > 0) {
                                        // An empty or null list keeps whatever
                                        // MyApplication.cacheArtType already held.
                                        MyApplication.cacheArtType = result.datas!!.cacheArtType
                                    }

                                    // The URL of the third menu entry, index 2, is stored as the
                                    // quest URL. A list of two or fewer entries leaves the stored
                                    // value as it was.
                                    if (bottomMenuData!!.menu != null) {
                                        if (bottomMenuData!!.menu.list != null) {
                                            if (bottomMenuData!!.menu.list.size > 2) {
                                                val questUrl =
                                                    bottomMenuData!!.menu.list[2].url
                                                mPrint(
                                                    this@MainActivity,
                                                    logTag,
                                                    "mLoadUrl  = questUrl = $questUrl"
                                                )
                                                PrefsReader.putString(
                                                    MyApplication.mappContext,
                                                    AppConfig.keyQuestUrl(),
                                                    questUrl.toString()
                                                )
                                            }
                                        }

                                        // When highlight is 1 and the list has more than
                                        // highlightIndex entries, the url of entry highlightIndex
                                        // is stored and the center tab shows that entry's bpic.
                                        // Otherwise the stored url is left unchanged and the
                                        // center tab is hidden.
                                        val highlight = bottomMenuData!!.menu.highlight
                                        val highlightIndex = bottomMenuData!!.menu.highlightIndex
                                        if (highlight == 1) {
                                            // For example, highlightIndex 3 with a list of four
                                            // entries uses entry 3. With three entries the size
                                            // check fails and the center tab is hidden.
                                            if (bottomMenuData!!.menu.list != null && bottomMenuData!!.menu.list.size > highlightIndex) {
                                                val url =
                                                    bottomMenuData!!.menu.list[highlightIndex].url
                                                PrefsReader.putString(
                                                    MyApplication.mappContext,
                                                    AppConfig.keyHighlightMenuUrl(),
                                                    url
                                                )
                                                main_ll_tab_center.visibility = View.VISIBLE
                                                // Glide is given the application context, so the
                                                // image load follows the application's lifecycle
                                                // rather than this activity's.
                                                Glide.with(MyApplication.mappContext)
                                                    .load(bottomMenuData!!.menu.list[highlightIndex].bpic)
                                                    .into(main_ll_tab_center)
                                            } else {
                                                main_ll_tab_center.visibility = View.GONE
                                            }
                                        } else {
                                            main_ll_tab_center.visibility = View.GONE
                                        }
                                    }

                                } else {
                                    mPrint(
                                        this@MainActivity,
                                        logTag, "onRequestBottomMenuData::data = null"
                                    )
                                }
                            }
                            else -> {
                                mPrint(
                                    this@MainActivity,
                                    logTag, "onRequestBottomMenuData::ret = fail"
                                )
                            }
                        }
                    } else {
                        mPrint(
                            this@MainActivity,
                            logTag, "onRequestBottomMenuData::result = null"
                        )
                    }
                }

                // Nothing runs on completion, so neither success nor failure needs any cleanup
                // here.
                override fun onReqComplete() {
                }

                override fun onReqFailed(errorMsg: String?) {
                    // The failure is only shown as a toast with no retry. bottomMenuData stays
                    // null, so the center tab keeps ignoring taps.
                    Toast.makeText(
                        this@MainActivity,
                        "获取数据失败:$errorMsg",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * 显示弹窗
     * @param popup
     */
    private fun showPopupDialog(popup: MutableList<BottomMenuDataResponse.DatasBean.PopupBean>?) {
        // Builds four index-aligned lists, one entry per popup bean, with an empty title for each.
        // A null or empty popup list shows nothing.
        if (popup != null) {
            val picList: MutableList<String> = ArrayList()
            val linkList: MutableList<String> = ArrayList()
            val titleList: MutableList<String> = ArrayList()
            val optTypeList: MutableList<String> = ArrayList()
            val popupDialog = NewUserTaskDialog()
            val args = Bundle()
            if (popup.size > 0) {
                for (bean in popup) {
                    picList.add(bean.picUrl.toString())
                    linkList.add(bean.linkUrl.toString())
                    optTypeList.add(bean.opttype.toString())
                    titleList.add("")
                }
                // The casts succeed because the lists were created as java.util.ArrayList.
                args.putStringArrayList("linkList", linkList as java.util.ArrayList<String>?)
                args.putStringArrayList("picList", picList as java.util.ArrayList<String>?)
                args.putStringArrayList("titleList", titleList as java.util.ArrayList<String>?)
                args.putStringArrayList("optList", optTypeList as java.util.ArrayList<String>?)
                popupDialog.arguments = args

                try {
                    // isFinishing is checked only when the task is scheduled, not when it runs
                    // 1200 ms later.
                    if (!isFinishing) {
                        // The no-argument Handler uses the Looper of the calling thread and throws
                        // if that thread has none. The catch below then drops the dialog.
                        val popupHandler = Handler()
                        popupHandler.postDelayed(
                            ShowNewUserTaskDialogTask(
                                popupDialog,
                                this,
                                popup
                            ), 1200
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * The fragment tag is the class name. An existing fragment is reused, and otherwise one is
     * created by reflection and added under that tag. For example, going from tab 0 to tab 1 the
     * first time hides the article fragment, finds no video tag and adds a new VideoFragment.
     * Going back to tab 0 hides the video fragment and shows the existing article fragment.
     */
    private fun switchFragment(clazz: String?) {
        try {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // The old fragment has to be hidden before currentFragment is reassigned below.
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment as BaseFragment)
            }
            currentFragment = supportFragmentManager.findFragmentByTag(clazz) as? BaseFragment
            if (currentFragment != null) {
                fragmentTransaction.show(currentFragment as BaseFragment)
                // Only this reuse path restyles the tabs, using the current value of currentTab.
                updateTabStyles(currentTab)
                fragmentTransaction.commit()
                return
            }
            // Class.forName plus newInstance needs a public no-argument constructor. A class that
            // is not a BaseFragment turns into null through as?.
            currentFragment = Class.forName(clazz.toString()).newInstance() as? BaseFragment

            if (currentFragment == null) {
                ToastUtils.show("获取页面失败...请重新打开app")
                // The commit still applies the hide of the previous fragment. currentFragment is
                // now null, so the next switch hides nothing.
                fragmentTransaction.commit()
                return
            } else {
                fragmentTransaction.add(
                    R.id.main_fragment_container, currentFragment as Fragment,
                    clazz
                )
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            // A missing class or a failed instantiation is only printed, and currentFragment keeps
            // whatever value it had reached.
            e.printStackTrace()
        }

    }

    /**
     * 更新底部导航栏样式
     */
    private fun updateTabStyles(tab: Int) {
        // The selected tab gets #333333 text and its selected icon, and every other tab gets
        // #999999. A selected first or second tab is relabelled "刷新" and spins. The third and
        // fourth tabs bounce.
        when (tab) {
            0 -> {
                main_text_tab1?.text = "刷新"
                main_text_tab2?.text = "视频"
                main_text_tab3?.text = "活动会场"
                main_text_tab4?.text = "我的"
                main_text_tab1?.setTextColor(Color.parseColor("#333333"))
                main_text_tab2?.setTextColor(Color.parseColor("#999999"))
                main_text_tab3?.setTextColor(Color.parseColor("#999999"))
                main_text_tab4?.setTextColor(Color.parseColor("#999999"))

                main_image_tab1?.setImageResource(2131165428)
                main_image_tab2?.setImageResource(2131165432)
                main_image_tab3?.setImageResource(2131165425)
                main_image_tab4?.setImageResource(2131165430)
                playSpinAnimation(main_image_tab1)
            }
            1 -> {
                main_text_tab1?.text = "首页"
                main_text_tab2?.text = "刷新"
                main_text_tab3?.text = "活动会场"
                main_text_tab4?.text = "我的"
                main_text_tab1?.setTextColor(Color.parseColor("#999999"))
                main_text_tab2?.setTextColor(Color.parseColor("#333333"))
                main_text_tab3?.setTextColor(Color.parseColor("#999999"))
                main_text_tab4?.setTextColor(Color.parseColor("#999999"))

                main_image_tab1?.setImageResource(2131165427)
                main_image_tab2?.setImageResource(2131165428)
                main_image_tab3?.setImageResource(2131165425)
                main_image_tab4?.setImageResource(2131165430)
                playSpinAnimation(main_image_tab2)
            }
            2 -> {
                main_text_tab1?.text = "首页"
                main_text_tab2?.text = "视频"
                main_text_tab3?.text = "活动会场"
                main_text_tab4?.text = "我的"
                main_text_tab1?.setTextColor(Color.parseColor("#999999"))
                main_text_tab2?.setTextColor(Color.parseColor("#999999"))
                main_text_tab3?.setTextColor(Color.parseColor("#333333"))
                main_text_tab4?.setTextColor(Color.parseColor("#999999"))

                main_image_tab1?.setImageResource(2131165427)
                main_image_tab2?.setImageResource(2131165432)
                main_image_tab3?.setImageResource(2131165426)
                main_image_tab4?.setImageResource(2131165430)
                playBounceAnimation(main_image_tab3)
            }

            3 -> {
                main_text_tab1?.text = "首页"
                main_text_tab2?.text = "视频"
                main_text_tab3?.text = "活动会场"
                main_text_tab4?.text = "我的"
                main_text_tab1?.setTextColor(Color.parseColor("#999999"))
                main_text_tab2?.setTextColor(Color.parseColor("#999999"))
                main_text_tab3?.setTextColor(Color.parseColor("#999999"))
                main_text_tab4?.setTextColor(Color.parseColor("#333333"))

                main_image_tab1?.setImageResource(2131165427)
                main_image_tab2?.setImageResource(2131165432)
                main_image_tab3?.setImageResource(2131165425)
                main_image_tab4?.setImageResource(2131165431)
                playBounceAnimation(main_image_tab4)
            }
            // The center tab selected: all four side tabs are grey with unselected icons and the
            // center image bounces.
            4 -> {
                main_text_tab1?.text = "首页"
                main_text_tab2?.text = "视频"
                main_text_tab3?.text = "活动会场"
                main_text_tab4?.text = "我的"
                main_text_tab1?.setTextColor(Color.parseColor("#999999"))
                main_text_tab2?.setTextColor(Color.parseColor("#999999"))
                main_text_tab3?.setTextColor(Color.parseColor("#999999"))
                main_text_tab4?.setTextColor(Color.parseColor("#999999"))

                main_image_tab1?.setImageResource(2131165427)
                main_image_tab2?.setImageResource(2131165432)
                main_image_tab3?.setImageResource(2131165425)
                main_image_tab4?.setImageResource(2131165430)
                playBounceAnimation(main_ll_tab_center)
            }
            else -> {}
        }
    }

    /**
     * 播放图标动画
     */
    private fun playBounceAnimation(iconView: View?) {
        // Scales the view to 110 % and back on both axes together within 200 ms, speeding up. A
        // null view is ignored.
        if (iconView != null) {
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            val scaleUpX = ObjectAnimator.ofFloat(iconView, "scaleX", 1f, 1.1f, 1f)
            val scaleUpY = ObjectAnimator.ofFloat(iconView, "scaleY", 1f, 1.1f, 1f)

            animatorSet.play(scaleUpX).with(scaleUpY)
            animatorSet.start()
        }
    }

    /**
     * Same scale pulse as playBounceAnimation, plus one full 0 to 360 degree turn in the same 200
     * ms.
     */
    private fun playSpinAnimation(image: View?) {
        if (image != null) {
            val animatorSet = AnimatorSet()
            animatorSet.duration = 200
            animatorSet.interpolator = AccelerateInterpolator()
            val scaleUpX = ObjectAnimator.ofFloat(image, "scaleX", 1f, 1.1f, 1f)
            val scaleUpY = ObjectAnimator.ofFloat(image, "scaleY", 1f, 1.1f, 1f)
            val rotation = ObjectAnimator.ofFloat(image, "rotation", 0f, 360f)
            animatorSet.play(scaleUpX).with(scaleUpY).with(rotation)
            animatorSet.start()
        }
    }

    /**
     * Tapping a tab that is not selected switches to it. Tapping the selected tab replays its
     * animation and posts a RefreshEvent named "article", "video", "quest", "mine" or "shoutu".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.main_ll_tab1 -> {
                if (currentTab != 0) {
                    currentTab = 0
                    switchFragment(ArticleFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    playSpinAnimation(main_image_tab1)
                    EventBus.getDefault().post(RefreshEvent("article"))
                }
            }
            R.id.main_ll_tab2 -> {
                if (currentTab != 1) {
                    currentTab = 1
                    switchFragment(VideoFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    playSpinAnimation(main_image_tab2)
                    EventBus.getDefault().post(RefreshEvent("video"))
                }

            }
            R.id.main_ll_tab3 -> {
                if (currentTab != 2) {
                    currentTab = 2
                    switchFragment(QuestFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    playBounceAnimation(main_image_tab3)
                    EventBus.getDefault().post(RefreshEvent("quest"))
                }
            }
            R.id.main_ll_tab4 -> {
                if (currentTab != 3) {
                    currentTab = 3
                    switchFragment(MineFragment::class.java.name)
                    updateTabStyles(currentTab)
                } else {
                    playBounceAnimation(main_image_tab4)
                    EventBus.getDefault().post(RefreshEvent("mine"))
                }
            }

            R.id.main_ll_tab_center -> {
                // The center tab responds only after menu data has arrived.
                if (bottomMenuData != null) {
                    // Once menu data has arrived, the center tab behaves like the side tabs: it
                    // switches first and refreshes on a second tap.
                    if (currentTab != 4) {
                        currentTab = 4
                        switchFragment(ShoutuFragment::class.java.name)
                        updateTabStyles(currentTab)
                    } else {
                        EventBus.getDefault().post(RefreshEvent("shoutu"))
                        playBounceAnimation(main_ll_tab_center)
                    }
                }
            }
            else -> {}
        }
    }

    // Not getDeviceId: Context.getDeviceId() (API 34) has that name.
    private fun getAppDeviceId(): String = deviceIdLazy.value

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 监控/拦截/屏蔽返回键
            try {
                // Unless exitPopupFlag is "1", the double-press rule applies. For example, a press
                // at t=10000 stores 10000 and shows a toast. A press at 10800 is 800 ms later,
                // within 1000, and exits. A press at 11200 would instead store 11200 and show the
                // toast again.
                if ("1" != exitPopupFlag) {
                    val actionTime = System.currentTimeMillis()
                    return if ((actionTime - lastBackPressTime) <= 1000) {
                        System.exit(0)
                        finish()
                        super.onKeyDown(keyCode, event)
                    } else {
                        lastBackPressTime = actionTime
                        ToastUtils.show("在按一次退出")
                        true
                    }
                } else {
                    mPrint(this, "ExitAppDialog", "需要显示退出弹框..")

                    // While a dialog exists, a back press dismisses it if showsDialog is set and
                    // consumes the key. exitAppDialog returns to null only through
                    // ExitAppDialogDismissEvent.
                    if (exitAppDialog != null) {
                        mPrint(this, "ExitAppDialog", "在显示了..")
                        if (exitAppDialog!!.showsDialog) {
                            exitAppDialog!!.dismissAllowingStateLoss()
                        }
                        return true
                    }
                    // The dialog is added as a fragment with tag "mExitAppDialog". It is kept in
                    // the field so the next back press can find it.
                    exitAppDialog = ExitAppDialog()
                    val fragmentTransaction = supportFragmentManager.beginTransaction()
                    fragmentTransaction.add(exitAppDialog!!, "mExitAppDialog")
                    fragmentTransaction.commit()
                    return true
                }
            } catch (e: Exception) {
                // Any exception in the branches above falls back to the same double-press rule.
                val actionTime = System.currentTimeMillis()
                return if ((actionTime - lastBackPressTime) <= 1000) {
                    System.exit(0)
                    finish()
                    super.onKeyDown(keyCode, event)
                } else {
                    lastBackPressTime = actionTime
                    ToastUtils.show("在按一次退出")
                    true
                }
            }

        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // The sign flag is read and cleared here, so one share result gives one billing request.
        if (signSucceeded) {
            mPrint(this, "哈哈", "用户成功签到==>去计费")
            signSucceeded = false
            requestSignShareData()
        } else {
            mPrint(this, "哈哈", "签到==>不需要去计费")
        }
        // ResumeEvent is posted on every resume, for any subscribed fragment.
        EventBus.getDefault().post(ResumeEvent())
        // 延迟2500毫秒去跳转文章
        Handler().postDelayed({
            if (MyApplication.isNeedEnterPushWeb == 1) {
                if (MyApplication.jgPushType != null
                    && MyApplication.jgPushUrl != null
                    && MyApplication.jgPushSource != null
                    && MyApplication.jgPushSourceId != null
                    && MyApplication.jgPushClazz != null
                ) {
                    // Appending "" turns the URL into a String.
                    val pushUrl = MyApplication.jgPushUrl + ""
                    val sourceId = MyApplication.jgPushSourceId ?: "0"
                    val clazz = MyApplication.jgPushClazz ?: "0"
                    // Source "bd" opens a source article with its id and class. Otherwise type
                    // "other" opens a plain page, and every other type opens an article.
                    if (MyApplication.jgPushSource == "bd") {
                        ArticleRouter.openSourceArticle(
                            this,
                            pushUrl,
                            sourceId,
                            clazz
                        )
                    } else {
                        if (MyApplication.jgPushType == "other") {
                            ArticleRouter.openOtherPage(
                                this,
                                pushUrl
                            )
                        } else {
                            ArticleRouter.openArticle(this, pushUrl)
                        }
                    }
                    // Clearing the flag and the fields stops the same push from opening again on
                    // the next resume.
                    MyApplication.isNeedEnterPushWeb = 0
                    MyApplication.jgPushType = null
                    MyApplication.jgPushUrl = null
                    MyApplication.jgPushSource = null
                    MyApplication.jgPushClazz = null
                }
            } else {
                mPrint(this@MainActivity, logTag, "不需要去推送文章")
            }
        }, 2500)

    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The check mirrors onInitView. Any exception during unregistering is ignored.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // The "btnId" extra "0" to "4" selects a tab. Unlike a tap, "4" switches even while
            // bottomMenuData is null, and the selected tab is switched and restyled again even if
            // it is already current. A missing or unknown value changes nothing.
            val btnId = intent.getStringExtra("btnId")
            if (btnId != null) {
                when (btnId) {
                    "1" -> {
                        currentTab = 1
                        switchFragment(VideoFragment::class.java.name)
                        updateTabStyles(currentTab)
                    }
                    "2" -> {
                        currentTab = 2

                        switchFragment(QuestFragment::class.java.name)
                        updateTabStyles(currentTab)
                    }
                    "3" -> {
                        currentTab = 3

                        switchFragment(MineFragment::class.java.name)
                        updateTabStyles(currentTab)
                    }
                    "4" -> {
                        currentTab = 4
                        switchFragment(ShoutuFragment::class.java.name)
                        updateTabStyles(currentTab)
                    }
                    "0" -> {
                        currentTab = 0
                        switchFragment(ArticleFragment::class.java.name)
                        updateTabStyles(currentTab)
                    }
                    else -> {}
                }
            }
        }
    }

    // 弹窗监听
    @Subscribe
    fun onShowRewardDialog(event: ShowRewardEvent) {
        mPrint(
            this, logTag, "AndroidJsUtils=>Main收到了显示的消息=> " +
                    event.type
        )
        // Only events whose type is "MainActivity" pass their showMsg text on to addJifeiView.
        // Other types are ignored here.
        if (event.type == "MainActivity") {
            addJifeiView(event.showMsg.toString())
        }
    }

    // 接收退出APP的消息
    @Subscribe
    fun exitApp(event: ExitAppEvent) {
        // Any ExitAppEvent ends the process at once.
        System.exit(0)
    }

    // 注销登录后发出的事件
    @Subscribe
    fun onJsExit(event: JsExitEvent) {
        // Removes session cookies first. The preference clear must come before the two logout
        // markers below, or it would erase them.
        CookieManager.getInstance().removeSessionCookie()
        // 清除sp的所有数据
        PrefsReader.clear(MyApplication.mappContext)
        PrefsReader.putInt(
            MyApplication.mappContext,
            AppConfig.keyLogoutFlag(),
            1
        )
        PrefsReader.putString(MyApplication.mappContext, AppConfig.keyLogoutState(), "1")
        // getDir returns the app-private "database" directory and creates it if it is missing. Its
        // contents are cleared through FileUtils.
        val dir = getDir("database", Context.MODE_PRIVATE)
        // 清除webview数据库文件
        val databaseDir = dir?.absolutePath ?: ""
        if (databaseDir != "") {
            FileUtils.clearDir(
                MyApplication.mappContext,
                databaseDir
            )
        }

        // Logout handling is passed on only after cookies, preferences and stored files are
        // cleared.
        ArticleRouter.handleLogout(this@MainActivity)
    }

    /**
     * 处理底部菜单数据
     */
    private fun handleBottomMenuData(bottomMenuData: BottomMenuDataResponse.DatasBean?) {
        // Shows at most one dialog per response, in priority order. An update comes first, then
        // the new-user guide, then the sign list, then the popup. For example, a server version
        // "12" against version code 11 shows only the update dialog.
        try {
            // 版本更新
            if (bottomMenuData == null) return
            val versionBean = bottomMenuData.version ?: return
            // A version or force that is not an integer throws. The outer catch then swallows it,
            // so no dialog at all is shown for that response.
            if (Integer.parseInt(versionBean.version) > UserUtils.getVersionCode()) {
                val updateDialog = UpdateAppDialog()
                val bundle = Bundle()
                bundle.putString("updateMsg", "" + versionBean.message)
                bundle.putString("updateNewApkPath", "" + versionBean.newapkpath)
                bundle.putInt("updateForce", Integer.parseInt(versionBean.force))
                bundle.putInt("downType", versionBean.downtype)
                updateDialog.arguments = bundle
                try {
                    val handle = Handler()
                    // The update dialog is added 1500 ms later, also when the activity has been
                    // stopped by then; it then shows when the activity starts again.
                    handle.postDelayed({
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(updateDialog, "updateAppDialog")
                        transaction.commitAllowingStateLoss()
                    }, 1500)

                } catch (e: Exception) { e.printStackTrace() }
                // Returning here keeps the guide, sign and popup dialogs from showing alongside
                // the update dialog.
                return
            }

            if (bottomMenuData.guide != null) {
                // 新人弹窗
                try {
                    if (!isFinishing) {
                        // The reward dialog is built with the activity passed twice and shown at
                        // once, with no delay.
                        val rewardDialog = NewUserTaskRewardDialog(
                            this@MainActivity,
                            this@MainActivity,
                            bottomMenuData.guide
                        )
                        rewardDialog.show()
                    }

                } catch (e: Exception) {
                    mPrint(this@MainActivity, logTag, "新人红包异常》》》》" + e.message)
                    e.printStackTrace()
                }

            } else {
                if (bottomMenuData.signs != null) {
                    showSignDialog(bottomMenuData.signs)

                } else {
                    showPopupDialog(bottomMenuData.popup)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // 接收dialog消失的事件
    @Subscribe
    fun exitAppDialogDismiss(dismissEvent: ExitAppDialogDismissEvent) {
        // Clearing the field lets the next back press create a fresh exit dialog.
        exitAppDialog = null
    }

    /**
     * 签到弹窗
     */
    private fun showSignDialog(signs: List<BottomMenuDataResponse.DatasBean.SignsBean>?) {
        // The list is cast to Serializable. A list type that is not serializable throws, is
        // caught, and no sign dialog is shown.
        if (signs != null) {
            try {
                val bundle = Bundle()
                bundle.putSerializable("sign", signs as Serializable)
                val dialog = UserSignDialog()
                dialog.arguments = bundle
                if (!isFinishing) {
                    val popupHandler = Handler()
                    // Delayed by the same 1200 ms as the popup dialog. isFinishing is checked only
                    // when the task is scheduled.
                    popupHandler.postDelayed(ShowSignDialogTask(dialog, this), 1200)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * With the default thread mode this runs on the poster's thread. It adds UserSignShareDialog
     * with a plain commit, and only while the activity is not finishing and the event carries
     * data.
     */
    @Subscribe
    fun onUserSignShareDialogShow(event: UserSignShareEvent?) {
        if (event != null) {
            try {
                val mData = event.data
                if (mData != null) {
                    mPrint(this, logTag, "收到了签到分享的消息:" + mData.inPicUrl)
                    val shareDialog = UserSignShareDialog()
                    val args = Bundle()
                    args.putSerializable("mData", mData)
                    shareDialog.arguments = args
                    if (!isFinishing) {
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.add(shareDialog, "userSignShareDialog")
                        transaction.commit()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only records the result. The billing request waits until the next onResume.
     */
    @Subscribe
    fun onUserSignSuc(event: ShareResultEvent?) {
        if (event != null) {
            signSucceeded = true
        }
    }

    /**
     * 用户签到成功后去计费
     */
    private fun requestSignShareData() {
        // Sends only the cached device id. A response with ret "ok" passes its datas text to
        // addJifeiView, and every other outcome ends in a failure toast.
        val mineInfoRequest = MineInfoRequest(getAppDeviceId())
        val baseRequest = BaseRequest(mineInfoRequest)
        val json = Gson().toJson(baseRequest)

        val apiHttpClient = ApiHttpClient.getInstance()
        val apiService = apiHttpClient.apiService

        val observable =
            apiService.userSignShareJifeiData(AppConfig.userSignShareJifeiUrl(), json)

        observable.compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<UserSignSucResponse>() {
                override fun onReqSuccess(result: UserSignSucResponse?) {
                    if (result != null) {
                        if (result.ret == "ok") {
                            addJifeiView("" + result.datas)
                        } else {
                            ToastUtils.show("计费失败:" + result.return_msg)
                        }
                    } else {
                        ToastUtils.show("计费失败:请联系客服")
                    }
                }

                override fun onReqFailed(errorMsg: String?) {
                    ToastUtils.show("计费失败:请联系客服:$errorMsg")
                }

                override fun onReqComplete() {
                }

            })
    }

    /**
     * Thread mode MAIN delivers this on the main thread, whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passNewUserDialog(event: PassNewUserEvent?) {
        if (event != null && !isFinishing) {
            try {
                val passDialog = PassNewUserDialog()
                val args = Bundle()
                // The six share fields are copied into the arguments as they arrive, null values
                // included.
                args.putString("shareTitle", event.shareTitle)
                args.putString("shareDesc", event.shareDesc)
                args.putString("shareImage", event.shareImage)
                args.putString("shareUrl", event.shareUrl)
                args.putString("shareTarget", event.shareTarget)
                args.putString("rewardNum", event.rewardNum)

                // signBean is added only when menu data exists and its guide has a sign. Otherwise
                // the dialog gets no sign bean.
                if (bottomMenuData != null) {
                    if (bottomMenuData!!.guide != null) {
                        if (bottomMenuData!!.guide!!.sign != null) {
                            args.putSerializable(
                                "signBean",
                                bottomMenuData!!.guide!!.sign
                            )
                        } else {
                            Log.i("TAG","签到bean = null")
                        }
                    }
                }
                passDialog.arguments = args
                val transaction = supportFragmentManager.beginTransaction()
                transaction.add(passDialog, "passNewUserDialog")
                // A plain commit is used, so any exception, including one from committing after
                // state was saved, is silently dropped and no dialog appears.
                transaction.commit()
            } catch (e: Exception) {
            }
        }
    }
}
