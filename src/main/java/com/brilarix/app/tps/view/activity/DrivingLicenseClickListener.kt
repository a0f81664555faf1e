package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.brilarix.common.utils.Logger
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.HWCarInfo
import com.brilarix.app.tps.common.constants.PhotoQuality
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.OcrCtrl
import com.brilarix.app.tps.model.setImg
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.customview.FlexibleLayout

/**
 * Driving license listener. Take driving license photo, and trigger OCR to analyze it. Check the
 *	result to see if the vehicle number is the same as the bound vehicle number. If it's the same,
 *	set the all the page element the data the OCR analyzed.
 */
class DrivingLicenseClickListener(val activity: CarInfoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Decided once per click; when set, only the photo is kept and no OCR check is done
        val pictureOnly = activity.mode != PhotoQuality.NORMAL
        OcrCtrl.getPicAndInfo(OcrCtrl.OcrImgType.VEHICLE_LICENSE0,
                pictureOnly, object : OcrCtrl.CallBack<HWCarInfo> {
            // On failure the url is dropped from the activity's list and the front photo is
            // cleared, so no stale image stays.
            override fun onFailure(url: String) {
                activity.findViewById<ImageView>(R.id.ivDriverLicense).also {
                    activity.removeUrl(url)
                    with(activity) { it.clearPicture() }
                }
            }

            override fun success(url: String, data: HWCarInfo) {
                // In picture-only mode the photo is kept as is, with no plate comparison and no
                // vehicle data applied.
                if (pictureOnly) {
                    activity.addUrl(url)
                    val head = activity.findViewById<ImageView>(R.id.ivDriverLicense)
                    head.setImg(url)
                    return
                }

                Logger.d("xxx车牌号码xxx123:${data.result.number}")
                Logger.d("xxx车牌号码xxx456:${CarInfoCtrl.mInfo.vehicleNo}")
                // A plate is already bound and the OCR plate differs: nothing is changed and the
                // user is told to unbind first. An empty bound plate skips this check.
                if (CarInfoCtrl.mInfo.vehicleNo.length > 0 && CarInfoCtrl.mInfo.vehicleNo != data.result.number) {
                    showToast("行驶证车牌与当前车牌不一致,如需认证新车，请先解绑当前车辆，再认证新的车辆！")
                    return
                }

                // The pending plate in tempInfo wins over the bound one when it is not blank.
                val tempLicenseNumber = if (CarInfoCtrl.tempInfo.vehicleNo.isNotBlank())
                    CarInfoCtrl.tempInfo.vehicleNo
                else
                    CarInfoCtrl.mInfo.vehicleNo

                // A different plate from the last one means the detail views belong to another
                // vehicle, so they are emptied.
                if (tempLicenseNumber.length > 0 && tempLicenseNumber != data.result.number) {
                    activity.findViewById<FlexibleLayout>(R.id.flDetail1).removeAllViews()
                }


                // The url is added and the image shown only in onSuccess; on the other
                // outcomes the photo is either retaken or cleared.
                CarInfoCtrl.checkCarNo( activity.bindCar,data.result,
                    retake = {
                        activity.findViewById<ImageView>(R.id.ivDriverLicense).callOnClick()

                    },
                    deleteImg = {
                        activity.findViewById<ImageView>(R.id.ivDriverLicense).also {
                            // Remove the url before clearing so the list and the view stay in
                            // step.
                            activity.removeUrl(url)
                            with(activity) { it.clearPicture() }
                        }
                    },
                    onCarNoChanged = {
                        with(activity) {
                            // Every other license photo is cleared and then reloaded.
                            findViewById<ImageView>(R.id.ivDriverLicense1).clearPicture()
                            findViewById<ImageView>(R.id.ivOperationLicense).clearPicture()
                            findViewById<ImageView>(R.id.ivInsuranceLicense).clearPicture()
                            findViewById<ImageView>(R.id.maintenance).clearPicture()
                            loadPictures()
                        }
                    },
                    onSuccess = {
                        activity.showVehicleInfo(CarInfoCtrl.tempInfo)
                        activity.addUrl(url)
                        val view = activity.findViewById<ImageView>(R.id.ivDriverLicense)
                        view.setImg(url)
                        activity.findViewById<LinearLayout>(R.id.llCarNo).visibility = View.GONE
                    }
                )
            }
        })
    }
}
