/*
 * Base activity that gives each subclass edge-swipe-back through BGASwipeBackHelper, a fixed
 * creation sequence, immersive status bar setup and a short popup overlay. In onCreate the swipe
 * helper is built first, then the layout from onInflaterLayout is set, then onInitView and
 * onInitData run in that order. The lifecycle callbacks keep mActivityIsResume true only from
 * onResume until the next onPause, onStop or onDestroy. addJifeiView reads that flag to decide
 * whether its popup may appear.
 */
package com.norrofen.qq.base

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity

import app.util.ToastUtils

import com.norrofen.qq.R
import com.gyf.immersionbar.ImmersionBar
import com.umeng.analytics.MobclickAgent

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper

/**
 * Subclasses implement the three abstract hooks, and this class acts as the swipe helper's own
 * delegate.
 */
abstract class BaseActivity : AppCompatActivity(), BGASwipeBackHelper.Delegate {
    private val TAG = "BaseActivity"
    var mSwipeBackHelper: BGASwipeBackHelper? = null

    //给沉浸式用的显示类
    private var mImmersionBar: ImmersionBar? = null
    /**
     * addJifeiView reads this flag when its posted runnable runs, not at the moment it is called.
     */
    var mActivityIsResume = false

    /**
     * Returns the layout resource id that onCreate passes to setContentView.
     */
    abstract fun onInflaterLayout(): Int
    abstract fun onInitView()
    abstract fun onInitData()


    override fun isSupportSwipeBack(): Boolean {
        return true
    }

    /**
     * Called once the swipe passes the helper's threshold; swipeBackward then closes the page.
     */
    override fun onSwipeBackLayoutExecuted() {
        mSwipeBackHelper?.swipeBackward()
    }

    override fun onSwipeBackLayoutSlide(percent: Float) {
    }

    override fun onSwipeBackLayoutCancel() {
    }

    override fun onBackPressed() {
        // While a swipe is in progress the back press is ignored, so it cannot interrupt the
        // slide. Otherwise the helper's backward handles leaving the page.
        if (mSwipeBackHelper != null && mSwipeBackHelper!!.isSliding()){
            return
        }else{
            mSwipeBackHelper?.backward()
        }
    }

    private fun initSwipeBackFinish() {
        // 配置侧滑返回
        mSwipeBackHelper= BGASwipeBackHelper(this, this)
        mSwipeBackHelper?.setSwipeBackEnable(true)
        // Passing false lets a swipe start anywhere on the screen, not only at the left edge.
        mSwipeBackHelper?.setIsOnlyTrackingLeftEdge(false)
        mSwipeBackHelper?.setIsWeChatStyle(true)
        mSwipeBackHelper?.setShadowResId(R.drawable.icon_shadow)
        mSwipeBackHelper?.setIsNeedShowShadow(false)
        mSwipeBackHelper?.setIsShadowAlphaGradient(true)
        // 0.3F is handed to the helper as its swipe-back threshold.
        mSwipeBackHelper?.setSwipeBackThreshold(0.3F)
        mSwipeBackHelper?.setIsNavigationBarOverlap(false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The helper is created before super.onCreate and before any content view is set.
        initSwipeBackFinish()
        super.onCreate(savedInstanceState)
        mActivityIsResume = false
        // onInitView comes after setContentView so its findViewById lookups can find the inflated
        // views. onInitData runs last, once the views exist.
        setContentView(onInflaterLayout())
        onInitView()
        onInitData()
    }

    fun mPrint(obj: Any?, tag: String, msg: String) {
    }

    /**
     * Nothing is cached: every call goes straight to findViewById, which is why the clear method
     * has nothing to do.
     */
    open fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {
    }

    /**
     * 设置状态栏属性(标题栏的高度)
     */
    fun setStatusBar(statusBar: View?) {
        //修改控件高度，适配系统状态栏
        val params = statusBar?.layoutParams
        // If statusBar is null, every step is skipped and nothing changes. Otherwise the view
        // fills the width and takes the system status bar height.
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ToastUtils.getStatusBarHeight(this)
        statusBar?.layoutParams = params
    }

    /**
     * 设置沉浸式状态栏
     */

    fun initStatsBar(@ColorInt mColor: Int) {
        // Each initStatsBar variant replaces mImmersionBar; ImmersionBar releases itself when the
        // activity is destroyed.
        if (isFinishing) {
            return
        }
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            statusBarColor(mColor)
            statusBarDarkFont(true)
            fitsSystemWindows(true)
            navigationBarEnable(false)
            init()
        }
    }

    /**
     * 设置沉浸式状态栏
     */
    fun initStatsBar(@ColorInt mColor: Int, isFit: Boolean) {
        if (isFinishing) {
            return
        }
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            statusBarColor(mColor)
            // Unlike the first variant, the font colour follows isFit and fitsSystemWindows is
            // always false.
            statusBarDarkFont(isFit)
            fitsSystemWindows(false)
            navigationBarEnable(false)
            init()
        }
    }


    /**
     * 设置沉浸式状态栏
     */

    fun initStatsBarWithFit(@ColorInt mColor: Int, mIsFit: Boolean) {
        if (isFinishing) {
            return
        }
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.run {
            statusBarColor(mColor)
            statusBarDarkFont(true)
            // Here the font is always dark and only fitsSystemWindows follows mIsFit.
            fitsSystemWindows(mIsFit)
            navigationBarEnable(false)
            init()
        }
    }

    private fun showJifeiDialogWithAnim(rewardView: View?) {
        try {
            if (rewardView == null) {
                return
            }
            val animatorSet = AnimatorSet()
            animatorSet.duration = 300
            animatorSet.interpolator = AccelerateInterpolator()
            // Both axes grow together from half size, overshoot to 1.1 and settle at 1.0 over 300
            // ms.
            val scaleXAnim = ObjectAnimator.ofFloat(rewardView, "scaleX", 0.5f, 1.1f, 1.0f)
            val scaleYAnim = ObjectAnimator.ofFloat(rewardView, "scaleY", 0.5f, 1.1f, 1.0f)
            animatorSet.play(scaleXAnim).with(scaleYAnim)
            animatorSet.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun addJifeiView(msg: String) {

        try {
            // Work is posted to the main looper, so callers on other threads can use this too.
            val mainHandler = Handler(mainLooper)
            val myRunnable = Runnable {
                if (!isFinishing && mActivityIsResume){
                    val inflater = LayoutInflater.from(this@BaseActivity)
                    // Inflated with no parent, so the layout params are supplied separately when
                    // the view is added.
                    val rewardView: View? = inflater.inflate(R.layout.dialog_jifei_success_with_text_layout, null)
                    if (rewardView != null) {
                        rewardView.tag = "rewardView"
                        val tvReward = rewardView.findViewById<View>(R.id.tvReward) as TextView
                        tvReward.text=msg
                        val layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        layoutParams.gravity = Gravity.CENTER

                        val content = findViewById<View>(android.R.id.content)
                        // Nothing is shown if the content root is not a FrameLayout.
                        if (content is FrameLayout) {
                            // The tag is used as a guard. If a popup is already on screen, this
                            // message is dropped, not queued.
                            val shownRewardView = content.findViewWithTag<View>("rewardView")
                            if (shownRewardView == null) {
                                content.addView(rewardView, layoutParams)
                                showJifeiDialogWithAnim(rewardView)

                                // Removed 1100 ms after being added, which leaves about 800 ms of
                                // rest after the 300 ms animation.
                                content.postDelayed({
                                    content.removeView(rewardView)
                                }, 1100)
                            }

                        }
                    }
                }else{
                    Log.i(TAG,"页面已经被销毁，不再可见范围::"+ mActivityIsResume)
                }
            }
            mainHandler.post(myRunnable)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }


    override fun onRestart() {
        super.onRestart()
        // The page becomes visible here but is not yet resumed, so popups stay blocked until
        // onResume.
        mActivityIsResume = false
    }

    override fun onStart() {
        super.onStart()
        mActivityIsResume = false
    }

    override fun onResume() {
        super.onResume()
        mActivityIsResume = true

        MobclickAgent.onResume(this)

    }

    override fun onStop() {
        super.onStop()
        mActivityIsResume = false
    }

    override fun onPause() {
        super.onPause()
        mActivityIsResume = false
        // MobclickAgent.onPause pairs with the onResume call so the analytics see each visible
        // session.
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mActivityIsResume = false
    }


}
