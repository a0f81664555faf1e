package com.brilarix.app.tps.view.activity

import android.view.View
import android.widget.ImageView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.HWCarBackInfo
import com.brilarix.app.tps.common.constants.PhotoQuality
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.OcrCtrl
import com.brilarix.app.tps.model.setImg
import com.brilarix.app.tps.util.showToast

/**
 * Back license listener. Check if driving license photo is taken, if not show a toast prompting
 *	to take it first, else, take photo and trigger OCR analysis. The analysis is handed to
 *	CarInfoCtrl, and the dimension info is shown once it's accepted.
 */
class BackLicenseClickListener(val activity: CarInfoActivity) : View.OnClickListener {
    /**
     * The back side needs the front photo first; an empty image view means none has been taken
     * yet.
     */
    override fun onClick(v: View?) {
        if (activity.findViewById<ImageView>(R.id.ivDriverLicense).drawable == null) {
            showToast("请先拍摄行驶证主页")
            return
        }

        // Decided once per click; when set, only the photo is kept and no OCR check is done
        val pictureOnly = activity.mode != PhotoQuality.NORMAL
        OcrCtrl.getPicAndInfo(OcrCtrl.OcrImgType.VEHICLE_LICENSE1,
                pictureOnly, object : OcrCtrl.CallBack<HWCarBackInfo> {
            override fun onFailure(url: String) {
                // The url goes first, then the image, the same order as the front-page failure
                // path.
                activity.removeUrl(url)
                with(activity) {
                    findViewById<ImageView>(R.id.ivDriverLicense1).clearPicture()
                }
            }

            override fun success(url: String, data: HWCarBackInfo) {
                // In picture-only mode the back photo is kept without OCR checks or dimension
                // data.
                if (pictureOnly) {
                    activity.findViewById<ImageView>(R.id.ivDriverLicense1).setImg(url)
                    activity.addUrl(url)
                    return
                }

                // Only onSuccess shows the photo and records its url; deleteImg
                // reuses the failure path to clear it.
                CarInfoCtrl.coverLicenseBack(data.result,
                        retake = {
                            activity.findViewById<ImageView>(R.id.ivDriverLicense1).callOnClick()

                        },
                        deleteImg = {
                            onFailure(url)
                        },
                        onSuccess = {
                            activity.findViewById<ImageView>(R.id.ivDriverLicense1).setImg(url)
                            activity.showDimensionInfo(CarInfoCtrl.tempInfo)
                            activity.addUrl(url)
                        }
                )
            }
        })
    }
}
