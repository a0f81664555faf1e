/*
 * Launches EditOrderDetailActivity to edit one order field and hands the edited value back through
 * a stored callback. Each launcher records the chosen EditInfo and the caller's callback in this
 * singleton before starting the activity. Assigning result later invokes that callback with the
 * new value. Because the state is shared, a second launch replaces the previous caller's callback.
 */
package com.brilarix.app.tps.model

import android.content.Intent
import com.brilarix.app.tps.bean.EditOrderDetailResult
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.BaseController
import com.brilarix.app.tps.view.activity.EditOrderDetailActivity
import kotlin.properties.Delegates

object EditDetailCtrl : BaseController() {

    var editInfo: EditInfo = EditInfo.EDIT_CARGO_NAME
    /**
     * Stays set after a result is delivered, so each later assignment to result invokes it again;
     * the Int it returns is discarded.
     */
    private var onResult: ((EditOrderDetailResult) -> Int)? = null

    // 结果变化时回调给调用方
    var result: EditOrderDetailResult by Delegates.observable(EditOrderDetailResult()) {
        // Fires on every assignment, including one equal to the current value.
        _, _, newValue ->
        onResult?.invoke(newValue)
    }

    fun getEditResult(editInfo: EditInfo, onResult: ((EditOrderDetailResult) -> Int)): Unit {
        this.editInfo = editInfo
        this.onResult = onResult
        UiUtils.startActivity(EditOrderDetailActivity::class.java)
    }

    /**
     * Unlike getEditResult, this passes the driver, vehicle and receiver details to the activity
     * as intent extras.
     */
    fun getEditResultNew(specialVehicleNo: String, specialName: String, specialMobile: String,isDryMix : String,
                         receivingGoodsName:String,receivingGoodsPhone: String, editInfo: EditInfo, onResult: ((EditOrderDetailResult) -> Int)): Unit {
        this.editInfo = editInfo
        this.onResult = onResult

        val intent = Intent(UiUtils.getContext(), EditOrderDetailActivity::class.java)
        intent.putExtra("specialVehicleNo", specialVehicleNo)
        intent.putExtra("specialName", specialName)
        intent.putExtra("specialMobile", specialMobile)
        // 干混订单需要上传照片
        if ("Y" == isDryMix) {
            intent.putExtra("uploadPicture", true)
        } else {
            intent.putExtra("uploadPicture", false)
        }
        intent.putExtra("receiveName",receivingGoodsName)
        intent.putExtra("receivePhone",receivingGoodsPhone)
        UiUtils.startActivity(intent)
    }

    /**
     * Supplies the screen title, input hint, optional unit label and request key. Entries without
     * a unit or key, such as SUBMIT, default both to an empty string.
     */
    enum class EditInfo(val title: String, val hint: String, val unit: String = "", val requestKey: String = "") {
        EDIT_CARGO_NAME("货物名称", "请输入货物名称", requestKey = "cargoname"),
        EDIT_PACKAGE("包装", "请输入包装", requestKey = "packagie"),
        EDIT_COUNT("件数", "请输入件数", "件", requestKey = "quantity"),
        EDIT_WEIGHT("重量", "请输入重量", "吨", requestKey = "weight"),
        EDIT_VOLUME("体积", "请输入体积", "方", requestKey = "volume"),
        SUBMIT("承运车牌号", "请输入车牌号"),
        SUBMIT1("承运车牌号", "请输入车牌号"),
        EDIT_REAL_VEHICLE("真实车牌号", "请输入车牌号"),
        SUBMIT_NEED_FILL_DRIVER_INFO("承运车牌号", "请输入车牌号"),
        EDIT_WAITED_TIME("等待时长", "输入等待时长", "小时", requestKey = "waitedTime")
    }
}
