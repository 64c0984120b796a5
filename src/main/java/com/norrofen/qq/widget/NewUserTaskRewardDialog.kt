/*
 * Shows the guide's picture and reward in the shared simple layout. The button posts a
 * PassNewUserEvent built from the guide's share fields and reward, then dismisses. The close
 * button dismisses without posting, so that event is sent only when the reward is taken.
 */
package com.norrofen.qq.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.norrofen.qq.R
import com.norrofen.qq.event.PassNewUserEvent
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.GuideBean
import org.greenrobot.eventbus.EventBus

/** The new-user red packet; taking it posts PassNewUserEvent with the guide's share data. */
class NewUserTaskRewardDialog(context: Context, private val activity: Activity, private val guide: GuideBean) :
    Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_layout)
        val image = findViewById<ImageView>(R.id.dialog_image)
        image.visibility = View.VISIBLE
        // Glide is tied to the activity passed in, not the dialog, so the load lasts as long as
        // that activity.
        Glide.with(activity).load(guide.picUrl).into(image)
        findViewById<TextView>(R.id.dialog_text).text = "新人红包 ${guide.rewardNum}"
        findViewById<TextView>(R.id.dialog_btn).apply {
            text = "领取"
            setOnClickListener {
                EventBus.getDefault().post(
                    PassNewUserEvent(guide.shareTitle, guide.shareDesc, guide.shareImage, guide.shareUrl, guide.shareTarget, guide.rewardNum)
                )
                // The event is posted first, so its handlers run before the dialog is dismissed.
                dismiss()
            }
        }
        findViewById<View>(R.id.dialog_close).setOnClickListener { dismiss() }
    }
}
