/*
 * Reads everything from the fragment arguments: rewardNum, an optional serialized SignBean and the
 * share fields. The share button posts SignGuideEvent "sign", starts a share through ShareManager
 * with type "st", and then dismisses. The close button posts "sign_close" instead and shares
 * nothing. ShareManager picks the route and calls back either the system text share or the SDK
 * share, which then picks QQ, timeline or the Wx web page by target.
 */
package com.norrofen.qq.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.client.main.listener.ShareCallback
import app.client.main.share.ShareManager
import app.client.main.share.ShareSdk
import app.client.main.share.ShareSystem
import app.event.SignGuideEvent
import app.home.EmptyUiListener
import app.util.AppConfig
import com.norrofen.qq.R
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.GuideBean.SignBean
import org.greenrobot.eventbus.EventBus

/**
 * The new-user reward: sharing it (as the Mine tab shares) leaves the sign-in guide pending
 * (SignGuideEvent "sign"); closing shows the guide now ("sign_close").
 */
class PassNewUserDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_simple_layout, container, false)
        // requireArguments throws if the dialog was shown without arguments.
        val args = requireArguments()
        // as? gives null for a missing or differently typed signBean, and both events are still
        // posted with null.
        val signBean = args.getSerializable("signBean") as? SignBean
        view.findViewById<TextView>(R.id.dialog_text).text = "恭喜获得新人奖励 ${args.getString("rewardNum")}"
        view.findViewById<TextView>(R.id.dialog_btn).apply {
            text = "分享领取"
            setOnClickListener {
                EventBus.getDefault().post(SignGuideEvent("sign", signBean))
                // share runs before dismissal, so requireActivity still finds the attached
                // activity.
                share(args)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.dialog_close).setOnClickListener {
            EventBus.getDefault().post(SignGuideEvent("sign_close", signBean))
            dismissAllowingStateLoss()
        }
        return view
    }

    private fun share(args: Bundle) {
        val activity = requireActivity()
        // "" + turns a missing string into the text "null"; the same url fills both url
        // parameters.
        val url = "" + args.getString("shareUrl")
        ShareManager.share("st", "" + args.getString("shareTarget"), "" + args.getString("shareTitle"),
            "" + args.getString("shareDesc"), "" + args.getString("shareImage"), url, url, object : ShareCallback {
                override fun onShareSystemJarCall(shareName: String?, shareContextCall: String) =
                    ShareSystem.shareText(activity, shareContextCall)

                override fun onShareWxJarCall(shareTypeCall: String, shareTargetCall: String, shareTitleCall: String, shareDescCall: String, shareImageUrlCall: String, shareUrlCall: String) =
                    when (shareTargetCall) {
                        AppConfig.qqTarget() -> ShareSdk.shareToQQ(activity, shareTitleCall, shareDescCall, shareUrlCall, shareImageUrlCall, EmptyUiListener())
                        AppConfig.wxTimelineTarget() -> ShareSdk.shareTimelineWebPage(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                        else -> ShareSdk.shareWxWebPage(shareUrlCall, shareTitleCall, shareDescCall, shareImageUrlCall)
                    }
            })
    }
}
