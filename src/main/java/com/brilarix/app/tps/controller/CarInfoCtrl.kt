/*
 * Keeps the vehicle certification state for the app in one singleton: mInfo holds the record
 * loaded from the server, tempInfo is a working copy that recognition results are written into,
 * and status picks which paths run. query seeds both records, either from the server or as empty
 * ones when uncertified. checkCarNo then handles the recognized front page of the vehicle license,
 * and coverLicenseBack the back page, filling plate, VIN, owner, masses and dimensions into
 * tempInfo. The back page needs a plate from the front page or from the loaded record first.
 * submit, bind and unBindCar send mInfo or the phone number to the server, and their callbacks
 * update the shared fields and preferences.
 */
package com.brilarix.app.tps.controller

import com.alibaba.fastjson.JSONObject
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.bean.BaseRes
import com.brilarix.app.tps.bean.HWCarBackInfo
import com.brilarix.app.tps.bean.HWCarInfo
import com.brilarix.app.tps.bean.VehicleInfo
import com.brilarix.app.tps.common.constants.ApiEndpoint
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.GsonHttp
import com.brilarix.app.tps.model.GsonRequestK
import com.brilarix.app.tps.util.isLicensePlate
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.toBigDecimalOrZero

object CarInfoCtrl {

    /**
     * Replaced as a whole by query, queryCallback and unbinding, and never edited by the
     * recognition steps. bind and submit read from this record.
     */
    var mInfo: VehicleInfo = VehicleInfo()

    /**
     * Always reassigned as a fresh copy of mInfo at the same points mInfo is reset, so edits to it
     * don't reach mInfo.
     */
    var tempInfo= VehicleInfo()

    var status = ReviewStatus.UN_CERTIFICATE
    /**
     * When uncertified, no request is made and onResult runs right away with empty records.
     * Otherwise the plate stored under "keyCarNum" is queried, and onResult runs only if the
     * request succeeds.
     */
    fun query(onResult: () -> Unit) {
        if (status == ReviewStatus.UN_CERTIFICATE) {
            mInfo = VehicleInfo()
            tempInfo = mInfo.copy()
            onResult()
            return
        }
        GsonHttp.request(JSONObject().apply {
            put("vehicleNo", PrefUtils.getString("keyCarNum", ""))
        }, ApiEndpoint.VEHICLENO_CERTIFIED_QUERY, callback = queryCallback(onResult))
    }

    /**
     * @param resultBean 识别的结果
     */
    fun checkCarNo(
            onCreate: Boolean,
            resultBean: HWCarInfo.ResultBean,
            retake: () -> Unit,
            deleteImg: () -> Unit,
            onCarNoChanged: () -> Unit,
            onSuccess: () -> Unit) {
        // Checks run in order and the first failure gives the message. For example, a name that
        // trims to one character fails here even if the VIN is fine. The VIN length is checked
        // after trimming, but the message shows the untrimmed value.
        when {
            (resultBean.number.isLicensePlate().not()) //校验车牌号
            -> "车牌号识别失败(识别结果:${resultBean.number}),请重拍"
            (resultBean.name.trim().length < 2) //校验车主姓名
            -> "车主姓名识别失败(识别结果:${resultBean.name.trim()}),请重拍"
            (resultBean.vin.trim().length < 17) //校验车架号
            -> "车架号长度不正确(识别结果:${resultBean.vin}),请重拍"
            else -> null
        }?.let {
            // The image is deleted as soon as the dialog is shown, before the user answers;
            // confirming calls retake. tempInfo is left untouched.
            DialogModel.showSelectDialog("提示", it, confirmCallback = retake)
            deleteImg()
            return
        }
        showToast("识别成功")
        // The plate known before this recognition is captured before tempInfo is overwritten,
        // preferring tempInfo over mInfo. The callback compares it with the new plate to detect a
        // change.
        val vehicleNo = if (tempInfo.vehicleNo.isNotBlank()) {
            tempInfo.vehicleNo
        } else if (mInfo.vehicleNo.isNotBlank()) {
            mInfo.vehicleNo
        } else {
            ""
        }
        tempInfo.vehicleNo = resultBean.number
        tempInfo.vehicleVIN = resultBean.vin
        tempInfo.nameOfOwner = resultBean.name
        // On creation the result is accepted without a server check. Otherwise the server
        // validates the new plate and VIN against the current record id.
        if (onCreate) {
            onSuccess()
            return
        }
        GsonHttp.request(JSONObject().apply {
            put("id",mInfo.id)
            put("vehicleNo", resultBean.number)
            put("vehicleVIN", resultBean.vin)
            put("phone", PrefUtils.getString("keyPhoneNum", ""))
        }, ApiEndpoint.ISVEHICLENO_QUERY, callback = checkCarNoRequestCallback(deleteImg,vehicleNo,onCarNoChanged,onSuccess))
    }

    /**
     * @param resultBean 识别结果
     * @param retake 重拍
     * @param deleteImg 删除图片
     * @param onSuccess 成功
     */
    fun coverLicenseBack(
            resultBean: HWCarBackInfo.ResultBean,
            retake: () -> Unit,
            deleteImg: () -> Unit,
            onSuccess: () -> Unit) {
        // A blank plate in tempInfo falls back to mInfo's plate. If both are blank, the back page
        // is rejected.
        val vehicleNo = when {
            tempInfo.vehicleNo.isNotBlank() -> tempInfo.vehicleNo
            else -> mInfo.vehicleNo
        }
        when {
            vehicleNo.isBlank() -> {
                showToast("请先拍摄行驶证主页")
                return
            }
        }
        //截取"^"之前的内容
        val index = resultBean.number.indexOf("^")
        if (resultBean.number.contains("^")) {
            resultBean.number = resultBean.number.substring(0, index)
        }
        when {
            (resultBean.number.isLicensePlate().not()) //校验车牌号
            -> {
                DialogModel.showSelectDialog("提示", "车牌号识别失败(识别结果:${resultBean.number}),请重拍", confirmCallback = retake)
                deleteImg()
                return
            }
            (resultBean.number != vehicleNo) //校验车牌号是否和主页一致
            -> {
                DialogModel.showSelectDialog("提示", "行驶证副页车牌号(${resultBean.number})与主页车牌号(${vehicleNo})不一致", confirmText = "知道了", confirmCallback = {})
                deleteImg()
                return
            }
        }
        //核定质量,整备质量计算
        if (setCarWeight(resultBean,retake,deleteImg).not()) {
            return
        }
        //计算长宽高
        if (setCarSize(resultBean,retake,deleteImg).not()) {
            return
        }
        onSuccess()
    }

    /**
     * Masses are converted from kg to tonnes with an exact BigDecimal 0.001. Example: with gross
     * "4495kg", unladen "2000kg" and a blank approved_load, the total is 4.495 and the rated load
     * is 4.495 − 2.000 = 2.495. Returns false after showing a retake dialog and deleting the
     * image.
     */
    private fun setCarWeight(resultBean: HWCarBackInfo.ResultBean, retake: () -> Unit, deleteImg: () -> Unit): Boolean {
        //计算车货总质量
        try {
            // Gross mass is converted from kg to tonnes, e.g. "4495kg" gives 4.495. If it cannot
            // be parsed, the total becomes "0.00" and the user is asked to retake the photo.
            tempInfo.weightTotal = resultBean.gross_mass.removeSuffix("kg").toBigDecimal().multiply(0.001.toString().toBigDecimal()).toString()
        } catch (e: Exception) {
            tempInfo.weightTotal = "0.00"
            DialogModel.showSelectDialog("提示", "总质量识别失败(识别结果:${resultBean.gross_mass}),请重拍", confirmCallback = retake)
            deleteImg()
            return false
        }
        if (resultBean.approved_load.isBlank()) {
            //核定载质量为空,则计算
            //计算核定载质量
            try {
                // This reads weightTotal set just above, so it must run after the total is
                // computed.
                tempInfo.weightRated = tempInfo.weightTotal.toBigDecimal().subtract(resultBean.unladen_mass.removeSuffix("kg").toBigDecimal().multiply(0.001.toString().toBigDecimal())).toString()
            } catch (e: Exception) {
                DialogModel.showSelectDialog("提示", "整备质量识别失败(识别结果:${resultBean.unladen_mass}),请重拍", confirmCallback = retake)
                deleteImg()
                return false
            }
        } else {
            //核定载质量不为空,直接换算
            try {
                tempInfo.weightRated = resultBean.approved_load.removeSuffix("kg").toBigDecimal().multiply(0.001.toString().toBigDecimal()).toString()
            } catch (e: Exception) {
                DialogModel.showSelectDialog("提示", "核定载质量识别失败(识别结果:${resultBean.approved_load}),请重拍", confirmCallback = retake)
                deleteImg()
                return false
            }
        }
        return true
    }

    /**
     * The dimension must split on the "×" sign into exactly three parts. For example,
     * "4200×1800×2000mm" gives 4.200, 1.800 and 2.000 in metres. A split into any other number of
     * parts returns false with no dialog and no image deletion.
     */
    private fun setCarSize(resultBean: HWCarBackInfo.ResultBean, retake: () -> Unit, deleteImg: () -> Unit): Boolean {
        val split = resultBean.dimension.removeSuffix("mm").split("×")
        if (split.size != 3) {
            return false
        }
        try {
            tempInfo.vechileLength = split[0].toBigDecimalOrZero().multiply(0.001.toString().toBigDecimal()).toString()
            tempInfo.vehicleWide = split[1].toBigDecimalOrZero().multiply(0.001.toString().toBigDecimal()).toString()
            tempInfo.vehicleHeight = split[2].toBigDecimalOrZero().multiply(0.001.toString().toBigDecimal()).toString()
        } catch (e: Exception) {
            DialogModel.showSelectDialog("提示", "外廓尺寸识别失败(识别结果:${resultBean.dimension}),请重拍", confirmCallback = retake)
            deleteImg()
            return false
        }
        return true
    }

    /**
     * Runs submitAction either directly or after the re-certify dialog, depending on status.
     */
    fun submit() {
        confirm(submitAction)
    }

    /**
     * 提交车辆信息，照片随表单一起上传
     */
    private val submitAction: () -> Unit = {
        mInfo.phone = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
        GsonHttp.postMultipart(mapOf("vehicleInformationFiles" to mInfo.urlList), mInfo, ApiEndpoint.SUBMIT_CAR_INFO,
                callback = object : GsonHttp.GsonCallBack<BaseBean> {
                    // On success the current activity is closed and a toast is shown. A failure is
                    // only logged.
                    override fun onSuccess(type: ApiEndpoint, data: BaseBean, list: List<BaseBean>, result: String) {
                        UiUtils.getCurrentActivity().finish()
                        showToast("提交成功")
                    }

                    override fun onFailure(type: ApiEndpoint, exception: Exception) {
                        Logger.e(exception)
                    }
                })
    }

    private fun queryCallback(onResult: () -> Unit) = object : GsonHttp.GsonCallBack<VehicleInfo> {
        // The server record replaces mInfo, and tempInfo is taken as a copy of it, so later edits
        // stay separate.
        override fun onSuccess(type: ApiEndpoint, data: VehicleInfo, list: List<VehicleInfo>, result: String) {
            mInfo = data
            tempInfo = mInfo.copy()
            onResult()
        }

        // On failure onResult is not called, so the caller gets no completion signal.
        override fun onFailure(type: ApiEndpoint, exception: Exception) {
            Logger.e(exception)
        }
    }

    /**
     * 车牌校验结果：errMsg不为空时删除照片；车牌与之前的不同时先通知，再回调成功
     */
    private fun checkCarNoRequestCallback(deleteImg: () -> Unit, vehicleNo: String, onCarNoChanged: () -> Unit,
                                          onSuccess: () -> Unit) = object : GsonHttp.GsonCallBack<ResCheckCarNo> {
        override fun onSuccess(type: ApiEndpoint, data: ResCheckCarNo, list: List<ResCheckCarNo>, result: String) {
            if (data.errMsg.isNotBlank()) {
                DialogModel.showSelectDialog("提示", data.errMsg, confirmCallback = {})
                deleteImg()
                return
            }
            // A change is reported only when a previous plate existed and differs from the new
            // one. A first recognition, where the earlier plate is blank, goes straight to
            // onSuccess.
            if (vehicleNo.isNotBlank() && vehicleNo != tempInfo.vehicleNo) onCarNoChanged()
            onSuccess()
        }

        // A network or parse failure deletes the image but shows no dialog.
        override fun onFailure(type: ApiEndpoint, exception: Exception) {
            Logger.e(exception)
            deleteImg()
        }
    }

    /**
     * A VERIFIED status needs confirmation in a dialog before onSuccess runs. Every other status
     * runs it immediately.
     */
    private fun confirm(onSuccess: () -> Unit) {
        when (status) {
            ReviewStatus.VERIFIED -> {
                DialogModel.showSelectDialog("提示", "您已成功认证车辆信息,是否再次认证?",
                        confirmText = "再次认证", confirmCallback = onSuccess)
            }
            else -> {
                onSuccess()
            }
        }
    }

    /**
     * 绑定当前车牌号
     */
    fun bind() {
        // This is skipped only when the stored plate matches mInfo's plate and that plate isn't
        // blank, so a blank plate is never treated as already bound.
        if (PrefUtils.getString("keyCarNum", "") == mInfo.vehicleNo
                && mInfo.vehicleNo.isNotBlank()) {
            showToast("当前已经绑定该车牌号,无需再次绑定")
            return
        }
        val obj = JSONObject().apply {
            put("vehicleNo", mInfo.vehicleNo)
            put("vehicleVIN", mInfo.vehicleVIN)
            put("phone", PrefUtils.getString("keyPhoneNum", ""))
            put("setName", "用户")
            put("photograph", mInfo.isPhotograph)
        }
        // The plate, VIN, phone and photograph flag of mInfo are sent. The bound plate is stored
        // locally only once the server reports success.
        GsonRequestK.post(obj, AppConstants.urlGetBanCarNoAndUpdate, GsonRequestK.JudgeType.EXCLUDE_RET_STATUS, bindCallback())
    }

    /**
     * @param onResult 解绑结果回调
     */
    fun unBindCar(onResult:()->Unit){
        // Only the phone number and a fixed setName are sent. The plate stays in mInfo until the
        // callback succeeds.
        val obj = JSONObject().apply {
            put("phone", PrefUtils.getString("keyPhoneNum", ""))
            put("setName", "用户")
        }
        GsonRequestK.post(obj, AppConstants.urlRelieveDriver, GsonRequestK.JudgeType.EXCLUDE_RET_STATUS, unBindCarCallback(onResult))
    }

    /**
     * errMsg defaults to empty, which checkCarNoRequestCallback treats as the plate passing the
     * check.
     */
    data class ResCheckCarNo(val errMsg: String = "") : BaseBean()

    private fun bindCallback() = object : GsonRequestK.GsonCallBack<BaseRes> {
        override fun onSuccess(url: String, t: BaseRes, json: String) {
            // EXCLUDE_RET_STATUS leaves the status check to this callback.
            if (t.retStatus != "1") {
                showToast(t.errMsg)
                return
            }
            // The local bound plate is written only after retStatus is "1", and then the current
            // screen is closed.
            PrefUtils.setString(PrefUtils.keyCarNum, mInfo.vehicleNo)
            showToast("绑定成功")
            UiUtils.getCurrentActivity().finish()
        }

        override fun onFailure(url: String, exception: Exception) {
            Logger.e(exception)
        }
    }

    private fun unBindCarCallback(onResult: () -> Unit) = object : GsonRequestK.GsonCallBack<BaseRes> {
        override fun onSuccess(url: String, t: BaseRes, json: String) {
            // A non-"1" status shows the server message, and onResult is not called.
            if (t.retStatus != "1") {
                showToast(t.errMsg)
                return
            }
            // 解绑后回到未认证状态
            PrefUtils.setString(PrefUtils.keyCarNum, "")
            status = ReviewStatus.UN_CERTIFICATE
            mInfo = VehicleInfo()
            tempInfo = mInfo.copy()
            onResult()
        }

        override fun onFailure(url: String, exception: Exception) {
            Logger.e(exception)
        }
    }

    //特殊车型代码及其对应数值
    val specialType = mapOf(
            "CX0029" to (125.toBigDecimal()),
            "CX00027" to (80.toBigDecimal()),
            "CX0013" to (58.toBigDecimal()),
            "CX0001" to (8.toBigDecimal()),
            "CX0004" to (8.toBigDecimal()),
            "CX00025" to (8.toBigDecimal()),
            "CX00013" to (8.toBigDecimal()),
            "CX00018" to (8.toBigDecimal()),
            "CX0010" to (43.toBigDecimal()),
            "CX0008" to (39.toBigDecimal()),
            "CX00053" to (14.toBigDecimal()))
}
