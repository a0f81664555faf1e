/*
 * Runs the screen for certifying a vehicle or binding an existing one, with all vehicle data kept
 * in CarInfoCtrl.mInfo, CarInfoCtrl.tempInfo and CarInfoCtrl.status. Once the main looper goes
 * idle, it adds the view_car_info form, attaches its listeners and calls CarInfoCtrl.query. The
 * query callback fills the form from mInfo and opens the certify page. updateLayout decides which
 * rows are visible from bindCar, the PhotoQuality mode, the vehicle type code and the review
 * status, and it reruns on every assignment to bindCar or carType. Before certify or bind is sent,
 * collectFormData copies the form into mInfo, falling back to tempInfo for rows that are hidden.
 */
package com.brilarix.app.tps.view.activity

import android.os.Looper
import android.support.v7.widget.GridLayout
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.CarInfo
import com.brilarix.app.tps.bean.VehicleInfo
import com.brilarix.app.tps.common.constants.PhotoQuality
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.ChooseCtrl
import com.brilarix.app.tps.controller.OcrCtrl
import com.brilarix.app.tps.keyboard.CarNumberKeyboard
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.model.setImg
import com.brilarix.app.tps.util.addOnTextChanged
import com.brilarix.app.tps.util.checkIndex
import com.brilarix.app.tps.util.focusFirstEmptyInput
import com.brilarix.app.tps.util.focusFirstInvalidField
import com.brilarix.app.tps.util.getCheckedIndex
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.isCarPlate
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.setEnabledRecursively
import com.brilarix.app.tps.util.setImageClickListener
import com.brilarix.app.tps.util.setNumberRange
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.shakeView
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.toFloatOrZero
import com.brilarix.app.tps.view.customview.FlexibleLayout
import com.brilarix.app.tps.view.customview.SubmitBtnLayout
import kotlin.properties.Delegates

class CarInfoActivity : BaseActivity() {

    /**
     * Labels of the top-right button. Its click handler compares the button's current text with
     * these, so the label itself is the page state. BIND and CERTIFICATE replace each other on
     * each tap, and updateBindButton sets UNBIND for any status other than UN_CERTIFICATE.
     */
    enum class BindAction(val text: String) {
        UNBIND("解绑"),
        CERTIFICATE("去认证新车"),
        BIND("已有车辆，去绑定")
    }

    private var titleView: TextView? = null
    private var submitButton: TextView? = null

    /**
     * Photo quality chosen for certification, changed only through setMode. Unlike bindCar and
     * carType, assigning it does not refresh the layout, so callers run updateLayout themselves.
     */
    var mode: PhotoQuality = PhotoQuality.NORMAL
        private set

    /**
     * Every assignment, even of the same value, reruns updateLayout. true gives the bind page's
     * reduced field set and false the full certify form.
     */
    var bindCar by Delegates.observable(false) { _, _, _ -> updateLayout() }

    /**
     * Vehicle type code of the form. Every assignment reruns updateLayout, which uses it as the
     * key into CarInfoCtrl.specialType and for isNonMotorVehicle.
     */
    private var carType by Delegates.observable("") { _, _, _ -> updateLayout() }

    private val specialVehicleCodes = listOf("CX0001", "CX0004", "CX00025", "CX00013", "CX00053")

    override fun getTitleText() = "车辆认证"

    override fun getBackButtonId() = R.id.btn_back

    override fun getLayoutId() = R.layout.activity_car_info

    override fun initViews() {
        submitButton = findViewById<IconTextView>(R.id.icon_btn_submit)

        submitButton?.visibility = View.VISIBLE
        titleView = findViewById(R.id.btn_back)
        // Dispatches on the current label. BIND opens the bind page and relabels the button
        // CERTIFICATE, CERTIFICATE returns to the certify page and relabels it BIND, and UNBIND
        // asks for confirmation first.
        submitButton?.setOnClickListener {
            when (submitButton?.getTextViewValue()) {
                BindAction.UNBIND.text -> {
                    showUnbindDialog()
                }

                BindAction.BIND.text -> {
                    showBindPage()
                    submitButton?.text = BindAction.CERTIFICATE.text
                }

                BindAction.CERTIFICATE.text -> {
                    showCertifyPage()
                    submitButton?.text = BindAction.BIND.text
                }
            }
        }

        OcrCtrl.prepare()
        // Setup and the query wait until the messages already queued on the main thread have been
        // handled. Returning false removes the handler, so this block runs once.
        Looper.myQueue().addIdleHandler {
            setupListeners()
            // queryCarInfo runs after setupListeners has added the view_car_info layout, so the
            // form it fills already exists.
            queryCarInfo()
            false
        }
    }

    private fun showUnbindDialog() {
        DialogModel.showSelectDialog(
            "提示",
            "解绑车辆后将无法使用App的部分功能",
            true,
            "解绑"
        ) {
            // The dialog action creates an UnbindAction, which calls CarInfoCtrl.unBindCar and
            // resets the screen in its callback.
            UnbindAction(this).invoke()
        }
    }

    /**
     * 是否是 非机动车辆
     */
    private fun isNonMotorVehicle(): Boolean {
        // True only when the trimmed type code equals this one code; a blank or any other code
        // counts as a motor vehicle.
        return carType.trim() == "CX00018"
    }

    /**
     * 根据车辆类型更新布局类型 和 限制状态字段
     */
    fun updateLayout() {
        // let is called without ?., so the block always runs. rvType is the fixed rated volume for
        // this type, or null when the type has no entry in CarInfoCtrl.specialType.
        CarInfoCtrl.specialType[carType].let { rvType ->
            findViewById<LinearLayout>(R.id.llContainer).requestFocus()
            if (bindCar) {
                val v = findViewById<ImageView>(R.id.ivDriverLicense)
                // In bind mode, a shown driving-licence image together with NORMAL mode replaces
                // the manual plate and VIN rows with the flDetail summary. A missing image or any
                // other mode keeps the manual rows.
                if (v.drawable != null && mode == PhotoQuality.NORMAL) {
                    findViewById<LinearLayout>(R.id.llCarNo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llVehicleVIN).visibility = View.GONE
                    findViewById<FlexibleLayout>(R.id.flDetail).visibility = View.VISIBLE
                } else {
                    findViewById<LinearLayout>(R.id.llCarNo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llVehicleVIN).visibility = View.VISIBLE
                }

                // Removes the leading drawable from the VIN label; the certify branch below puts
                // ic_sign_must there, while the bind page leaves it empty.
                findViewById<TextView>(R.id.tvVehicleVIN).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    null,
                    null
                )
                findViewById<LinearLayout>(R.id.llStatus).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llBaseType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCarOwner).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llAxesCount).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPowerType).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llRatedVolume).visibility = View.GONE
                findViewById<GridLayout>(R.id.glLicense1Info).visibility = View.GONE
                findViewById<GridLayout>(R.id.glOtherInfo).visibility = View.GONE
                findViewById<TextView>(R.id.tvBindCarDesc).visibility = View.VISIBLE
                findViewById<GridLayout>(R.id.glPicContainer).visibility = View.VISIBLE

                // Only the first child of the picture grid stays as it was; children from index 1
                // on are hidden, so a grid of five children shows at most child 0.
                findViewById<GridLayout>(R.id.glPicContainer).let { gl ->
                    (1 until gl.childCount).map { gl.getChildAt(it) }.forEach { v ->
                        v.visibility = View.GONE
                    }
                }

            } else {
                findViewById<LinearLayout>(R.id.llStatus).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvVehicleVIN).setCompoundDrawablesRelativeWithIntrinsicBounds(
                    UiUtils.getDrawable(
                        R.drawable.ic_sign_must
                    ), null, null, null
                )

                if (isNonMotorVehicle()) { // 非机动车限制
                    // Forces NORMAL. setMode does not call updateLayout, so this causes no
                    // recursion.
                    setMode(PhotoQuality.NORMAL)

                    // The status row is disabled and its children dimmed to 30% alpha. A disabled
                    // view does not fire its click listener, so the mode cannot be changed from
                    // NORMAL here.
                    findViewById<LinearLayout>(R.id.llStatus).isEnabled = false
                    // The plate can be typed only while the vehicle is still UN_CERTIFICATE.
                    findViewById<EditText>(R.id.etCarNo).isEnabled =
                        CarInfoCtrl.status == ReviewStatus.UN_CERTIFICATE

                    findViewById<LinearLayout>(R.id.llStatus).let { ll ->
                        (0 until ll.childCount).map { ll.getChildAt(it) }.forEach { v ->
                            v.alpha = 0.3f
                        }
                    }

                    findViewById<LinearLayout>(R.id.llBaseType).visibility = View.VISIBLE

                    findViewById<LinearLayout>(R.id.llAxesCount).visibility = View.VISIBLE

                    findViewById<LinearLayout>(R.id.llRatedVolume).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindCarDesc).visibility = View.GONE
                    // Children from index 1 are made visible, but the whole grid is hidden right
                    // after. validateCertify checks pictures only while the grid is visible, so
                    // this type needs no photos.
                    findViewById<GridLayout>(R.id.glPicContainer).let { gl ->
                        (1 until gl.childCount).map { gl.getChildAt(it) }.forEach { v ->
                            v.visibility = View.VISIBLE
                        }
                    }

                    findViewById<GridLayout>(R.id.glPicContainer).visibility = View.GONE

                    findViewById<FlexibleLayout>(R.id.flDetail).visibility = View.GONE
                    findViewById<FlexibleLayout>(R.id.flDetail1).visibility = View.GONE
                    findViewById<GridLayout>(R.id.glOtherInfo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llPowerType).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llCarNo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llCarOwner).visibility = View.VISIBLE //车辆所有人
                    findViewById<LinearLayout>(R.id.llVehicleVIN).visibility = View.GONE//车架号
                    findViewById<GridLayout>(R.id.glLicense1Info).visibility = View.VISIBLE

                } else {
                    // Re-enables the status row and restores full alpha, undoing the non-motor
                    // dimming when the type changes from the non-motor code to another one.
                    findViewById<LinearLayout>(R.id.llStatus).let { ll ->
                        ll.isEnabled = true
                        (0 until ll.childCount).map { ll.getChildAt(it) }.forEach { v ->
                            v.alpha = 1f
                        }
                    }
                    findViewById<LinearLayout>(R.id.llBaseType).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llAxesCount).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llRatedVolume).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindCarDesc).visibility = View.GONE
                    findViewById<GridLayout>(R.id.glPicContainer).let { gl ->
                        (1 until gl.childCount).map { gl.getChildAt(it) }.forEach { v ->
                            v.visibility = View.VISIBLE
                        }
                    }
                    findViewById<GridLayout>(R.id.glPicContainer).visibility = View.VISIBLE
                    findViewById<GridLayout>(R.id.glOtherInfo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llPowerType).visibility = View.VISIBLE
                    // Chooses between the summary cards and the manual rows for the current mode;
                    // this is reached only on the certify page for motor vehicles.
                    updateModeState(mode)
                }
            }

            // With no fixed volume, the field is editable and shows mInfo.volumeRated through
            // formatDecimal. With one, it is locked, greyed and shows that value, so an entry of
            // 80 puts "80" in the field.
            if (rvType == null) {
                findViewById<EditText>(R.id.etRatedVolume).isEnabled = true
                findViewById<EditText>(R.id.etRatedVolume).setTextColor(UiUtils.getColor(R.color.black))
                findViewById<EditText>(R.id.etRatedVolume).setEditTextValue(
                    formatDecimal(
                        CarInfoCtrl.mInfo.volumeRated
                    )
                )
            } else {
                findViewById<EditText>(R.id.etRatedVolume).isEnabled = false
                findViewById<EditText>(R.id.etRatedVolume).setTextColor(UiUtils.getColor(R.color.gray))
                findViewById<EditText>(R.id.etRatedVolume).setEditTextValue(rvType.toString())
            }
            // The remark row is shown only for OTHER, the one mode for which setMode empties the
            // remark for free text.
            if (mode != PhotoQuality.OTHER) {
                findViewById<LinearLayout>(R.id.llRemark).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llRemark).visibility = View.VISIBLE
            }
        }
    }

    /**
     * NORMAL shows the flDetail and flDetail1 summary cards and hides the manual plate, owner, VIN
     * and licence rows, and BLUR, DISLOCATION and OTHER do the reverse. Any remaining mode leaves
     * visibility unchanged.
     */
    private fun updateModeState(current: PhotoQuality) {
        when (current) {
            PhotoQuality.NORMAL -> {
                findViewById<LinearLayout>(R.id.llCarNo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llCarOwner).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llVehicleVIN).visibility = View.GONE
                findViewById<GridLayout>(R.id.glLicense1Info).visibility = View.GONE
                findViewById<FlexibleLayout>(R.id.flDetail).visibility = View.VISIBLE
                findViewById<FlexibleLayout>(R.id.flDetail1).visibility = View.VISIBLE
            }

            PhotoQuality.BLUR, PhotoQuality.DISLOCATION, PhotoQuality.OTHER -> {
                // The plate stays editable only before certification.
                findViewById<EditText>(R.id.etCarNo).isEnabled =
                    CarInfoCtrl.status == ReviewStatus.UN_CERTIFICATE
                findViewById<LinearLayout>(R.id.llCarNo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llCarOwner).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llVehicleVIN).visibility = View.VISIBLE
                findViewById<GridLayout>(R.id.glLicense1Info).visibility = View.VISIBLE
                findViewById<FlexibleLayout>(R.id.flDetail).visibility = View.GONE
                findViewById<FlexibleLayout>(R.id.flDetail1).visibility = View.GONE
            }
            else -> {}
        }
    }

    private fun setupModeSpinner() {
        // One (name, desc) pair per PhotoQuality value, in declaration order. The chooser lists
        // the descriptions, and CertifyStatusClickListener turns the chosen name back into the
        // enum with valueOf.
        val list = PhotoQuality.values().map {
            Pair(it.name, it.desc)
        }.toList()
        findViewById<LinearLayout>(R.id.llStatus).let { ll ->
            ll.setOnClickListener(CertifyStatusClickListener(this, list))
        }
    }

    private fun setMode(newMode: PhotoQuality) {
        val oldMode = mode
        mode = newMode
        // Both driving-licence images are cleared only on a change from another mode to NORMAL.
        // For example, BLUR to NORMAL clears them, but NORMAL to NORMAL does not.
        if (oldMode != PhotoQuality.NORMAL && mode == PhotoQuality.NORMAL) {
            findViewById<ImageView>(R.id.ivDriverLicense).clearPicture()
            findViewById<ImageView>(R.id.ivDriverLicense1).clearPicture()
        }
        // mInfo.mode holds the enum name, which queryCarInfo turns back into the enum with
        // PhotoQuality.fromName.
        CarInfoCtrl.mInfo.mode = mode.name
        findViewById<TextView>(R.id.tvStatus).setTextViewValue(mode.desc)
        // Any mode other than OTHER prefills the remark with its description; OTHER empties the
        // remark so the user writes one.
        if (mode != PhotoQuality.OTHER) {
            findViewById<EditText>(R.id.etRemark).setEditTextValue(mode.desc)
        } else {
            findViewById<EditText>(R.id.etRemark).setEditTextValue("")
        }
    }

    private fun updateBindButton(view: TextView?) {
        // Only an UN_CERTIFICATE vehicle gets the BIND label with the toggle icon; every other
        // status gets UNBIND with no icon.
        when (CarInfoCtrl.status) {
            ReviewStatus.UN_CERTIFICATE -> {
                view?.text = BindAction.BIND.text
                view?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    UiUtils.getDrawable(R.drawable.ic_toggle), null
                )
            }
            else -> {
                view?.text = BindAction.UNBIND.text
                view?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * 设置 监听
     */
    private fun setupListeners() {
        // 车辆信息 布局
        findViewById<ScrollView>(R.id.svContainer).addView(UiUtils.inflate(R.layout.view_car_info))
        // 尾板 单选点击事件
        findViewById<RadioGroup>(R.id.rgTailPlate).setOnCheckedChangeListener(TailstockChangeListener)
        // 牵引车 单选点击事件
        findViewById<RadioGroup>(R.id.rgTractor).setOnCheckedChangeListener(TractorChangeListener)

        // Registers the status chooser on llStatus; updateLayout later disables that row for the
        // non-motor type.
        setupModeSpinner()
        // 行驶证主页 点击事件
        findViewById<ImageView>(R.id.ivDriverLicense)
            .setImageClickListener(DrivingLicenseClickListener(this))

        // 行驶证副页 点击事件
        findViewById<ImageView>(R.id.ivDriverLicense1)
            .setImageClickListener(BackLicenseClickListener(this))

        // 营运证 点击事件
        findViewById<ImageView>(R.id.ivOperationLicense).setImageClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.ivOperationLicense).let { b ->
                getPicAndInfo(b, OcrCtrl.OcrImgType.OPERATION_LICENSE)
            }
        })

        // 保险卡 点击事件
        findViewById<ImageView>(R.id.ivInsuranceLicense).setImageClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.ivInsuranceLicense).let { b ->
                getPicAndInfo(b, OcrCtrl.OcrImgType.INSURANCE_LICENSE)
            }
        })
        // 其他维护凭证 点击事件
        findViewById<ImageView>(R.id.maintenance).setImageClickListener(View.OnClickListener {
            findViewById<ImageView>(R.id.maintenance).let { b ->
                getPicAndInfo(b, OcrCtrl.OcrImgType.MAINTENANCE_LICENSE)
            }
        })
        // 车类型 列表
        findViewById<LinearLayout>(R.id.llCarType).setOnClickListener(CarTypeClickListener(this))
        // 车厢类型列表
        findViewById<LinearLayout>(R.id.llBoxType).setOnClickListener(BoxTypeClickListener(this))
        // Attaches the plate keyboard to the plate field.
        CarNumberKeyboard(findViewById<EditText>(R.id.etCarNo), 1)
        // 轴数 列表
        findViewById<LinearLayout>(R.id.llAxesCount)
            .setOnClickListener(AxesCountClickListener(this))
        // 动力列表
        findViewById<LinearLayout>(R.id.llPowerType)
            .setOnClickListener(PowerTypeClickListener(this))

        // All ranges allow two decimals: rated weight 0 to 49, total weight 0 to 50, rated volume
        // 0 to 200, length 0 to 20, and width and height 0 to 5.
        findViewById<EditText>(R.id.etRatedWeight).let {
            it.setNumberRange(0f, 49f, decimals = 2)
        }

        findViewById<EditText>(R.id.etTotalWeight).let {
            it.setNumberRange(0f, 50f, decimals = 2)
        }
        findViewById<EditText>(R.id.etRatedVolume).let {
            it.setNumberRange(0f, 200f, decimals = 2)
        }
        findViewById<EditText>(R.id.etRatedWeight).let {
            // Each change of rated weight moves the total weight's lower bound to rated plus 0.01.
            // For example, rated 10 gives 10.01 to 50, and a blank entry counts as 0, giving 0.01
            // to 50.
            it.addOnTextChanged { s ->
                findViewById<EditText>(R.id.etTotalWeight).let { et ->
                    et.setNumberRange(s.toString().toFloatOrZero() + 0.01f, 50f, decimals = 2)
                }
            }
        }
        findViewById<EditText>(R.id.etLength).let {
            it.setNumberRange(0f, 20f, decimals = 2)
        }
        findViewById<EditText>(R.id.etWidth).let {
            it.setNumberRange(0f, 5f, decimals = 2)
        }
        findViewById<EditText>(R.id.etHeight).let {
            it.setNumberRange(0f, 5f, decimals = 2)
        }
    }

    /**
     * 显示 绑定 View
     */
    private fun showBindPage() {
        // Assigning bindCar reruns updateLayout for the bind layout. The bottom bar is then
        // emptied before the bind button is added, so it never holds both pages' buttons.
        bindCar = true
        titleView?.setTextViewValue("车辆绑定")

        // 清空底部按钮
        findViewById<SubmitBtnLayout>(R.id.btnLayout).removeAllViews()
        // 添加绑定按钮
        findViewById<SubmitBtnLayout>(R.id.btnLayout).addButton("绑定") {
            // validateBind returns true on failure, so nothing is sent in that case.
            if (validateBind()) return@addButton
            // "0" when the plate row is hidden, which updateLayout does in bind mode when a
            // driving-licence image is shown in NORMAL mode; "1" when the plate row is in use.
            CarInfoCtrl.mInfo.isPhotograph =
                if (findViewById<LinearLayout>(R.id.llCarNo).visibility == View.GONE) "0" else "1"
            com.brilarix.common.utils.Logger.d("@@@hello" + CarInfoCtrl.mInfo.isPhotograph)
            CarInfoCtrl.bind()
        }
    }

    /**
     * 校验
     */
    private fun validateBind(): Boolean {
        // Copies the form into mInfo before any check, so mInfo is updated even when a check
        // fails.
        collectFormData()

        // 校验车牌号
        findViewById<LinearLayout>(R.id.llCarNo).let {
            // The plate is checked only when its row is visible; a hidden row takes its value from
            // tempInfo in collectFormData.
            if (it.visibility == View.VISIBLE && !findViewById<EditText>(R.id.etCarNo).getEditTextValue()
                    .isCarPlate()
            ) {
                findViewById<EditText>(R.id.etCarNo).requestFocus()
                findViewById<EditText>(R.id.etCarNo).shakeView()
                findViewById<EditText>(R.id.etCarNo).error = "请输入正确车牌号"
                return true
            }
        }

        // 校验车架号
        findViewById<LinearLayout>(R.id.llVehicleVIN).let {
            // On the bind page the VIN is optional. Empty passes, exactly 17 characters passes,
            // and any other length, such as 16, fails.
            if (it.visibility == View.VISIBLE && findViewById<EditText>(R.id.etVehicleVIN).length() != 0
                && findViewById<EditText>(R.id.etVehicleVIN).length() != 17
            ) {
                findViewById<EditText>(R.id.etVehicleVIN).error = "请输入17位车架号或不输入车架号"
                return true
            }
        }


        // false means every check passed.
        return false
    }

    /**
     * 显示 认证 View
     */
    private fun showCertifyPage() {
        // Assigning bindCar reruns updateLayout for the full certify form before the certify
        // button replaces whatever the bottom bar held.
        bindCar = false
        titleView?.setTextViewValue("车辆认证")

        // 清空底部按钮
        findViewById<SubmitBtnLayout>(R.id.btnLayout).removeAllViews()
        // 添加认证按钮
        findViewById<SubmitBtnLayout>(R.id.btnLayout).addButton("认证") {
            if (validateCertify()) return@addButton

            // For the non-motor type, every non-null entry of urlList is passed to
            // FilePathHelper.deleteFile before submitting.
            if (isNonMotorVehicle()) { // 非机动车限制
                CarInfoCtrl.mInfo.urlList?.forEach {
                    if (it != null) {
                        FilePathHelper.deleteFile(it)
                    }
                }
            }
            // 通过车型判断是否需要人工审核
            val autoReviewIf1 =
                if (CarInfoCtrl.mInfo.vehicleTypeMenu == CarInfoCtrl.tempInfo.vehicleTypeMenu || CarInfoCtrl.tempInfo.vehicleTypeMenu.isBlank()) "" else "您修改了车型,需通过人工审核"


            // Any mode other than NORMAL replaces the type-change message with the non-normal
            // message.
            val autoReviewIf2 = if (mode != PhotoQuality.NORMAL) {
                "当前选择非正常认证,需通过人工审核"
            } else autoReviewIf1

            // 通过车型判断是否需要人工审核
            val autoReviewIf3 =
                if (CarInfoCtrl.mInfo.vehicleTypeMenu == CarInfoCtrl.tempInfo.vehicleTypeMenu || CarInfoCtrl.specialType[CarInfoCtrl.tempInfo.vehicleTypeMenu] == null) autoReviewIf2 else "特殊车辆车型修改,请及时联系长途外请运力支持组审核"


            // The non-motor message takes precedence over all others. The overall order is
            // non-motor, special-type change, non-NORMAL mode, then plain type change; for
            // example, a motor vehicle in BLUR mode with an unchanged type ends with the
            // non-normal message.
            val autoReviewIf5 = if (isNonMotorVehicle()) {
                "非机动车认证,需通过人工审核"
            } else {
                autoReviewIf3
            }

            // 是否需要人工介入审核
            if (autoReviewIf5.isNotBlank()) {
                // Any message marks the request with input "Y" and submits only after the user
                // confirms the dialog; no message sets "N" and submits at once.
                CarInfoCtrl.mInfo.input = "Y"
                DialogModel.showSelectDialog("提示", autoReviewIf5) {
                    CarInfoCtrl.submit()
                }
            } else {
                CarInfoCtrl.mInfo.input = "N"
                CarInfoCtrl.submit()
            }
        }
    }

    /**
     * 校验
     */
    private fun validateCertify(): Boolean {
        // Checks run in this order and stop at the first failure, which gets focus, a shake or an
        // error. The order is base type group, plate, owner, VIN, rated volume, licence grid, then
        // pictures, where the maintenance image is the one image allowed to stay empty. true means
        // a check failed.
        collectFormData()

        // 校验 车辆基本信息
        if (findViewById<ViewGroup>(R.id.llBaseType).focusFirstInvalidField()) return true

        // 校验车牌号
        findViewById<LinearLayout>(R.id.llCarNo).let {
            // The plate is checked only when its row is visible.
            if (it.visibility == View.VISIBLE && !findViewById<EditText>(R.id.etCarNo).getEditTextValue()
                    .isCarPlate()
            ) {
                findViewById<EditText>(R.id.etCarNo).requestFocus()
                findViewById<EditText>(R.id.etCarNo).shakeView()
                findViewById<EditText>(R.id.etCarNo).error = "请输入正确车牌号"
                return true
            }
        }

        // 校验 车辆所有人
        if (findViewById<ViewGroup>(R.id.llCarOwner).focusFirstEmptyInput()) return true

        // 校验 车架号
        findViewById<LinearLayout>(R.id.llVehicleVIN).let {
            // Unlike the bind page, a visible VIN row here needs exactly 17 characters, so an
            // empty VIN fails.
            if (it.visibility == View.VISIBLE && findViewById<EditText>(R.id.etVehicleVIN).length() != 17
            ) {
                findViewById<EditText>(R.id.etVehicleVIN).error = "请输入17位车架号"
                return true
            }
        }

        // 校验 额定体积
        if (findViewById<ViewGroup>(R.id.llRatedVolume).focusFirstEmptyInput()) return true

        // 校验 车辆行驶证信息
        if (findViewById<GridLayout>(R.id.glLicense1Info)
                .visibility == View.VISIBLE && findViewById<ViewGroup>(R.id.glLicense1Info).focusFirstEmptyInput()
        ) {
            // The licence info group is checked only while its grid is visible; showDimensionInfo
            // hides it and updateLayout or updateModeState may show it again.
            return true
        }

        // 校验图片
        if (findViewById<GridLayout>(R.id.glPicContainer)
                .visibility == View.VISIBLE && findViewById<GridLayout>(R.id.glPicContainer).hasEmptyPicture(
                findViewById<ImageView>(R.id.maintenance)
            )
        ) {
            return true
        }
        return false
    }

    // 查找未选择图片的 ImageView（忽略 v1）
    private fun ViewGroup.hasEmptyPicture(v1: ImageView): Boolean {
        (0 until childCount).map { getChildAt(it) }.forEach { v ->
            when (v) {
                is ViewGroup -> if (v.hasEmptyPicture(v1)) return true
                is ImageView -> if (v.drawable == null && v1 != v) {
                    (v.parent as View).shakeView()
                    // forEach is inline, so this return leaves hasEmptyPicture itself. The
                    // depth-first search stops at the first empty image, after shaking that
                    // image's parent.
                    return true
                }
            }
        }
        return false
    }

    private fun collectFormData() {
        CarInfoCtrl.mInfo.run {
            // Rated volume is read from the field on every call, whether or not the plate row is
            // visible.
            findViewById<EditText>(R.id.etRatedVolume).let {
                volumeRated = it.getEditTextValue()
            }
        }
        findViewById<LinearLayout>(R.id.llCarNo).let {
            // A visible plate row means the manual fields are in use, so plate, owner, VIN,
            // weights and dimensions come from the form. Otherwise, mInfo takes those values from
            // CarInfoCtrl.tempInfo.
            if (it.visibility == View.VISIBLE) {
                CarInfoCtrl.mInfo.vehicleNo = findViewById<EditText>(R.id.etCarNo).getEditTextValue()
                CarInfoCtrl.mInfo.nameOfOwner =
                    findViewById<EditText>(R.id.etCarOwner).getEditTextValue()
                CarInfoCtrl.mInfo.vehicleVIN =
                    findViewById<EditText>(R.id.etVehicleVIN).getEditTextValue()
                CarInfoCtrl.mInfo.weightTotal =
                    findViewById<EditText>(R.id.etTotalWeight).getEditTextValue()
                CarInfoCtrl.mInfo.weightRated =
                    findViewById<EditText>(R.id.etRatedWeight).getEditTextValue()
                CarInfoCtrl.mInfo.vechileLength =
                    findViewById<EditText>(R.id.etLength).getEditTextValue()
                CarInfoCtrl.mInfo.vehicleWide =
                    findViewById<EditText>(R.id.etWidth).getEditTextValue()
                CarInfoCtrl.mInfo.vehicleHeight =
                    findViewById<EditText>(R.id.etHeight).getEditTextValue()

            } else {
                CarInfoCtrl.mInfo.vehicleNo = CarInfoCtrl.tempInfo.vehicleNo
                CarInfoCtrl.mInfo.vehicleVIN = CarInfoCtrl.tempInfo.vehicleVIN
                CarInfoCtrl.mInfo.nameOfOwner = CarInfoCtrl.tempInfo.nameOfOwner
                CarInfoCtrl.mInfo.weightTotal = CarInfoCtrl.tempInfo.weightTotal
                CarInfoCtrl.mInfo.weightRated = CarInfoCtrl.tempInfo.weightRated
                CarInfoCtrl.mInfo.vechileLength = CarInfoCtrl.tempInfo.vechileLength
                CarInfoCtrl.mInfo.vehicleWide = CarInfoCtrl.tempInfo.vehicleWide
                CarInfoCtrl.mInfo.vehicleHeight = CarInfoCtrl.tempInfo.vehicleHeight

            }

        }
        CarInfoCtrl.mInfo.run {
            qualificationCertificate =
                findViewById<EditText>(R.id.etQualificationCertificate).getEditTextValue()
            remark = findViewById<EditText>(R.id.etRemark).getEditTextValue()
        }
        // Each radio selection is stored as its index in text form, such as "0" or "1".
        CarInfoCtrl.mInfo.isIsTailstock =
            findViewById<RadioGroup>(R.id.rgTailPlate).getCheckedIndex().toString()
        CarInfoCtrl.mInfo.isIsTractor =
            findViewById<RadioGroup>(R.id.rgTractor).getCheckedIndex().toString()
    }

    /**
     * 查询车辆信息
     */
    private fun queryCarInfo() {
        CarInfoCtrl.query {
            // The mode is restored from the stored name before refreshView writes its description.
            mode = PhotoQuality.fromName(CarInfoCtrl.mInfo.mode)
            refreshView()
            // showCertifyPage assigns bindCar, which runs updateLayout with the previous carType;
            // the carType assignment below runs it again with the loaded type.
            showCertifyPage()
            carType = CarInfoCtrl.mInfo.vehicleTypeMenu
            // While the record is REVIEWING, every control in the form and the bottom bar is
            // disabled and the top-right button hidden. UnbindAction enables them again.
            if (CarInfoCtrl.status == ReviewStatus.REVIEWING) {
                disableChildren(findViewById(R.id.llContainer))
                disableChildren(findViewById(R.id.btnLayout))
                submitButton?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Walks the tree depth-first and disables each descendant except RadioButtons. Nested
     * ViewGroups, including RadioGroups, are disabled and then walked, and a non-ViewGroup
     * argument does nothing.
     */
    private fun disableChildren(v: View): Unit = when (v) {
        is ViewGroup -> (0 until v.childCount).map { v.getChildAt(it) }.forEach {
            if (it !is RadioButton) {
                it.isEnabled = false
            }
            if (it is ViewGroup) {
                disableChildren(it)
            }
        }
        else -> Unit
    }

    /**
     * Rewrites the screen from mInfo: status text, certificate and remark, the vehicle and
     * dimension blocks, the five pictures and both radio groups. It ends with updateBindButton, so
     * the top-right label follows CarInfoCtrl.status.
     */
    private fun refreshView() {
        findViewById<TextView>(R.id.tvStatus).setTextViewValue(mode.desc)
        findViewById<EditText>(R.id.etQualificationCertificate).setEditTextValue(
            CarInfoCtrl.mInfo.qualificationCertificate
        )
        findViewById<EditText>(R.id.etRemark).setEditTextValue(
            CarInfoCtrl.mInfo.remark
        )
        showVehicleInfo(CarInfoCtrl.mInfo)
        // All five images are cleared before loadPictures refills the ones that have a matching
        // url, so an image with no url stays empty.
        findViewById<ImageView>(R.id.ivDriverLicense).clearPicture()
        findViewById<ImageView>(R.id.ivDriverLicense1).clearPicture()
        findViewById<ImageView>(R.id.ivOperationLicense).clearPicture()
        findViewById<ImageView>(R.id.ivInsuranceLicense).clearPicture()
        findViewById<ImageView>(R.id.maintenance).clearPicture()
        loadPictures()
        findViewById<TextView>(R.id.tvAxesCount).setTextViewValue(CarInfoCtrl.mInfo.shaftNumValue)

        findViewById<TextView>(R.id.tvPowerType).setTextViewValue(CarInfoCtrl.mInfo.powerTypeValue)
        // A blank stored value selects index 1; otherwise parseIntSafe is used, which gives 0 for
        // text such as "abc".
        findViewById<RadioGroup>(R.id.rgTailPlate).checkIndex(
            if (CarInfoCtrl.mInfo.isIsTailstock.isBlank()) 1 else parseIntSafe(
                CarInfoCtrl.mInfo.isIsTailstock
            )
        )
        findViewById<RadioGroup>(R.id.rgTractor).checkIndex(
            if (CarInfoCtrl.mInfo.isIsTractor.isBlank()) 1 else parseIntSafe(
                CarInfoCtrl.mInfo.isIsTractor
            )
        )
        showDimensionInfo(CarInfoCtrl.mInfo)
        updateBindButton(submitButton)
    }

    /**
     * Blank text and text that is not an integer both give 0; for example, "2" gives 2 and "x"
     * gives 0.
     */
    private fun parseIntSafe(s: String) = if (s.isBlank()) 0 else try {
        s.toInt()
    } catch (e: Exception) {
        0
    }

    fun loadPictures() {
        // A null list is replaced by an empty mutable one, so later addUrl calls have a list to
        // add to.
        if (CarInfoCtrl.mInfo.urlList == null) {
            CarInfoCtrl.mInfo.urlList = mutableListOf()
        }

        // Each url goes to the first image, in this order, whose OcrImgType name it contains. A
        // null url or one matching none of the names is skipped.
        CarInfoCtrl.mInfo.urlList?.forEach {
            when {
                it?.contains(OcrCtrl.OcrImgType.VEHICLE_LICENSE0.name) == true ->
                    showPicture(findViewById<ImageView>(R.id.ivDriverLicense), it)
                it?.contains(OcrCtrl.OcrImgType.VEHICLE_LICENSE1.name) == true ->
                    showPicture(findViewById<ImageView>(R.id.ivDriverLicense1), it)
                it?.contains(OcrCtrl.OcrImgType.OPERATION_LICENSE.name) == true ->
                    showPicture(findViewById<ImageView>(R.id.ivOperationLicense), it)
                it?.contains(OcrCtrl.OcrImgType.INSURANCE_LICENSE.name) == true ->
                    showPicture(findViewById<ImageView>(R.id.ivInsuranceLicense), it)
                it?.contains(OcrCtrl.OcrImgType.MAINTENANCE_LICENSE.name) == true ->
                    showPicture(findViewById<ImageView>(R.id.maintenance), it)
            }
        }
    }

    fun showVehicleInfo(info: VehicleInfo) {
        findViewById<TextView>(R.id.tvCarType).setTextViewValue(CarInfoCtrl.mInfo.vehicleTypeMenuValue)
        findViewById<TextView>(R.id.tvBoxType).setTextViewValue(CarInfoCtrl.mInfo.vehicleVanValue)

        // flDetail is emptied before the owner, plate and VIN items are added, so repeated calls
        // do not pile up items.
        findViewById<FlexibleLayout>(R.id.flDetail).run {
            removeAllViews()
            visibility = View.VISIBLE
            addItem("车辆所有人", info.nameOfOwner, true)
            addItem("车牌号", info.vehicleNo, false)
            addItem("车架号", info.vehicleVIN, true, 1f, false)
        }
        findViewById<EditText>(R.id.etCarNo).run { setEditTextValue(info.vehicleNo) }
        findViewById<EditText>(R.id.etCarOwner).run { setEditTextValue(info.nameOfOwner) }

        findViewById<EditText>(R.id.etVehicleVIN).run { setEditTextValue(info.vehicleVIN) }

        // In bind mode, a known VIN hides the VIN row.
        if (bindCar) {
            if (info.vehicleVIN.isNotBlank()) {
                findViewById<LinearLayout>(R.id.llVehicleVIN).visibility =
                    View.GONE
            }
        }


        // The plate row is hidden here in every case; updateLayout and updateModeState decide
        // afterwards whether to show it.
        findViewById<LinearLayout>(R.id.llCarNo).apply { visibility = View.GONE }
    }

    fun showDimensionInfo(info: VehicleInfo) {
        findViewById<FlexibleLayout>(R.id.flDetail1).run {
            // The dimension card is emptied and rebuilt with length, width, height, rated weight
            // and total weight on each call.
            removeAllViews()
            addItem("车长(m)", info.vechileLength, true)
            addItem("车宽(m)", info.vehicleWide, false)
            addItem("车高(m)", info.vehicleHeight, true)
            addItem("核定载重(吨)", info.weightRated, true)
            addItem("总重量(吨)", info.weightTotal, false)
        }
        // The fields get formatDecimal values, so a stored 0 shows as an empty field.
        findViewById<EditText>(R.id.etRatedWeight).setEditTextValue(formatDecimal(info.weightRated))
        findViewById<EditText>(R.id.etTotalWeight).setEditTextValue(formatDecimal(info.weightTotal))
        findViewById<EditText>(R.id.etLength).setEditTextValue(formatDecimal(info.vechileLength))
        findViewById<EditText>(R.id.etWidth).setEditTextValue(formatDecimal(info.vehicleWide))
        findViewById<EditText>(R.id.etHeight).setEditTextValue(formatDecimal(info.vehicleHeight))
        // The licence info grid is hidden here; the layout methods may show it again.
        findViewById<GridLayout>(R.id.glLicense1Info).visibility = View.GONE
    }

    // 拍照识别，成功后显示图片并记录地址
    private fun getPicAndInfo(view: ImageView, type: OcrCtrl.OcrImgType) {
        // On success, the image shows the url and the url is recorded in urlList. On failure, the
        // url is dropped from the list, its file deleted and the image cleared.
        OcrCtrl.getPicAndInfo(type, false, object : OcrCtrl.CallBack<CarInfo> {
            override fun success(url: String, info: CarInfo) {
                view.setImg(url)
                addUrl(url)
            }

            override fun onFailure(url: String) {
                removeUrl(url)
                view.clearPicture()
            }
        })
    }

    fun addUrl(s: String) {
        val urlList = CarInfoCtrl.mInfo.urlList
        // The url is added only once: a url already in the list is skipped, and when urlList is
        // null the safe call adds nothing.
        if (urlList == null || !urlList.contains(s)) {
            CarInfoCtrl.mInfo.urlList?.add(s)
        }
    }

    fun removeUrl(s: String) {
        val urlList = CarInfoCtrl.mInfo.urlList
        if (urlList != null && urlList.contains(s)) {
            CarInfoCtrl.mInfo.urlList?.remove(s)
        }
        // The file is deleted whether or not the url was in the list.
        FilePathHelper.deleteFile(s)
    }

    /**
     * showPicture hides the first child of the image's parent, and clearPicture shows it again.
     * Both cast the parent to ViewGroup.
     */
    private fun showPicture(v: ImageView, s: String) {
        v.setImg(s)
        (v.parent as ViewGroup).apply {
            if (childCount > 0) {
                getChildAt(0).visibility = View.GONE
            }
        }
    }

    fun ImageView.clearPicture() {
        setImageDrawable(null)
        (parent as ViewGroup).apply {
            if (childCount > 0) {
                getChildAt(0).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Parses the text, drops a zero result and prints the absolute value without a trailing ".0".
     * For example, "12.0" gives "12", "-3.5" gives "3.5", and "0" gives an empty string.
     */
    private fun formatDecimal(s: String) = s.toFloatOrZero()
        .takeIf { it != 0f }
        ?.let { Math.abs(it).toString().removeSuffix(".0") } ?: ""

    override fun onDestroy() {
        super.onDestroy()
        // FilePathHelper.clearCache runs whenever this screen is destroyed.
        FilePathHelper.clearCache()
    }


    /**
     * 车型点击监听器
     */
    class CarTypeClickListener(private val activity: CarInfoActivity) : OnClickListener {
        override fun onClick(v: View?) {

            // Once a type is set, it can be changed only while the status is UN_CERTIFICATE or
            // TO_BE_PERFECTED; otherwise only a toast is shown.
            if (CarInfoCtrl.status != ReviewStatus.UN_CERTIFICATE && CarInfoCtrl.status != ReviewStatus.TO_BE_PERFECTED && CarInfoCtrl.mInfo.vehicleTypeMenuValue?.isNotEmpty() == true) {
                showToast("车型不可修改。如需修改请联系长途外请运力支持组、接送货效率支持组！")
            } else {
                ChooseCtrl.chooseFromService(ChooseCtrl.Type.VEHICLE_TYPE) {
                    val tvCarType = activity.findViewById<TextView>(R.id.tvCarType)
                    tvCarType.setTextViewValue(it.menuName)
                    //赋值
                    CarInfoCtrl.mInfo.vehicleTypeMenu = it.menuCode
                    CarInfoCtrl.mInfo.vehicleTypeMenuValue = it.menuName
                    // Assigning carType reruns updateLayout for the new type, so picking the
                    // non-motor code switches to the reduced form.
                    activity.carType = it.menuCode
                }
                //提示
                UiUtils.postDelayed({
                    // The warning toast is posted 300 ms after the chooser opens, whether or not a
                    // type is then picked.
                    showToast("请慎重选择,注册后不可修改！")
                }, 300)
            }
        }
    }

    /**
     * 车厢类型点击监听器
     */
    class BoxTypeClickListener(private val activity: CarInfoActivity) : OnClickListener {
        override fun onClick(v: View?) {
            // Writes both the code and the display name into mInfo; the label shows only the name.
            ChooseCtrl.chooseFromService(ChooseCtrl.Type.BOX_TYPE) {
                //设置控件值
                val tvBoxType = activity.findViewById<TextView>(R.id.tvBoxType)
                tvBoxType.setTextViewValue(it.menuName)
                //构造请求数据
                CarInfoCtrl.mInfo.vehicleVan = it.menuCode
                CarInfoCtrl.mInfo.vehicleVanValue = it.menuName
            }
        }
    }

    /**
     * 认证点击监听器
     */
    class CertifyStatusClickListener(private val activity: CarInfoActivity, private val list: List<Pair<String, String>>) : OnClickListener {
        override fun onClick(v: View?) {
            ChooseCtrl.chooseItem("选择认证状态", list) {
                // Looks the enum up by the pair's first element, which is its name. updateLayout
                // is called explicitly because assigning mode does not trigger it.
                activity.setMode(PhotoQuality.valueOf(it.first))
                activity.updateLayout()
            }
        }
    }

    /**
     * 取消绑定回调
     */
    class UnbindAction(private val activity: CarInfoActivity) : () -> Unit {
        override fun invoke() {
            // After the unbind call returns, the screen is refreshed from mInfo, controls disabled
            // for REVIEWING are enabled again, and the certify page is shown.
            CarInfoCtrl.unBindCar {
                //刷新视图
                activity.refreshView()
                activity.findViewById<LinearLayout>(R.id.llContainer).setEnabledRecursively()
                activity.findViewById<SubmitBtnLayout>(R.id.btnLayout).setEnabledRecursively()
                activity.showCertifyPage()
            }
        }
    }

}
