package com.brilarix.app.tps.view.activity

import android.widget.Button
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils

class TipsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_tips_car_certification
    }

    override fun initViews() {
        findViewById<Button>(R.id.start_photo).setOnClickListener {
            UiUtils.startActivity(UserInfoActivity::class.java)
            // Finished so that back from the user info screen skips this tips page.
            finish()
        }
    }

    override fun getTitleText(): String {
        return "个人信息认证"
    }

    override fun getBackButtonId(): Int {
        return R.id.iv_back_btn
    }
}
