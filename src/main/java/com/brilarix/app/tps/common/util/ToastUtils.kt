/*
 * Both public methods route to one private helper that shows the toast with the application
 * context through UiUtils.runOnUiThread.
 */
package com.brilarix.app.tps.common.util

import android.widget.Toast

/**
 * Toast提示, 可在任意线程调用
 */
object ToastUtils {

    @JvmStatic
    fun show(msg: String?) {
        show(msg, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(msg: String?) {
        show(msg, Toast.LENGTH_LONG)
    }

    private fun show(msg: String?, duration: Int) {
        // On the main thread it shows at once; on any other thread it is queued to the main
        // looper.
        UiUtils.runOnUiThread(Runnable { Toast.makeText(UiUtils.getContext(), msg, duration).show() })
    }
}
