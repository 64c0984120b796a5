package app.client.main.listener

/** Where ShareManager sends a share: the system share sheet, or the app SDK of the target. */
interface ShareCallback {
    fun onShareSystemJarCall(shareName: String?, shareContextCall: String)

    fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String)
}
