package app.event

import com.norrofen.qq.net.response.BottomMenuDataResponse.DatasBean.GuideBean.SignBean

class NewUserTxEvent(val msg: String, val url: String, val tipBtn: String)

/** type is "sign" or "sign_close". */
class SignGuideEvent(val type: String?, val signBean: SignBean?)
