/*
 * Fills the shared simple layout with a prompt, an exit button, a close button and a list loaded
 * from the server using the device id. The exit button only posts ExitAppEvent and leaves the
 * dialog open. The list stays empty when the request fails or returns no datas. Every dismissal,
 * whether by the close button or by other means, posts ExitAppDialogDismissEvent.
 */
package com.norrofen.qq.widget

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ArticleAdapter
import app.listener.ItemClickListener2
import app.util.AccountManager
import app.util.AppConfig
import app.util.ArticleRouter
import com.google.gson.Gson
import com.norrofen.qq.R
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.event.ExitAppDialogDismissEvent
import com.norrofen.qq.event.ExitAppEvent
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.request.MineInfoRequest
import com.norrofen.qq.net.response.ExitAppResponse
import org.greenrobot.eventbus.EventBus

/** The exit dialog: recommended articles (a tap opens one), exit posts ExitAppEvent. */
class ExitAppDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_simple_layout, container, false)
        view.findViewById<TextView>(R.id.dialog_text).text = "看看再走吧"
        view.findViewById<TextView>(R.id.dialog_btn).apply {
            text = "退出"
            // The dialog stays open here; whoever receives ExitAppEvent decides what happens next.
            setOnClickListener { EventBus.getDefault().post(ExitAppEvent()) }
        }
        // dismissAllowingStateLoss also works after the activity has saved its state, where
        // dismiss would throw.
        view.findViewById<View>(R.id.dialog_close).setOnClickListener { dismissAllowingStateLoss() }
        val list = view.findViewById<RecyclerView>(R.id.dialog_list)
        // The list is made visible explicitly because this dialog is the one that shows it.
        list.visibility = View.VISIBLE
        list.layoutManager = LinearLayoutManager(context)
        ApiHttpClient.getInstance().apiService
            .getExitAppInfoData(AppConfig.exitAppInfoUrl(), Gson().toJson(BaseRequest(MineInfoRequest(AccountManager.getDeviceId()))))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ExitAppResponse>() {
                override fun onReqSuccess(result: ExitAppResponse?) {
                    // A null result or null datas returns early and leaves the list without an
                    // adapter.
                    val items = result?.datas ?: return
                    list.adapter = ArticleAdapter(list.context, items).apply {
                        setListener(ItemClickListener2 { _, position ->
                            activity?.let { ArticleRouter.openArticle(it, "" + items[position].art_url) }
                        })
                    }
                }

                override fun onReqFailed(errorMsg: String?) {}

                override fun onReqComplete() {}
            })
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss runs for the close button, the back key and outside taps alike, so the event
        // fires on every path.
        EventBus.getDefault().post(ExitAppDialogDismissEvent())
    }
}
