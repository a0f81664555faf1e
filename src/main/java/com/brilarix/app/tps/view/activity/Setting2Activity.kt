package com.brilarix.app.tps.view.activity

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.DialogModel
import kotlinx.android.synthetic.main.activity_setting2.*

/** 设置: 修改手机号、积分规则、关于我们、退出登录 */
class Setting2Activity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_setting2

    override fun getBackButtonId() = R.id.tvBack

    override fun getTitleText() = "设置"

    override fun initViews() {
        llChangeMobile.setOnClickListener { UiUtils.startActivity(ChangeMobileActivity::class.java) }
        llScoreRule.setOnClickListener { UiUtils.startActivity(ScoreRuleActivity::class.java) }
        llAboutUs.setOnClickListener { UiUtils.startActivity(AboutUsActivity::class.java) }
        btnLogout.setOnClickListener {
            DialogModel.showSelectDialog("提示", "确定退出登录?") {
                AppContextHolder.exitApp()
            }
        }
    }
}
