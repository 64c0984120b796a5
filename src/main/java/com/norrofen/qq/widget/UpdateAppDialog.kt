/*
 * Reads updateForce, updateMsg and updateNewApkPath from the arguments. When forced, back presses
 * and outside taps can't cancel it, the close button is hidden, and the update button leaves it
 * open after the download starts.
 */
package com.norrofen.qq.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.common.lib.util.DownloadHelper
import com.norrofen.qq.R

/** The update prompt: its message and the download; with updateForce 1 it can't be closed. */
class UpdateAppDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_simple_layout, container, false)
        val args = requireArguments()
        // A missing updateForce reads as 0, so the dialog is optional unless the value is exactly
        // 1.
        val force = args.getInt("updateForce") == 1
        isCancelable = !force
        view.findViewById<TextView>(R.id.dialog_text).text = args.getString("updateMsg")
        view.findViewById<TextView>(R.id.dialog_btn).apply {
            text = "立即更新"
            setOnClickListener {
                // The download is saved as update.apk; a missing path is passed on as null.
                DownloadHelper(requireActivity()).download(args.getString("updateNewApkPath"), "update.apk")
                if (!force) dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(R.id.dialog_close).apply {
            visibility = if (force) View.GONE else View.VISIBLE
            setOnClickListener { dismissAllowingStateLoss() }
        }
        return view
    }
}
