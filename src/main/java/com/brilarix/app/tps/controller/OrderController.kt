/*
 * Singleton that holds the order currently on screen and turns it into UI decisions: button
 * labels, whether buttons, icons and sections show, and formatted display strings. Most decisions
 * combine the order code prefix, Chinese status strings, the order type and the person type stored
 * in PrefUtils under "keyPersonType". State is shared through fields: setItem supplies item,
 * callers assign detail and orderCode, and the display checks read them later. It also shows and
 * submits the special-line info popup, and loads bitmaps for a list of image paths through a
 * callback.
 */
package com.brilarix.app.tps.controller

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.bean.OrderDetailBean
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.PopupModel
import com.brilarix.app.tps.util.formatDateTime
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isNumberCode
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.showToast
import com.lidroid.xutils.exception.HttpException
import kotlin.properties.Delegates

object OrderController : BaseController() {
    /**
     * Must be assigned before displayReceiveGoodsContacts, displayDeliverGoodsContacts,
     * displayOtherInfo or displayRealCarNum runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var detail: OrderDetailBean
    /**
     * While empty, isChildOrder and both contact checks return false, because no prefix matches.
     */
    var orderCode: String = ""
    /**
     * The initial value is read from preferences once, when the object is initialized ("mminfo"
     * means true), and later preference changes do not refresh it. Each assignment triggers the
     * observer, which rewrites specialLine.
     */
    var isSpecialLine: Boolean by Delegates.observable(PrefUtils.getString("keyPersonType", "") == "mminfo") { _, _, newValue ->
        specialLine = if (newValue) "Y" else "N"
    }
    /**
     * Starts in step with isSpecialLine. Assigning specialLine directly does not change
     * isSpecialLine.
     */
    var specialLine: String = if (isSpecialLine) "Y" else "N"
    /*专线标识*/


    private var item: OrderBean? = null

    fun setTransportType(tv: TextView) {
        // item!! throws NullPointerException unless setItem was given a non-null order first.
        val deliveryOrderType = item!!.orderType
        val throughCount = item!!.throughCount
        setTransportType(tv, deliveryOrderType, throughCount)
    }

    fun getItem(): OrderBean? {
        return item
    }

    /**
     * 设置订单
     */
    fun setItem(item: OrderBean?) {
        this.item = item
    }

    /**
     * An empty input returns an empty string. Otherwise the formatted date gets the suffix 装
     * appended.
     */
    fun getDateTime(oldDate: String): String {
        if (oldDate == "") {
            return ""
        } else {
            val orderLoadDate = oldDate.formatDateTime()
            return "${orderLoadDate}装"
        }
    }

    /**
     * 是否有车组
     */
    val isCarGroup: Boolean
        get() {
            // Same person-type list that getConfirmBtnText uses to compute IS_HIDE, but negated.
            val PersonTypes = PrefUtils.getString("keyPersonType", "")
            return PersonTypes == "vehicleTeam" || PersonTypes == "infoOrg" || PersonTypes == "msinfo" || PersonTypes == "mtinfo"

        }


    /**
     * Reads the object's orderCode field, not any parameter, so getConfirmBtnText depends on the
     * field being set for the current order.
     */
    private fun isChildOrder(): Boolean {
        return orderCode.startsWith("S") || orderCode.startsWith("J")
    }

    /**
     * Order codes starting with J show receiving contacts, except while the status is 待承运.
     */
    fun displayReceiveGoodsContacts(): Boolean {
        return orderCode.startsWith("J") && "待承运" != detail.appOrderStatus
    }

    /**
     * The counterpart for S-prefixed codes, with the same 待承运 exclusion.
     */
    fun displayDeliverGoodsContacts(): Boolean {
        return orderCode.startsWith("S") && "待承运" != detail.appOrderStatus
    }

    fun displayOtherInfo(): Boolean {
        return detail.orderCode.startsWith("S")
    }

    //转换日期格式
    fun toData(dataStr: String): String {
        return dataStr.formatDateTime()
    }

    /**
     * 显示联系方式
     */
    fun displayBtnContact(orderState: String): Boolean {
        val drivingType = PrefUtils.getString("keyPersonType", "")
        // Requires a stored phone number. Hidden for the four listed closed or quoted states and
        // for person type "3".
        return PrefUtils.getString("keyPhoneNum", "") != "" && orderState != "已报价" && orderState != "交易已关闭" && orderState != "已评价" && orderState != "竞价失败" && drivingType != "3"

    }


    /**
     * "无" marks a missing value and is returned without the unit, e.g. ("12","吨") gives "12吨" but
     * ("无","吨") gives "无".
     */
    fun getCompleteValue(value: String, unit: String): String {
        return if (value != "无") {
            value + unit
        } else {
            value
        }
    }


    /**
     * True in two cases: a special-line pilot order awaiting 确认承运, or any S-prefixed order at
     * 接货开始.
     */
    fun displayBtnFeedback(confirmBtnText: String, isPilot: String): Boolean {
        return (isSpecialLine && confirmBtnText == "确认承运" && isPilot(isPilot)
                || "接货开始" == confirmBtnText && orderCode.startsWith("S"))

    }

    fun displayBtnConnectTransport(confirmBtnText: String): Boolean {
        return isSpecialLine && confirmBtnText == "到达"
    }

    /**
     * Special line only, at 确认承运 or 到达照片上传, and only when the delivery type is "无" or one of the
     * two listed constants.
     */
    fun displayBtnPickUp(confirmBtnText: String, deliveryOrderType: String): Boolean {
        return isSpecialLine && (confirmBtnText == "确认承运" || confirmBtnText == "到达照片上传")
                && (deliveryOrderType == "无" || deliveryOrderType == AppConstants.DELIVERY_TYPE_1 || deliveryOrderType == AppConstants.DELIVERY_TYPE_2)
    }

    fun isPilot(isPilot: String): Boolean {
        return isPilot == "Y"
    }


    /**
     * "21.1" maps to 21米以上. Other values get 米 appended, e.g. "9.6" gives "9.6米", and "无" passes
     * through unchanged.
     */
    fun getCarLen(carLength: String): String {
        if ("无" == carLength) {
            return carLength
        }
        return when (carLength) {
            "21.1" -> "21米以上"
            else -> getCompleteValue(carLength, "米")
        }
    }

    fun displayBtnRefuse(confirmBtnText: String): Boolean {
        return "确认承运" == confirmBtnText
    }

    /**
     * Unlike displaySignListOrAddressList, this also accepts 待承运, so CC orders show the icon
     * before departure.
     */
    fun ifDisplay2SignIcon(orderStatus: String, orderType: String): Boolean {
        return orderType == "CC" &&
                (orderStatus == "待承运" || orderStatus == "待发车" || orderStatus == "运输中" || orderStatus == "运输已完成")

    }

    fun displaySignListOrAddressList(orderStatus: String, orderType: String): Boolean {
        return (orderType == "CC" && (orderStatus == "待发车" || orderStatus == "运输中"
                || orderStatus == "运输已完成"))
    }

    /**
     * Requires a GX code, a status of 运输中 or 运输已完成, and person type "1".
     */
    fun displayRealCarNum(): Boolean {
        return detail.orderCode.startsWith("GX") &&
                (detail.appOrderStatus == "运输中"
                        || detail.appOrderStatus == "运输已完成")
                && PrefUtils.getString("keyPersonType", "") == "1"

    }

    /**
     * The edit icon shows only while the order is 待承运.
     */
    fun ifDisplayEditIcon(appOrderStatus: String) = "待承运" == appOrderStatus


    fun ifDisplayQuotePrice(capacityModel: String) = AppConstants.NO_QUOTE_CAPACITY_MODEL != capacityModel


    fun displayMustReachWarn(isMustReach: String) = isMustReach == "Y"


    interface OnResolveImgCallBack {
        /**
         * 图片解析完成
         */
        fun onResolveImgSuccess(images: List<Bitmap?>)
    }


    fun resolveImgs(callBack: OnResolveImgCallBack, list: List<String>?) {
        // For a null or empty list the callback is never invoked, so callers must not wait on it
        // in that case.
        if (null == list || list.isEmpty()) {
            return
        }
        BitmapUtils.loadBitmaps(list) { bitmaps -> callBack.onResolveImgSuccess(bitmaps) }
    }


    fun submitSpecialInfo(parent: View, orderCode: String, listener: OnSubmitSpecialLineInfoListener?) {
        // The orderCode parameter shadows the field, and only the parameter is sent in the
        // request.
        PopupModel.showPopup(parent, PopupModel.SPECIAL_INFO_UPLOAD, object : PopupModel.IPopupModel {
            override fun initPopupData(rootView: View) {
                with(rootView) {
                    // The fields are cleared each time the popup is initialized, so earlier input
                    // is not kept.
                    findViewById<EditText>(R.id.etSpecialAddress).setEditTextValue("")
                    findViewById<EditText>(R.id.etSpecialContact).setEditTextValue("")
                    findViewById<EditText>(R.id.etSpecialPhone).setEditTextValue("")
                    findViewById<Button>(R.id.btnSpecialConfirm).setOnClickListener {
                        // Validation runs in order (address, contact, phone). The first failure
                        // shows a toast and stops the submit.
                        if ("" == findViewById<EditText>(R.id.etSpecialAddress).getEditTextValue()) {
                            showToast("专线地址不能为空")
                            return@setOnClickListener
                        }
                        if ("" == findViewById<EditText>(R.id.etSpecialContact).getEditTextValue()) {
                            showToast("专线联系人不能为空")
                            return@setOnClickListener
                        }
                        if (!findViewById<EditText>(R.id.etSpecialPhone).getEditTextValue().isNumberCode()) {
                            showToast("请输入正确电话号码")
                            return@setOnClickListener
                        }


                        UiUtils.showLoading(null, true)
                        val params = JSONObject()
                        params["orderNo"] = orderCode
                        params["address"] = findViewById<EditText>(R.id.etSpecialAddress).getEditTextValue()
                        params["contacts"] = findViewById<EditText>(R.id.etSpecialContact).getEditTextValue()
                        params["contactnumber"] = findViewById<EditText>(R.id.etSpecialPhone).getEditTextValue()
                        params["state"] = "0"
                        UiUtils.showLoading(null, false)
                        // On success the listener, if any, is notified. On failure the reason is
                        // only logged and the listener is not called.
                        GsonRequest.post("MOBILE_ARRIVEPHONE_TPS", params, object : GsonRequest.GsonCallBack<Any> {
                            override fun onSuccess(requestType: String, beans: List<Any>) {
                                listener?.onSubmitSpecialLineInfoSuccess()
                            }

                            override fun onFailure(requestType: String, exception: HttpException, failureReasons: String) {
                                Logger.e(failureReasons)
                            }
                        }, false)
                    }
                }
            }

            override fun initPopupView(rootView: View) {}
        })

    }


    interface OnSubmitSpecialLineInfoListener {
        fun onSubmitSpecialLineInfoSuccess()
    }

    /**
     * Returns the label for the main action button, or "" when it should be hidden. For example,
     * state 运输中, type CC, signed "2", total "5" and withCount true give "签收(2/5)".
     */
    fun getConfirmBtnText(orderCode: String, orderState: String, orderType: String, signedCount: String, totalSignCount: String, withCount: Boolean): String {
        val personType = PrefUtils.getString("keyPersonType", "")
        Logger.d("@@@@Drive_type:$personType")
        Logger.d("@@@@orderState:$orderState")
        Logger.d("@@@@orderType:$orderType")

        /*司机类型不属于车组*/
        val IS_HIDE = personType != "vehicleTeam" && personType != "infoOrg" &&
                personType != "msinfo" && personType != "mtinfo"

        val drivingTypeFlag = orderCode.startsWith("GX") || orderCode.startsWith("CT")//运单号以GX或CT开头
        // Branches that do not return inside the when fall through to the final "", e.g. 待承运 for
        // person type "3", or 运输已完成 with a type other than ZC or S.
        when (orderState) {
            "已中标", "待承运" ->
                if ("3" != personType) {
                    return "确认承运"
                }

            "待发车", "接货中" ->
                if ("接货中" == orderState && orderCode.startsWith("CT")) {
                    if (isChildOrder()) {
                        return "接货开始"
                    } else {
                        return if (IS_HIDE || !drivingTypeFlag) {
                            "确认报到"
                        } else {
                            ""
                        }
                    }
                } else if (isChildOrder()) {
                    return "接货开始"
                } else {
                    return if (IS_HIDE || !drivingTypeFlag) {
                        "发车"
                    } else {
                        ""
                    }
                }

            "运输中", "已发车" -> if (orderType == "J" || orderType == "S") {
                return "接货完成"
            } else if (orderType == "CC" && signedCount != totalSignCount) {
                return if (withCount) {
                    "签收($signedCount/$totalSignCount)"
                } else {
                    "签收"
                }
            } else {
                return if (IS_HIDE || !drivingTypeFlag) {
                    "到达"
                } else {
                    ""
                }
            }

            "运输已完成" -> if (orderType == "ZC") {
                // ZC and S orders share the same label after transport completes.
                return "到达照片上传"
            } else if (orderType == "S") {
                return "到达照片上传"
            }


            else -> return ""

        }
        return ""
    }


}
