/*
 * Shows one supply order, fetched by the orderCode extra through a "MOBILE_QUOTE_DETAIL" post
 * whose typed callback is this activity. initViews registers with EventBus, sets up the volume
 * button and synthesizer when SupplyDetailCtrl.speak is set, then sends the request. onSuccess
 * stores the first bean here and in SupplyDetailCtrl, then initViews2 fills the route, the detail
 * panels, the confirm button and the pictures. While filling, the code appends to speechText,
 * which is read aloud at once when the "isSpeak" preference is true (default true) and toggled by
 * the volume button. onDestroy unregisters from the bus and destroys the synthesizer.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.SupplyDetailRes
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.ImageCtrl
import com.brilarix.app.tps.controller.SupplyDetailCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.MscModel
import com.brilarix.app.tps.util.formatDateTime
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.lidroid.xutils.exception.HttpException
import com.brilarix.common.utils.Logger
import kotlinx.android.synthetic.main.activity_supply_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupplyDetailActivity : BaseActivity(), GsonRequest.GsonCallBack<SupplyDetailRes> {
    /**
     * Assigned only in onSuccess, so any read before a successful response throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var detail: SupplyDetailRes
    /**
     * Null until initSpeakButton runs; its isRunning state is what the volume button reads to
     * choose between stopping and starting.
     */
    private var speakAnimation: AnimationDrawable? = null
    /**
     * Stays null unless SupplyDetailCtrl.speak was true in initViews, so every synthesizer call
     * below is skipped through the safe calls.
     */
    private var speechSynthesizer: SpeechSynthesizer? = null
    /**
     * Built in order: the route sentence from fillOrderInfo, then the panel rows from
     * fillDetailFields, so speaking must start only after both have run.
     */
    private var speechText = ""
    private var ranking = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_supply_detail
    }

    override fun initViews() {
        EventBus.getDefault().register(this)
        window.setBackgroundDrawable(null)
        // The toolbar submit button becomes the volume toggle; its text is cleared so only the
        // background icon shows.
        if (SupplyDetailCtrl.speak) {
            icon_btn_submit.visibility = View.VISIBLE
            icon_btn_submit.text = ""
            icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
            speechSynthesizer = MscModel.getMsc()
        }

        requestDetail()
    }

    private fun initSpeakButton() {
        // Reset on every start because stopSpeaking and onCompleted replace the background with a
        // static icon; the cast needs anim_speak to be an animation drawable.
        icon_btn_submit.setBackgroundResource(R.drawable.anim_speak)
        speakAnimation = icon_btn_submit.background as AnimationDrawable
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataRefreshed(refreshOrder: String) {
        // Any other string posted on the bus is ignored.
        if (("EVENT_REFRESH_ORDER" == refreshOrder)) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        speechSynthesizer?.let {
            it.destroy()
        }

    }

    override fun getTitleText() = "订单详情"
    override fun getBackButtonId() = R.id.icon_btn_back

    private fun requestDetail() {
        // The dialog is the apply receiver, so the activity is passed as
        // this@SupplyDetailActivity; false is passed as the second argument.
        UiUtils.showLoading("加载中...", false).apply {
            val params = JSONObject().apply {
                put("orderCode", intent.extras["orderCode"])
            }
            // A ranking extra of 3 becomes "3"; a missing extra gives "", which later leaves the
            // rank value empty.
            ranking = intent.extras["ranking"]?.toString() ?: ""
            GsonRequest.post("MOBILE_QUOTE_DETAIL", params, this@SupplyDetailActivity)
        }
    }

    override fun onSuccess(requestType: String, beans: MutableList<SupplyDetailRes>) {
        // Only the first bean is used; an empty list throws IndexOutOfBoundsException here.
        detail = beans[0]
        BeanUtils.setDefaultValues(detail, "")
        // Stored before initViews2 because SupplyDetailCtrl helpers such as getCarLength and
        // getCarryOrNot are called without the bean.
        SupplyDetailCtrl.detail = detail
        initViews2()
    }

    override fun onFailure(requestType: String, error: HttpException?, failureReasons: String) {
        // Failure is only logged; the panels stay empty.
        Logger.e(failureReasons)
    }

    private fun initViews2() {
        fillOrderInfo()
        fillDetailFields()
        setupConfirmButton()
        if (PrefUtils.getBoolean("isSpeak", true)) startSpeaking()
        icon_btn_submit.setOnClickListener {
            // When synthesis finishes, mscListener stops the animation, so the next tap starts
            // speaking again from the beginning of speechText.
            if (speakAnimation?.isRunning == true) stopSpeaking() else startSpeaking()
        }
        showGoodsPics()
    }

    private fun showGoodsPics() {
        if (!detail.urlOrderImgList.isNullOrEmpty()) {
            tvGoodsPic.visibility = View.VISIBLE
            // The empty-list fallback only satisfies the nullable type; the check above already
            // excludes null.
            ImageCtrl.showPics(rvGoodsPics, detail.urlOrderImgList ?: arrayListOf())
        }
    }

    private fun startSpeaking() {
        initSpeakButton()
        speakAnimation?.start()
        speechSynthesizer?.startSpeaking(speechText, mscListener)
    }

    private fun stopSpeaking() {
        speakAnimation?.stop()
        speechSynthesizer?.stopSpeaking()
        icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
    }

    private fun fillOrderInfo() {
        tvOrderCode.text = detail.orderCode
        SupplyDetailCtrl.countDownTime(tvCountTime, btn_confirm)
        var startAddress = detail.departureCityName + detail.departureAreaName
        var endAddress = detail.arrivalsCityName + detail.arrivalsAreaName

        tvStartAddress.text = startAddress
        tvEndAddress.text = endAddress

        tvStartDetailAddress.text = detail.departureAddress
        tvEndDetailAddress.text = detail.arrivalAddress

        // The prefix picks the layout: "DT" shows departments and appends pass departments; "CC"
        // appends the consignee count, e.g. end text "AB" with 3 consignees becomes "AB3个目的地", and
        // makes the row open ContactListActivity.
        if (detail.orderCode.startsWith("DT")) {
            tvStartAddress.text = detail.departureDepartment
            tvEndAddress.text = detail.arriveDepartment
            addPassDepartments()
        } else if (detail.orderCode.startsWith("CC")) {
            val warehouseCosigneeList = detail.warehouseCosigneeList
            tvEndAddress.text = tvEndAddress.text.toString() + warehouseCosigneeList.size + "个目的地"
            tvEndDetailAddress.visibility = View.GONE
            tvEndAddress
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, UiUtils.getDrawable(R.mipmap.icon_arrow_right), null)
            llEndAddress.setOnClickListener {
                UiUtils.startActivity(ContactListActivity::class.java)
                // Speech is stopped whenever this screen is left for the contact list.
                stopSpeaking()
            }
        }

        // Reads the displayed texts after the prefix overrides, so the spoken route matches the
        // screen.
        speechText += "从${tvStartAddress.text}到${tvEndAddress.text}的订单,"
    }

    private fun fillDetailFields() {
        // Both containers are cleared first so a second fill does not duplicate rows.
        flDetail.removeAllViews()
        flDetail1.removeAllViews()
        //region 订单详情面板
        flDetail.addItem("货物名称", detail.cargoname, false)
        flDetail.addItem("重量", SupplyDetailCtrl.getFullVal(detail.weight, "吨"), true)
        flDetail.addItem("体积", SupplyDetailCtrl.getFullVal(detail.volume, "方"), false)
        flDetail.addItem("车长", SupplyDetailCtrl.getCarLength(), false)
        flDetail.addItem("车型", detail.boxTypeName, false)
        flDetail.addItem("接货时间", detail.useCarStartDate.formatDateTime(), true)
        flDetail.addItem("到货时间", detail.useCarEndDate.formatDateTime(), false)
        flDetail.addItem("货物价值", SupplyDetailCtrl.getFullVal(detail.declaredValue, "元"), true)
        // The new-row flag is true only when declaredValue is exactly an empty string, so the
        // layout depends on whether the value row above had content.
        flDetail.addItem("我的报价", SupplyDetailCtrl.getFullVal(detail.quotePrice, "元"), detail.declaredValue == "")
        // The title gets its suffix only when ranking is "1"; ranking "3" shows "第 3 名". Both
        // apply blocks color title and value red when addItem returns a view.
        flDetail.addItem("我的报价排名" + (if ("1" == ranking) "(价格由低到高排序)" else ""), if (ranking.isNotBlank()) "第 $ranking 名" else "", true)
                ?.apply {
                    findViewById<TextView>(R.id.item_title)?.setTextColor(UiUtils.getColor(R.color.red))
                }
                ?.apply {
                    findViewById<TextView>(R.id.item_value)?.setTextColor(UiUtils.getColor(R.color.red))
                }
        flDetail.addItem("业务类型", detail.businessType, true)
        flDetail.addItem("是否装卸货", SupplyDetailCtrl.getCarryOrNot(), true)
        // The two extra rows appear only when SupplyDetailCtrl.displayOtherInfo() is true.
        if (SupplyDetailCtrl.displayOtherInfo()) {
            flDetail.addItem("客户收货时间", detail.deliverytime.formatDateTime(), true)
            flDetail.addItem("注意事项", detail.lookremarks, true)
        }
        flDetail.addItem("备注", detail.remark, true)
        //endregion
        //region 家装货物相关
        Logger.d("@@@hello789" + detail.orderType)
        // The furniture section shows only for orderType "ZC" with isFurniture "Y"; every other
        // case hides it.
        if (detail.orderType == "ZC") {
            jiazhuangtv.visibility = View.VISIBLE

            if (detail.isFurniture == "Y") {
                jiazhuangtv.visibility = View.VISIBLE
                flDetail1.addItem("是否家装货物", "是", true)
                // natureOfDelivery "3" and "4" get their own labels, any other value shows a
                // single space; the arrival-line rows below appear only for "3".
                if (detail.natureOfDelivery == "3") {
                    flDetail1.addItem("家装货物提货方式", "送货安装(提货)", false)
                } else if (detail.natureOfDelivery == "4") {
                    flDetail1.addItem("家装货物提货方式", "送货安装(入仓)", false)
                } else {
                    flDetail1.addItem("家装货物提货方式", " ", false)
                }
                // Empty contact values show "-", empty addresses a prompt text instead.
                flDetail1.addItem("家装商联系人", if (detail.homeDecorationConnector.isEmpty()) "-" else detail.homeDecorationConnector, true)
                flDetail1.addItem("家装商联系电话", if (detail.homeDecorationPhone.isEmpty()) "-" else detail.homeDecorationPhone, false)

                flDetail1.addItem("家装商仓库地址", if (detail.homeDecorationAddress.isEmpty()) "家装商还未录入,可先联系示例物流出发部门确认" else detail.homeDecorationAddress, true)

                if (detail.natureOfDelivery == "3") {
                    flDetail1.addItem("到达专线联系人", if (detail.contacts.isEmpty()) "-" else detail.contacts, true)
                    flDetail1.addItem("到达专线联系方式", if (detail.contactsNum.isEmpty()) "-" else detail.contactsNum, false)
                    flDetail1.addItem("到达专线联系地址", if (detail.contactsAddress.isEmpty()) "到达专线还未录入,可先联系示例物流出发部门确认" else detail.contactsAddress, true)
                }
            } else {
                jiazhuangtv.visibility = View.GONE
            }
        } else {
            jiazhuangtv.visibility = View.GONE
        }
        //endregion
        speechText += "详细信息如下,"
        // 把详情面板中每一项的标题和值加入播报文本
        (0 until flDetail.childCount).map { flDetail.getChildAt(it) }.filterIsInstance<LinearLayout>().forEach { row ->
            (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<LinearLayout>().forEach {
                speechText += "${(it.getChildAt(0) as TextView).text}${(it.getChildAt(1) as TextView).text},"
            }
        }
        // Changes only the spoken text; the panel keeps its original title.
        speechText = speechText.replace("车长", "车 长")
    }

    private fun setupConfirmButton() {
        // The same button is also passed to the countdown in fillOrderInfo.
        SupplyDetailCtrl.setConfirmBtnText(btn_confirm)
        btn_confirm.setOnClickListener {
            // Speech is stopped before QuoteActivity opens.
            stopSpeaking()
            UiUtils.startActivity(QuoteActivity::class.java)
        }
    }

    private fun addPassDepartments() {
        val passDepartment = detail.passDepartment
        // With no pass departments nothing is added under the end address.
        if (!passDepartment.isEmpty()) {
            val parent = tvEndDetailAddress.parent as LinearLayout

            // A first item holding a single space is placed before the entries.
            val departmentZero = UiUtils.inflate(R.layout.item_pass_department) as TextView
            departmentZero.text = " "
            parent.addView(departmentZero)

            for (department in passDepartment) {
                // Each entry reads like "●Name(Address)".
                val address = "●" + department.departmentName + "(" + department.detailedAddress + ")"
                val item = UiUtils.inflate(R.layout.item_pass_department) as TextView
                item.text = address
                parent.addView(item)
            }
        }
    }

    /**
     * Created with the activity, before any startSpeaking call; the completion error is ignored
     * and the button always returns to the static icon.
     */
    private val mscListener = object : MscModel.MscListener {
        override fun onCompleted(error: SpeechError?) {
            speakAnimation?.stop()
            icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
        }
    }
}
