/*
 * Forwards each activity result it receives, whatever the request or result code, to
 * ResultOperateModel.onActivityResult. It then removes itself from the fragments list of the
 * current activity's fragment manager.
 */
package com.brilarix.app.tps.view.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.ResultOperateModel

class ResultOperateFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        //配置横竖屏旋转不会重新执行 Fragment 的 onCreate()、onDestroy() 方法
        retainInstance = true
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_result, container, false)
    }

    @SuppressLint("Recycle")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The callback runs before the removal, so it sees this fragment still listed.
        ResultOperateModel.onActivityResult.invoke(requestCode, resultCode, data)
        UiUtils.getCurrentActivity().supportFragmentManager.fragments.remove(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
