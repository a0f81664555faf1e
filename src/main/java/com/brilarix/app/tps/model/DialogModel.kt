package com.brilarix.app.tps.model

import android.app.AlertDialog
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.view.customview.ArrowDownloadButton

/**
 * The app's one modal dialog at a time (select, update or download progress), shown on the front
 * activity. hide() closes whichever is showing and may be called from any thread.
 */
object DialogModel {

    interface OnUpdateDialogClickListener {
        fun onDialogConfirm()
        fun onDialogCancel()
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var dialog: Dialog? = null

    /**
     * Confirm and 取消 buttons; cancelable only decides whether BACK or a tap outside closes it.
     */
    fun showSelectDialog(title: String, content: String = "", cancelable: Boolean = true,
                         confirmText: String = "确定", confirmCallback: () -> Unit) {
        show(AlertDialog.Builder(AppContextHolder.getCurrentActivity())
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirmText) { _, _ -> confirmCallback() }
                .setNegativeButton("取消", null)
                .create())
    }

    fun showSelectDialog(title: String, content: String, cancelable: Boolean, listener: OnUpdateDialogClickListener) {
        show(AlertDialog.Builder(AppContextHolder.getCurrentActivity())
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton("确定") { _, _ -> listener.onDialogConfirm() }
                .setNegativeButton("取消") { _, _ -> listener.onDialogCancel() }
                .setOnCancelListener { listener.onDialogCancel() }
                .create())
    }

    /**
     * A forced update (canCancel false) has no 以后再说 button and cannot be closed otherwise.
     */
    fun showUpdateDialog(content: String, canCancel: Boolean, listener: OnUpdateDialogClickListener) {
        val builder = AlertDialog.Builder(AppContextHolder.getCurrentActivity())
                .setTitle("发现新版本")
                .setMessage(content)
                .setCancelable(canCancel)
                .setPositiveButton("立即更新") { _, _ -> listener.onDialogConfirm() }
        if (canCancel) {
            builder.setNegativeButton("以后再说") { _, _ -> listener.onDialogCancel() }
                    .setOnCancelListener { listener.onDialogCancel() }
        }
        show(builder.create())
    }

    /**
     * Shows a dialog that cannot be closed by the user, holding the returned download button.
     */
    fun showProgressDialog(): ArrowDownloadButton {
        val activity = AppContextHolder.getCurrentActivity()
        val button = ArrowDownloadButton(activity)
        val padding = (24 * activity.resources.displayMetrics.density).toInt()
        val content = FrameLayout(activity).apply {
            setPadding(padding, padding, padding, padding)
            addView(button)
        }
        show(AlertDialog.Builder(activity)
                .setTitle("正在下载")
                .setView(content)
                .setCancelable(false)
                .create())
        return button
    }

    fun hide() {
        val shown = dialog ?: return
        dialog = null
        if (Looper.myLooper() == Looper.getMainLooper()) shown.dismiss() else mainHandler.post { shown.dismiss() }
    }

    private fun show(newDialog: Dialog) {
        dialog?.dismiss()
        dialog = newDialog
        newDialog.show()
    }
}
