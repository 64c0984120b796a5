package app.home

import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

/** A QQ share listener that ignores the result. */
class EmptyUiListener : IUiListener {
    override fun onComplete(response: Any?) {}
    override fun onError(error: UiError?) {}
    override fun onCancel() {}
    override fun onWarning(code: Int) {}
}
