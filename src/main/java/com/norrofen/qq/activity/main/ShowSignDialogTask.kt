package com.norrofen.qq.activity.main

import com.norrofen.qq.widget.UserSignDialog

/**
 * Runnable posted with a delay by showSignDialog. It adds the dialog under tag "userSignDialog",
 * also when the activity has been stopped by then; it then shows when the activity starts again.
 */
internal class ShowSignDialogTask(
    private val dialog: UserSignDialog,
    private val activity: MainActivity
) : Runnable {
    override fun run() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(dialog, "userSignDialog")
        transaction.commitAllowingStateLoss()
    }
}
