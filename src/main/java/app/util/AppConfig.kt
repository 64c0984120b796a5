package app.util

/**
 * The opttype code of each API call, the preference keys, the share targets and the login cookie
 * name.
 */
object AppConfig {
    @JvmStatic fun bottomMenuUrl() = "BOTTOM_MENU"
    @JvmStatic fun getArticleVideoTypeUrl() = "ART_TYPE"
    @JvmStatic fun getArtListOptType() = "ART_LIST"
    @JvmStatic fun videoListOptType() = "VIDEO_LIST"
    @JvmStatic fun smallVideoListOptType() = "VIDEO_LIST_V2"
    @JvmStatic fun mineInfoOptType() = "INF_ME"
    @JvmStatic fun mineShareOptType() = "INF_ST"
    @JvmStatic fun userSignShareJifeiUrl() = "SIGN_SHARE_JIFEI"
    @JvmStatic fun smallVideoOptType() = "SMALL_VIDEO"
    @JvmStatic fun userSignShareUrl() = "USER_SIGN_SHARE"
    @JvmStatic fun exitAppInfoUrl() = "EXIT_APP"
    @JvmStatic fun devInfoUrl() = "DEV_INFO"

    @JvmStatic fun keyArtVidMenuVersion() = "artVidMenuVersion"
    @JvmStatic fun keySearchCtrl() = "searchCtrl"
    @JvmStatic fun keyCommentCtrl() = "commentCtrl"
    @JvmStatic fun keyQuestUrl() = "questUrl"
    @JvmStatic fun keyHighlightMenuUrl() = "highlightMenuUrl"
    @JvmStatic fun keyLogoutFlag() = "logoutFlag"
    @JvmStatic fun keyLogoutState() = "logoutState"
    @JvmStatic fun keyUserCode() = "userCode"
    @JvmStatic fun getArtTypesKey() = "artTypes"
    @JvmStatic fun getArtTypesMarkKey() = "artTypesMark"

    @JvmStatic fun userToken() = AccountManager.UserUtils.getUserToken()

    @JvmStatic fun wxTarget() = "weixin"
    @JvmStatic fun wxTimelineTarget() = "weixintmline"
    @JvmStatic fun qqTarget() = "qq"

    object cookieName {
        const val cookieKey = "token"
    }
}
