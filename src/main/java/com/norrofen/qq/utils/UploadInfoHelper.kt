/*
 * Reports this device each time it is called. It puts the device id, Build.MODEL and the version
 * name into a map, wraps the map in BaseRequest and posts it as JSON to the config's device-info
 * URL. The reply is ignored and only a failure is logged, so callers never learn the outcome.
 */
package com.norrofen.qq.utils

import android.content.Context
import android.util.Log
import app.util.AccountManager
import app.util.AppConfig
import com.google.gson.Gson
import com.norrofen.qq.base.BaseRequest
import com.norrofen.qq.net.client.ApiHttpClient
import com.norrofen.qq.net.client.ApiResponse
import com.norrofen.qq.net.client.NetworkScheduler
import com.norrofen.qq.net.response.BaseResponse

object UploadInfoHelper {
    /** Sends the device's id, model and app version to the server. */
    fun upload(ctx: Context) {
        val info = mapOf(
            "deviceId" to AccountManager.getDeviceId(),
            "device" to UserUtils.getDeviceInfo(),
            "version" to UserUtils.getAppVersionInfo()
        )
        ApiHttpClient.getInstance().apiService
            .uploadDevInfoData(AppConfig.devInfoUrl(), Gson().toJson(BaseRequest(info)))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<BaseResponse>() {
                // Nothing is read from the reply, and there is no retry on failure.
                override fun onReqSuccess(response: BaseResponse?) {}

                override fun onReqFailed(errorMsg: String?) {
                    Log.i("UploadInfoHelper", "upload failed: $errorMsg")
                }

                override fun onReqComplete() {}
            })
    }
}
