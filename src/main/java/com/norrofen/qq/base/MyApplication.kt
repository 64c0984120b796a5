/*
 * Application subclass that, when the process starts, stores itself as a global Context, hands
 * itself to AppContext and initialises BGASwipeBackHelper. Its companion object holds process-wide
 * state: CacheArtTypeBean entries kept to one per art_type, and the fields that describe a pending
 * push page. All of it lives only in memory, so it is empty again after a process restart.
 */
package com.norrofen.qq.base

import android.app.Application
import android.content.Context
import app.util.AppContext
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.CacheArtTypeBean

class MyApplication : Application() {
    companion object {
        lateinit var mappContext: Context

        /** Per category (art_type) the last_req of its latest list reply, sent with the next request. */
        var cacheArtType: MutableList<CacheArtTypeBean>? = null

        /** 1 while a push landing page waits to be opened; the jgPush* fields describe it. */
        var isNeedEnterPushWeb = 0
        var jgPushType: String? = null
        var jgPushUrl: String? = null
        var jgPushSource: String? = null
        var jgPushSourceId: String? = null
        var jgPushClazz: String? = null

        /**
         * Returns null when the list was never created or when no entry has that art_type.
         */
        fun getCacheArtTypeById(typeId: String): CacheArtTypeBean? =
            cacheArtType?.firstOrNull { it.art_type == typeId }

        /**
         * Replaces rather than appends. Removing first keeps one entry per typeId, so calling with
         * "3" twice leaves a single "3" entry holding the second filterId and reqTime.
         */
        fun addCacheArtTypeById(typeId: String, filterId: String, reqTime: String) {
            removeCacheArtTypeById(typeId)
            val bean = CacheArtTypeBean()
            bean.art_type = typeId
            bean.filter_id = filterId
            bean.req_time = reqTime
            // The list starts as null, so the first add creates and stores it.
            val list = cacheArtType ?: mutableListOf<CacheArtTypeBean>().also { cacheArtType = it }
            list.add(bean)
        }

        fun removeCacheArtTypeById(typeId: String) {
            cacheArtType?.removeAll { it.art_type == typeId }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // mappContext is lateinit, so reading it before onCreate runs throws
        // UninitializedPropertyAccessException.
        mappContext = this
        AppContext.set(this)
        BGASwipeBackHelper.init(this, null)
    }
}
