package com.norrofen.qq.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.ToastUtils

/**
 * Base of the tab and pager fragments. onLazyLoadData runs once the view exists, the page is
 * visible to the user and its data is not loaded yet; setFirstLoadData(false) lets it run again.
 */
open class BaseFragment : Fragment() {
    private var isFirstLoadData = false

    fun setFirstLoadData(loaded: Boolean) {
        isFirstLoadData = loaded
    }

    open fun onLazyLoadData() {
    }

    private fun tryLazyLoad() {
        if (view != null && userVisibleHint && !isFirstLoadData) {
            isFirstLoadData = true
            onLazyLoadData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        tryLazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        tryLazyLoad()
    }

    /** A re-tap on the current tab. */
    open fun scrollToTopAndRefresh(view: View?, position: Int) {
    }

    fun mPrint(obj: Any?, tag: String, msg: String) {
    }

    /** Gives a placeholder view the status bar's height. */
    fun setStatusBar(statusBar: View?) {
        val params = statusBar?.layoutParams ?: return
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ToastUtils.getStatusBarHeight(requireContext())
        statusBar.layoutParams = params
    }

    open fun `_$_findCachedViewById`(id: Int): View? = view?.findViewById(id)

    open fun `_$_clearFindViewByIdCache`() {
    }
}
