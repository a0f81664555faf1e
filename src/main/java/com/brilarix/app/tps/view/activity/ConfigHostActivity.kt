/*
 * Lets the user pick or type the TPS and RDS server addresses, saves them to preferences and
 * highlights the ones in use. initViews fills both edit boxes, recolours every text view and wires
 * the preset rows, the two confirm buttons and the bottom button. Every save path writes a
 * preference, then calls Configuration.checkBuildType, then recolours. The recolouring compares
 * each text against Configuration.TPS_HOST and RDS_HOST, so it reads those values only after
 * checkBuildType has run.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.Configuration
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.view.customview.BottomBtnLayout

/**
 * Desc： 配置地址Activity
 */
class ConfigHostActivity : BaseActivity(), View.OnClickListener {

    /**
     * Preference key for the main server address; the RDS address is kept under its own key below.
     */
    private val urlKey = "url"
    private val rdsUrlKey = "rdsUrl"

    override fun initViews() {
        window.setBackgroundDrawable(null)
        val etUrl = findViewById(R.id.etCustomUrl) as EditText
        // The edit box is for a custom address, so a stored value that equals one of the four
        // preset addresses is replaced by the local test address. For example, if the stored value
        // is production_url, the box shows test_url_local. A stored custom value is shown as it
        // is.
        var config = PrefUtils.getString(urlKey, "")
        if (config == UiUtils.getString(R.string.test_url_1) ||
                config == UiUtils.getString(R.string.test_url_2) ||
                config == UiUtils.getString(R.string.test_url_3) ||
                config == UiUtils.getString(R.string.production_url)) {
            config = UiUtils.getString(R.string.test_url_local)
        } else {
            config = PrefUtils.getString(urlKey, UiUtils.getString(R.string.test_url_local))
        }
        etUrl.setEditTextValue(config)

        val etUrlRds = findViewById(R.id.etCustomUrlRds) as EditText
        // The RDS box follows the same rule with its three preset RDS addresses and the local RDS
        // address.
        var configRds = PrefUtils.getString(rdsUrlKey, "")
        if (configRds == UiUtils.getString(R.string.test_url2_rds) ||
                configRds == UiUtils.getString(R.string.test_url3_rds) ||
                configRds == UiUtils.getString(R.string.rds_production_url)) {
            configRds = UiUtils.getString(R.string.test_url_local_rds)
        } else {
            configRds = PrefUtils.getString(rdsUrlKey, UiUtils.getString(R.string.test_url_local_rds))
        }
        etUrlRds.setEditTextValue(configRds)

        val container = findViewById(R.id.container) as LinearLayout
        // Colours the rows once at start-up so the addresses in use are already green when the
        // screen opens.
        colorizeTextViews(container)

        // 确定按钮
        (findViewById(R.id.btnConfirm) as Button).setTextColor(UiUtils.getColor(R.color.blue1))
        (findViewById(R.id.btnConfirmRds) as Button).setTextColor(UiUtils.getColor(R.color.blue1))
        (findViewById(R.id.llUrlTest1) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlTest2) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlTest3) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlProduction) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlTest2Rds) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlTest3Rds) as LinearLayout).setOnClickListener(this)
        (findViewById(R.id.llUrlProductionRds) as LinearLayout).setOnClickListener(this)

        (findViewById(R.id.btnConfirm) as Button).setOnClickListener {
            // Saves whatever is in the box, with no check on its format, then re-applies the
            // configuration and refreshes the highlighting.
            PrefUtils.setString(urlKey, (findViewById(R.id.etCustomUrl) as EditText).getEditTextValue())
            Configuration.checkBuildType()
            val container = findViewById(R.id.container) as LinearLayout
            colorizeTextViews(container)
        }

        (findViewById(R.id.btnConfirmRds) as Button).setOnClickListener {
            PrefUtils.setString(rdsUrlKey, (findViewById(R.id.etCustomUrlRds) as EditText).getEditTextValue())
            Configuration.checkBuildType()
            val container = findViewById(R.id.container) as LinearLayout
            colorizeTextViews(container)
        }


        (findViewById(R.id.btnLayout) as BottomBtnLayout).addButton("确定", onClick = {
            finish()
        })

    }

    // 高亮当前使用的地址
    private fun colorizeTextViews(vg: ViewGroup) {
        // Walks the whole view tree depth-first, recursing into every nested ViewGroup.
        for (child in (0 until vg.childCount).map { vg.getChildAt(it) }) {
            // Order matters: Button is a subclass of TextView, so it has to be tested first or
            // buttons would be recoloured too. EditText is also a TextView, so the two edit boxes
            // are coloured like the rows.
            if (child is ViewGroup) {
                colorizeTextViews(child)
            } else if (child is Button) {
                // 按钮保持原有颜色
            } else if (child is TextView) {
                val current = child.getTextViewValue()
                // A text matching either current host turns green and all other texts turn gray.
                // For example, after a preset RDS row is tapped, that row's text turns green and
                // the other RDS rows turn gray.
                if (current == Configuration.TPS_HOST ||
                        current == Configuration.RDS_HOST) {
                    child.setTextColor(UiUtils.getColor(R.color.green3))
                } else {
                    child.setTextColor(Color.GRAY)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confighost
    }

    override fun getTitleText(): String? {
        return null
    }

    /**
     * Expects the clicked view to be one of the preset LinearLayout rows, with the address text as
     * its first child.
     */
    override fun onClick(view: View) {
        val l = view as LinearLayout
        val t = l.getChildAt(0) as TextView
        val host = t.getTextViewValue()
        // Chooses the key by looking for "rds" in the address itself, so any address that contains
        // that substring is stored as the RDS host.
        if (host.contains("rds")) {
            PrefUtils.setString(rdsUrlKey, host)
        } else {
            PrefUtils.setString(urlKey, host)
        }
        Configuration.checkBuildType()
        val container = findViewById(R.id.container) as LinearLayout
        colorizeTextViews(container)
    }

    override fun getBackButtonId(): Int {
        return 0
    }

    override fun finish() {
        // The fade transition is applied on every close, including the one from the bottom button.
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

}
