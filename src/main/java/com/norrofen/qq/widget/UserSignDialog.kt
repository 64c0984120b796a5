/*
 * Lists the sign days from the "sign" argument, one line each with title, reward and a signed or
 * unsigned label. The sign button requests the sign-share data with the device id. On ret "ok" it
 * posts the datas in UserSignShareEvent and closes; otherwise it shows the server message or the
 * error in a toast and stays open.
 */
package com.norrofen.qq.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.AccountManager
import app.util.AppConfig
import app.util.ToastUtils
import com.google.gson.Gson
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.event.UserSignShareEvent
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.MineInfoRequest
import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.SignsBean
import com.norrofen.qq.net.response.UserSignShareResponse
import org.greenrobot.eventbus.EventBus

/** The sign-in days; signing asks for the sign-share poster and posts it as UserSignShareEvent. */
class UserSignDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_simple_layout, container, false)
        @Suppress("UNCHECKED_CAST")
        val signs = arguments?.getSerializable("sign") as? List<SignsBean> ?: emptyList()
        view.findViewById<TextView>(R.id.dialog_text).text =
            signs.joinToString("\n") { "${it.title}  ${it.reward}  " + if (it.signed == "1") "已签到" else "未签到" }
        view.findViewById<TextView>(R.id.dialog_btn).apply {
            text = "签到"
            setOnClickListener { sign() }
        }
        view.findViewById<View>(R.id.dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    private fun sign() {
        ApiHttpClient.getInstance().apiService
            .userSignShareData(AppConfig.userSignShareUrl(), Gson().toJson(BaseRequest(MineInfoRequest(AccountManager.getDeviceId()))))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<UserSignShareResponse>() {
                override fun onReqSuccess(result: UserSignShareResponse?) {
                    // A null result fails this check, and the toast then shows "null" as the
                    // message.
                    if (result?.ret == "ok") {
                        // result is non-null here, because the check above fails for null; datas
                        // may still be null.
                        EventBus.getDefault().post(UserSignShareEvent(result.datas))
                        dismissAllowingStateLoss()
                    } else {
                        ToastUtils.show("签到失败:" + result?.return_msg)
                    }
                }

                // A network failure keeps the dialog open, so the user can tap again.
                override fun onReqFailed(errorMsg: String?) = ToastUtils.show("签到失败:$errorMsg")

                override fun onReqComplete() {}
            })
    }
}
