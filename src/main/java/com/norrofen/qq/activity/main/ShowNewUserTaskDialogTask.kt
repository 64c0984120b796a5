package com.norrofen.qq.activity.main

import com.norrofen.qq.net.response.BottomMenuDataResponse
import com.norrofen.qq.widget.UserTaskDialog as NewUserTaskDialog

/**
 * Posted 1200 ms after scheduling by showPopupDialog. It adds the dialog under tag
 * "userTaskDialog", also when the activity has been stopped by then; it then shows when the
 * activity starts again.
 */
internal class ShowNewUserTaskDialogTask(
    private val dialog: NewUserTaskDialog,
    private val activity: MainActivity,
    popup: MutableList<BottomMenuDataResponse.DatasBean.PopupBean>?
) : Runnable {
    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(dialog, "userTaskDialog")
        transaction.commitAllowingStateLoss()
    }
}
