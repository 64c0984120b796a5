/*
 * Payload classes posted through EventBus between screens, which subscribers pick out by class;
 * each has read-only properties set at construction. The float, hot-query and video-list events
 * hold references to beans and lists from the replies, not copies.
 */
package com.norrofen.qq.event

import com.norrofen.qq.net.response.ArtVideoListResponse
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean
import com.norrofen.qq.net.response.UserSignShareResponse

// EventBus payloads. EventBus delivers by class, so each event exists once.

class RefreshEvent(val tag: String)

class LtFloatEvent(private val mBean: DatasBean.LtFloatBean) {
    fun getmBean() = mBean
}

class RtFloatEvent(private val mBean: DatasBean.RtFloatBean) {
    fun getmBean() = mBean
}

class RbFloatEvent(private val mBean: DatasBean.RbFloatBean) {
    fun getmBean() = mBean
}

/**
 * Wraps the list itself, so a subscriber that changes it changes the list that every other holder
 * sees.
 */
class ScrollHotQueryEvent(private val mDatas: MutableList<DatasBean.ScrollHotQueryBean>) {
    fun getmDatas() = mDatas
}

class TopGuideEvent(val topGuide: Int)

/**
 * Carries no data: receiving this class is the whole message, as it is with ExitAppEvent,
 * JsExitEvent and ExitAppDialogDismissEvent.
 */
class ResumeEvent

/** type names the screen that shows the popup ("MainActivity", "DoWebViewActivity"). */
class ShowRewardEvent(val type: String, val showMsg: Any?)

class ExitAppEvent

class JsExitEvent

class ExitAppDialogDismissEvent

class UserSignShareEvent(val data: UserSignShareResponse.DatasBean?)

class ShareResultEvent(val result: String)

class PassNewUserEvent(
    val shareTitle: String?, val shareDesc: String?, val shareImage: String?,
    val shareUrl: String?, val shareTarget: String?, val rewardNum: String?
)

class VideoListEvent(
    val typeId: String, val page: Int,
    val list: MutableList<ArtVideoListResponse.DatasBean>, val selectPosition: Int
)
