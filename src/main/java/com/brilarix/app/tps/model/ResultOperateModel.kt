/*
 * Delivers an activity result to a lambda the caller passes in. startActivityForResult first
 * stores that lambda in one shared property. It then makes sure a headless fragment is attached to
 * the current activity and launches the intent from that activity. Only one callback is held at a
 * time, so a second launch before the first result arrives replaces the earlier lambda.
 */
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
     * Starts as a no-op, so reading it before any launch does nothing; each launch overwrites it.
     */
    var onActivityResult: (Int, Int, Intent?) -> Unit = { _, _, _ -> }

    /**
     * 添加Fragment
     */
    private fun addResultFragment() {

        val transaction = UiUtils.getCurrentActivity().supportFragmentManager.beginTransaction()

        val fragmentManager = UiUtils.getCurrentActivity().supportFragmentManager
        // Each activity gets its own fragment, added at most once; an attached one is reused.
        if (fragmentManager.findFragmentByTag("ResultOperateFragment") == null) {
            transaction.add(ResultOperateFragment(), "ResultOperateFragment")
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            transaction.commit()
        }
    }

    /**
     * 记录回调并启动Activity
     */
    fun startActivityForResult(intent: Intent, requestCode: Int, onActivityResult: (Int, Int, Intent?) -> Unit) {
        // The callback is stored before the fragment is added and the intent is launched, so it is
        // already in place when a result can arrive.
        this.onActivityResult = onActivityResult
        addResultFragment()
        UiUtils.getCurrentActivity().startActivityForResult(intent, requestCode)
    }
}
