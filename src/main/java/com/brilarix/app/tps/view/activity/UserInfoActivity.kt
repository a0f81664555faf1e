/*
 * Runs the screen where a user enters personal details for review: ID card front and back photos,
 * a driving licence photo, an exception state, a licence type and a remark. Each photo slot opens
 * OcrCtrl capture; on success the path is added to user.paths and the image shown, and on failure
 * the file is deleted and the slot reset. The chosen exceptionState decides which sections are
 * shown, which fields the submit button checks, and whether submission asks for manual-review
 * confirmation. On start, UserInfoCtrl.query replaces user and redraws every section from it.
 */
package com.brilarix.app.tps.view.activity

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.bean.HWDriveLicenseBean
import com.brilarix.app.tps.bean.HWIdCardFrontInfo
import com.brilarix.app.tps.bean.User
import com.brilarix.app.tps.bean.UserInfoExceptionState
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.controller.ChooseCtrl
import com.brilarix.app.tps.controller.OcrCtrl
import com.brilarix.app.tps.controller.UserInfoCtrl
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.setImg
import com.brilarix.app.tps.util.disableRecursively
import com.brilarix.app.tps.util.focusFirstEmptyInput
import com.brilarix.app.tps.util.focusFirstInvalidField
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.hideWithSlideAnimation
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.setImageClickListener
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.shakeView
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.showWithSlideAnimation
import kotlinx.android.synthetic.main.activity_user_info.*

class UserInfoActivity: BaseActivity() {

    // Single model edited in place by every callback; query replaces the whole object, so
    // callbacks read the field each time rather than holding an earlier reference.
    private var user = User()

    // Drives section visibility, the input flag sent on submit, and whether the licence photo
    // skips checkDrivingLicense; kept in step with user.mode by initStatusClick and query.
    private var exceptionState = UserInfoExceptionState.NORMAL

    override fun initViews() {
        OcrCtrl.prepare()
        com.brilarix.common.utils.Logger.d("hello20200803")

        initLicenseTypeClick()

        initStatusClick()

        ivIdCardFront.setImageClickListener(View.OnClickListener {
            OcrCtrl.getPicAndInfo(OcrCtrl.OcrImgType.ID_CARD_FRONT, false, object : OcrCtrl.CallBack<HWIdCardFrontInfo> {
                override fun success(path: String, content: HWIdCardFrontInfo) {
                    onIdCardFrontRecognized(path, content as HWIdCardFrontInfo)
                }

                override fun onFailure(path: String) {
                    removePath(path)
                    clearImage(ivIdCardFront)
                }

                // Overwrites name, ID number and address with the OCR result, then, only if an
                // earlier non-blank ID number differs from the new one, drops old images tied to
                // the previous identity.
                private fun onIdCardFrontRecognized(path: String, content: HWIdCardFrontInfo) {
                    ivIdCardFront.setImg(path)
                    val oldIdCardNo = user.identityCard

                    user.contacts = content.result.name
                    user.identityCard = content.result.number
                    user.contactsAddress = content.result.address
                    showDetail()

                    addPath(path)

                    // A first capture (blank old number) or a retake of the same card keeps the
                    // back and licence images already attached.
                    if(oldIdCardNo.isBlank() || oldIdCardNo == content.result.number) {
                        return
                    }

                    // 身份证号已变更，清除旧的证件信息
                    user.paths?.removeAll { it?.contains(FilePathHelper.getCachePath() ?: "cache") == false }

                    // Resets the back slot and shows its placeholder (child 0 of the parent);
                    // fillImages then redraws whatever paths remain.
                    ivIdCardBack.setImageBitmap(null)
                    val parent = ivIdCardBack.parent as ViewGroup
                    if(parent.childCount > 0) {
                        parent.getChildAt(0).visibility = View.VISIBLE
                    }
                    fillImages()
                }
            })
        })

        ivIdCardBack.setImageClickListener(View.OnClickListener {
            OcrCtrl.getPicAndInfo(OcrCtrl.OcrImgType.ID_CARD_BACK, false, object : OcrCtrl.CallBack<BaseBean> {
                override fun success(path: String, content: BaseBean) {
                    onIdCardBackRecognized(path, content as BaseBean)
                }

                override fun onFailure(path: String) {
                    removePath(path)
                    clearImage(ivIdCardBack)
                }

                private fun onIdCardBackRecognized(path: String, content: BaseBean) {
                    ivIdCardBack.setImg(path)
                    addPath(path)
                }
            })
        })

        // The licence photo needs the ID front first, since checkDrivingLicense compares it
        // against user data filled from that card.
        ivDrivingLicense.setImageClickListener(View.OnClickListener { clickedView ->
            if(ivIdCardFront.drawable == null) {
                showToast("请先拍摄身份证照片")
                return@OnClickListener
            }
            // True for BLUR, DISLOCATION and OTHER; in those states the photo is accepted without
            // checkDrivingLicense, as seen in onDrivingLicenseRecognized.
            val transferInfo = exceptionState == UserInfoExceptionState.BLUR
                    || exceptionState == UserInfoExceptionState.DISLOCATION
                    || exceptionState == UserInfoExceptionState.OTHER
            OcrCtrl.getPicAndInfo(OcrCtrl.OcrImgType.DRIVING_LICENSE,
                transferInfo, object: OcrCtrl.CallBack<HWDriveLicenseBean> {
                    override fun success(path: String, content: HWDriveLicenseBean) {
                        onDrivingLicenseRecognized(path, content as HWDriveLicenseBean)
                    }

                    override fun onFailure(path: String) {
                        clearFailedImage(path, ivDrivingLicense)
                    }

                    private fun clearFailedImage(path: String, ivDrivingLicense: ImageView) {
                        removePath(path)
                        clearImage(ivDrivingLicense)
                    }

                    private fun onDrivingLicenseRecognized(path: String, content: HWDriveLicenseBean) {
                        if(transferInfo) {
                            ivDrivingLicense.setImg(path)
                            addPath(path)
                            return
                        }
                        // deleteImg discards the new photo; reTakePhoto opens the picker again by
                        // re-clicking the same view, so the user retakes it.
                        UserInfoCtrl.checkDrivingLicense(user, content.result, deleteImg = {
                            clearFailedImage(path, ivDrivingLicense)
                        }, reTakePhoto = {
                            clickedView.callOnClick()   // 让用户重新拍一次，打开窗口
                        }, onSuccess = {
                            showLicenseDetail()
                            ivDrivingLicense.setImg(path)
                            addPath(path)
                        })
                    }
                }
            )
        })

        btnLayout.addButton("提交") {
            // Worked case: state NORMAL gives "N" and submits at once; any other state gives "Y"
            // and goes through the confirmation dialog below.
            user.input = when (exceptionState) {
                UserInfoExceptionState.NORMAL ->  "N"
                else -> "Y"     // 非 NORMAL 状态都需要人工审核
            }
            // Checks run in screen order and stop at the first problem, so the user is sent to one
            // field at a time; the licence type and remark checks depend on the helpers handling
            // hidden groups.
            if(llLicenseType.focusFirstInvalidField()) {
                return@addButton
            }
            if(llRemark.focusFirstEmptyInput()) {
                return@addButton
            }
            if(ivIdCardFront.drawable == null) {
                (ivIdCardFront.parent as View).shakeView()
                return@addButton
            }
            if(ivIdCardBack.drawable == null) {
                (ivIdCardBack.parent as View).shakeView()
                return@addButton
            }
            // The licence photo is only required while its container is visible; WITHOUT_LICENSE
            // hides it, so submission goes ahead without one.
            if(ivDrivingLicense.drawable == null
                && (ivDrivingLicense.parent as ViewGroup).visibility == View.VISIBLE) {
                (ivDrivingLicense.parent as View).shakeView()
                return@addButton
            }
            // Read only after every check passes, so a rejected tap leaves user.remark unchanged.
            user.remark = etRemark.getEditTextValue()

            if(user.input != "Y") {
                UserInfoCtrl.submit(user)
            } else {
                DialogModel.showSelectDialog("提示", "当前选择非正常认证,需通过人工审核") {
                    UserInfoCtrl.submit(user)
                }
            }
        }

        UserInfoCtrl.query {
            user = it
            // Restores the state from the stored mode string, which initStatusClick writes as the
            // enum name.
            exceptionState = UserInfoExceptionState.formName(user.mode)
            // No animation here so the first layout appears in its final form; this runs before
            // the remark is set so the loaded remark replaces the description updateStatusView
            // writes.
            updateStatusView(withAnimation = false)
            showDetail()
            showLicenseDetail()
            tvLicenseType.setTextViewValue(user.drivinLicenseType)
            etRemark.setEditTextValue(user.remark)
            fillImages()

            // While under review the whole form and the buttons are disabled, leaving it
            // read-only.
            if(UserInfoCtrl.status == ReviewStatus.REVIEWING) {
                llContainer.disableRecursively()
                btnLayout.disableRecursively()
            }
        }

        // Moves focus to the container so no input field grabs it when the screen opens.
        llContainer.requestFocus()
    }

    private fun initLicenseTypeClick() {
        llLicenseType.setOnClickListener(View.OnClickListener {
            ChooseCtrl.chooseFromService(ChooseCtrl.Type.DRIVE_LICENSE_TYPE) {
                tvLicenseType.setTextViewValue(it.menuName)
                // Keeps the model in step with the label so submit sends what the user sees.
                user.drivinLicenseType = it.menuName
            }
        })
    }

    private fun initStatusClick() {
        // Pairs of (name, desc): desc is shown in the picker and name is turned back into the enum
        // with valueOf.
        val data = UserInfoExceptionState.values()
            .map { return@map Pair(it.name, it.desc) }.toList()
        llStatus.setOnClickListener(View.OnClickListener {
            ChooseCtrl.chooseItem("选择认证状态", data) {
                exceptionState = UserInfoExceptionState.valueOf(it.first)
                user.mode = exceptionState.name
                updateStatusView()
            }
        })
    }

    // Applies exceptionState to the status label, the remark text and four sections; the default
    // animates for user picks, and query passes false.
    private fun updateStatusView(withAnimation: Boolean = true) {
        tvStatus.setTextViewValue(exceptionState.desc)

        // Each non-OTHER state pre-fills the remark with its description; OTHER clears it so the
        // user must type one, which the llRemark check enforces.
        if(exceptionState != UserInfoExceptionState.OTHER) {
            etRemark.setEditTextValue(exceptionState.desc)
        } else {
            etRemark.setEditTextValue("")   // other 状态时需要手动填写
        }

        // Summary: NORMAL shows the licence detail and photo; WITHOUT_LICENSE hides all four;
        // DISLOCATION and BLUR add licence type in place of detail; OTHER also shows the remark.
        when (exceptionState) {
            UserInfoExceptionState.NORMAL -> {
                flDrivingLicense.setGroupVisible(true, withAnimation)
                llLicenseType.setGroupVisible(false, withAnimation)
                (ivDrivingLicense.parent as ViewGroup).setGroupVisible(true, withAnimation)
                llRemark.setGroupVisible(false, withAnimation)
            }

            UserInfoExceptionState.WITHOUT_LICENSE -> {
                flDrivingLicense.setGroupVisible(false, withAnimation)
                llLicenseType.setGroupVisible(false, withAnimation)
                (ivDrivingLicense.parent as ViewGroup).setGroupVisible(false, withAnimation)
                llRemark.setGroupVisible(false, withAnimation)
            }

            UserInfoExceptionState.DISLOCATION,
            UserInfoExceptionState.BLUR -> {
                flDrivingLicense.setGroupVisible(false, withAnimation)
                llLicenseType.setGroupVisible(true, withAnimation)
                (ivDrivingLicense.parent as ViewGroup).setGroupVisible(true, withAnimation)
                llRemark.setGroupVisible(false, withAnimation)
            }

            UserInfoExceptionState.OTHER -> {
                flDrivingLicense.setGroupVisible(false, withAnimation)
                llLicenseType.setGroupVisible(true, withAnimation)
                (ivDrivingLicense.parent as ViewGroup).setGroupVisible(true, withAnimation)
                llRemark.setGroupVisible(true, withAnimation)
            }
            else -> {}
        }
    }

    // Changes visibility only when needed: showing acts only on GONE and hiding only on VISIBLE,
    // so repeated calls don't replay animations and INVISIBLE views stay as they are.
    private fun ViewGroup.setGroupVisible(isVisible: Boolean, withAnimation: Boolean) {
        if(isVisible) {
            if(this.visibility == View.GONE) {
                if(withAnimation) this.showWithSlideAnimation()
                else this.visibility = View.VISIBLE
            }
        } else {
            if(this.visibility == View.VISIBLE) {
                if(withAnimation) this.hideWithSlideAnimation()
                else this.visibility = View.GONE
            }
        }
    }

    // Skips duplicates so a retake of the same path is stored once; when paths is null nothing is
    // added, and fillImages creates the list.
    private fun addPath(path: String) {
        if(user.paths?.contains(path) != true) {
            user.paths?.add(path)
        }
    }

    // The file is deleted even when the path was never recorded, so failed captures leave no cache
    // file behind.
    private fun removePath(path: String) {
        if(user.paths?.contains(path) == true) {
            user.paths?.remove(path)
        }
        FilePathHelper.deleteFile(path)
    }

    // Rebuilds the rows from scratch so repeated calls after each recognition do not stack
    // duplicates.
    private fun showDetail() {
        flDetail.removeAllViews()
        flDetail.addItem("姓名", user.contacts, true)
        flDetail.addItem("身份证号", user.identityCard, true, 1.0f, false)
        flDetail.addItem("证件地址", user.contactsAddress, true)
    }

    private fun showLicenseDetail() {
        flDrivingLicense.removeAllViews()
        flDrivingLicense.addItem("驾照类型", user.drivinLicenseType, true)
    }

    // Sends each path to a slot when the path contains the OCR type's enum name, checked front,
    // back, then licence; if a type matches more than one path, the last one shown stays.
    private fun fillImages() {
        if(user.paths == null) {
            user.paths = arrayListOf()
        }
        user?.paths?.forEach {
            when {
                it?.contains(OcrCtrl.OcrImgType.ID_CARD_FRONT.name) == true -> {
                    setImage(ivIdCardFront, it)
                }
                it?.contains(OcrCtrl.OcrImgType.ID_CARD_BACK.name) == true -> {
                    setImage(ivIdCardBack, it)
                }
                it?.contains(OcrCtrl.OcrImgType.DRIVING_LICENSE.name) == true -> {
                    setImage(ivDrivingLicense, it)
                }
            }
        }
    }

    // Shows the placeholder again (child 0 of the parent), the reverse of setImage.
    private fun clearImage(imageView: ImageView) {
        imageView.setImageDrawable(null)
        (imageView.parent as ViewGroup).apply {
            if(this.childCount > 0) {
                this.getChildAt(0).visibility = View.VISIBLE
            }
        }
    }

    // Hides the placeholder at child 0 of the parent so the loaded image is visible.
    private fun setImage(imageView: ImageView, path: String) {
        imageView.setImg(path)
        (imageView.parent as ViewGroup).apply {
            if(this.childCount > 0) {
                this.getChildAt(0).visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes cached capture files when the screen is destroyed.
        FilePathHelper.clearCache()
    }

    override fun getTitleText() = "个人信息"

    override fun getBackButtonId() = R.id.ivBack

    override fun getLayoutId() = R.layout.activity_user_info
}
