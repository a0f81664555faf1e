/*
 * Decides which reconciliation buttons, texts and feedback views show for a finance item, and
 * formats its fields for display. Status checks accept either ReconciliationStatus names or raw
 * backend strings such as "checking" and "check_failed". The singleton keeps the status given to
 * setOptType, which displayConfirmBtn and the feedback checks read. It also holds a one-shot
 * feedback flag and the shown detail.
 */
package com.brilarix.app.tps.controller

import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.FinanceBean
import com.brilarix.app.tps.common.constants.ReconciliationStatus
import com.brilarix.app.tps.util.formatDateTime
import com.brilarix.app.tps.common.util.UiUtils

object FinanceCtrl : BaseController() {
    var detail: FinanceBean? = null
    /**
     * This stays null until setOptType runs, so the checks that read it return false before then.
     */
    private var optType: String? = null

    fun setOptType(optType: String) {
        this.optType = optType
    }

    fun displayItemBtn(optType: String): Boolean {
        // Only no_check and check_fail show the button; any other status, unknown ones included,
        // hides it.
        return if (optType == ReconciliationStatus.no_check.name || optType == ReconciliationStatus.check_fail.name) true
        else if (optType == ReconciliationStatus.check_success.name || optType == ReconciliationStatus.prepaid.name) false
        else false
    }


    /**
     * An empty status counts as pending here and shows the button.
     */
    fun displayItemBtnByGx(optType: String): Boolean {
        //管理后台获取状态 待核对：check_failed ,待付款：payed ,待处理：checking
        return when (optType) {

            "checking", "check_failed", "" -> true
            "payed", "check_successed" -> false
            else -> false
        }
    }

    fun displayConfirmBtn(): Boolean {
        return if (optType == ReconciliationStatus.no_check.name || optType == ReconciliationStatus.check_fail.name || optType == "checking" || optType == "not_check" || optType == "check_failed") {
            true
        } else if (optType == ReconciliationStatus.check_success.name || optType == ReconciliationStatus.prepaid.name || optType == "check_successed" || optType == "payed") {
            false
        } else false
    }

    /**
     * Applies the same rules as displayConfirmBtn to a passed status and leaves the stored one
     * untouched.
     */
    fun displayConfirmBtn2(optType: String): Boolean {
        return if (optType == ReconciliationStatus.no_check.name || optType == ReconciliationStatus.check_fail.name || optType == "checking" || optType == "not_check" || optType == "check_failed") {
            true
        } else if (optType == ReconciliationStatus.check_success.name || optType == ReconciliationStatus.prepaid.name || optType == "check_successed" || optType == "payed") {
            false
        } else false
    }

    /**
     * Null means no contact text; only no_check and check_fail get one.
     */
    fun getContactBtnText(optType: String): String? {
        return when (optType) {
            ReconciliationStatus.no_check.name -> UiUtils.getString(R.string.feed_back)
            ReconciliationStatus.check_fail.name -> UiUtils.getString(R.string.contact_request_car_person)
            ReconciliationStatus.check_success.name, ReconciliationStatus.prepaid.name -> null
            else -> null
        }

    }

    //管理后台获取状态 待核对：check_failed ,待付款：payed ,待处理：checking
    fun getContactBtnTextBygx(optType: String): String? {
        return when (optType) {
            "checking" -> UiUtils.getString(R.string.feed_back)
            "check_failed" -> UiUtils.getString(R.string.contact_request_car_person)
            "payed" -> null
            "check_successed" -> null
            else -> null
        }

    }

    fun getCarryOrNot(carryOrNot: String): String {
        // Only exactly "N" maps to "否"; empty or any other value reads as "是".
        return if ("N" == carryOrNot) "否" else "是"
    }

    fun getCompleteValue(oldValue: String, unit: String): String {
        // The placeholder "无" gets no unit appended.
        return if (oldValue == "无") oldValue else oldValue + unit
    }

    fun getDateTime(oldDate: String): String {
        // An empty date shows "无"; any other date is formatted and then suffixed with "装".
        return if (oldDate == "") {
            "无"
        } else {
            oldDate.formatDateTime() + "装"
        }
    }

    private var isFeedbackIng = false
    /**
     * Reading the flag clears it, so after setIsFeedbackIng only the first call returns true.
     */
    fun isFeedBackIng(): Boolean {
        if (isFeedbackIng) {
            isFeedbackIng = false
            return true
        } else {
            return false
        }
    }

    fun setIsFeedbackIng() {
        isFeedbackIng = true
    }

    fun displayFeedbackContent(): Boolean {
        Logger.d("hello2020" + optType)
        return ReconciliationStatus.no_check.name == optType || "checking" == optType || "not_check" == optType
    }

    /**
     * Covers the failed-check status in both namings, while displayFeedbackContent covers the
     * pending ones.
     */
    fun displayFeedbackEdt(): Boolean {
        return ReconciliationStatus.check_fail.name == optType || "check_failed" == optType
    }


}
