package com.brilarix.app.tps.model

import android.content.Intent
import android.support.v4.app.FragmentTransaction
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.view.fragment.ResultOperateFragment

/**
 * 获取Activity结果的Fragment
 */

object ResultOperateModel {

    /**
     * The fragment attached to the current activity; each activity gets its own instance, added to
     * its fragment manager at most once.
     */
    private var fragment = ResultOperateFragment()
    var onActivityResult: (Int, Int, Intent?) -> Unit = { _, _, _ -> }

    /**
     * 添加Fragment
     */
    private fun addResultFragment() {

        val transaction = UiUtils.getCurrentActivity().supportFragmentManager.beginTransaction()

        val fragmentManager = UiUtils.getCurrentActivity().supportFragmentManager
        // The add is skipped when this activity already has the fragment attached; that instance is
        // reused instead.
        val attached = fragmentManager.findFragmentByTag("ResultOperateFragment") as? ResultOperateFragment
        if (attached == null) {
            fragment = ResultOperateFragment()
            transaction.add(fragment, "ResultOperateFragment")
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        } else {
            fragment = attached
        }
    }

    /**
     * 记录回调并启动Activity
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, onActivityResult: (Int, Int, Intent?) -> Unit) {
        // A later call overwrites this callback, so only the most recent caller is notified.
        this.onActivityResult = onActivityResult
        addResultFragment()
        UiUtils.getCurrentActivity().startActivityForResult(intent, requestCode)
    }
}
