package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.FinanceBean
import com.brilarix.app.tps.common.constants.ReconciliationStatus
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.controller.FinanceCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.common.utils.Logger
import com.lidroid.xutils.exception.HttpException
import kotlinx.android.synthetic.main.activity_finance_detail.*
import org.greenrobot.eventbus.EventBus

/**
 * 对账详情: 展示财务列表中点击的那一条(FinanceCtrl.detail); 点反馈进入或对账失败时可提交反馈
 */
class FinanceDetailActivity : BaseActivity(), GsonRequest.GsonCallBack<Any> {

    override fun initViews() {
        val bean = FinanceCtrl.detail ?: FinanceBean()
        val rows = mutableListOf(
                "运单号" to bean.orderCode,
                "对账状态" to (ReconciliationStatus.values().firstOrNull { it.name == bean.checkStatus }?.value ?: bean.checkStatus),
                "出发地" to "${bean.departureCityName ?: ""}${bean.departureAreaName ?: ""}",
                "目的地" to "${bean.arrivalsCityName ?: ""}${bean.arrivalsAreaName ?: ""}",
                "出发部门" to bean.departureName,
                "到达部门" to bean.arrivalsName,
                "运输任务号" to bean.transportTaskNo,
                "装货时间" to FinanceCtrl.getDateTime(bean.pickTime ?: ""),
                "货物名称" to bean.goodsName,
                "重量" to FinanceCtrl.getCompleteValue(bean.carGoWeight ?: "", "吨"),
                "体积" to FinanceCtrl.getCompleteValue(bean.carGoSize ?: "", "方"),
                "包装" to bean.packagie,
                "回单" to FinanceCtrl.getCarryOrNot(bean.hasReturnReceipt ?: ""),
                "本次应付运费" to "${(bean.totalFee ?: 0f).toBigDecimal().stripTrailingZeros().toPlainString()}元",
                "调整金额" to FinanceCtrl.getCompleteValue(bean.changeFee ?: "", "元"),
                "调整原因" to bean.feeAdjustReason,
                "调整后应付运费" to FinanceCtrl.getCompleteValue(bean.shouldPay ?: "", "元"),
                "备注" to bean.remark
        )
        if (FinanceCtrl.displayFeedbackContent()) {
            rows.add("回复内容" to bean.feedBackContent)
        }
        findViewById<ListView>(R.id.lv_contact).adapter = ArrayAdapter(this,
                android.R.layout.simple_list_item_1, rows.map { "${it.first}: ${it.second ?: ""}" })
        if (FinanceCtrl.isFeedBackIng() || FinanceCtrl.displayFeedbackEdt()) {
            llFeedback.visibility = View.VISIBLE
            etFeedbackContent.setText(bean.content)
            etFeedbackFee.setText(bean.feedbackFee)
            btnFeedback.setOnClickListener {
                bean.content = etFeedbackContent.getEditTextValue()
                bean.feedbackFee = etFeedbackFee.getEditTextValue()
                val json = JSONObject()
                json["id"] = bean.id
                json["orderCode"] = bean.orderCode
                json["content"] = bean.content
                json["feedbackFee"] = bean.feedbackFee
                GsonRequest.post("MOBILE_ASSET_FEEDBACK", json, this)
            }
        }
    }

    override fun onSuccess(s: String?, beans: MutableList<Any?>) {
        EventBus.getDefault().post("EVENT_REFRESH_ORDER")
        ToastUtils.show("提交成功")
        finish()
    }

    override fun onFailure(s: String?, e: HttpException?, msg: String?) {
        Logger.e(msg)
    }

    override fun getLayoutId() = R.layout.activity_finance_detail

    override fun getTitleText() = "对账详情"

    override fun getBackButtonId() = R.id.common_btn_back
}
