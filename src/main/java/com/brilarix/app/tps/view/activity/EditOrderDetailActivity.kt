/*
 * Lets the user edit one order field on its own screen, with the mode taken from the shared
 * EditDetailCtrl.editInfo. initViews fills receiver and preset driver or vehicle fields from
 * intent extras. It then sets et_item_value's length limit, input type, keyboard and validation
 * for the mode, and wires the save button. Text watchers (the activity's own afterTextChanged and
 * the driver-field watchers) turn the save button on or off as the input becomes valid or invalid.
 * On save, the real-vehicle mode first posts the plate to the server; every path ends in
 * submitResult, which stores the values and photo attachments in EditDetailCtrl.result and
 * finishes.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AttachResource
import com.brilarix.app.tps.bean.EditOrderDetailResult
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.model.EditDetailCtrl
import com.brilarix.app.tps.model.EditDetailCtrl.EditInfo
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.PickPhotoModel
import com.brilarix.app.tps.util.bindAbsEtView
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isCarPlate
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.setNumberRange
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.view.customview.CarPlateKeyboard
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class EditOrderDetailActivity : BaseActivity(),
        EditTextModel.CTextWatcher {

    private val personType: String = PrefUtils.getString("keyPersonType", "");
    /**
     * Photo attachments picked on this screen: filled by addAttachment, checked by the save click
     * when the photo area is shown, and handed on inside the EditOrderDetailResult.
     */
    private val attachResources = ArrayList<AttachResource>();

    override fun getBackButtonId(): Int = R.id.btn_back
    override fun getLayoutId(): Int = R.layout.activity_edit_order_detail
    override fun getTitleText(): String? = null

    /**
     * Order matters here: enableSubmit runs first, the mode branch may then disable the button,
     * and the later extra checks re-enable it when preset values exist.
     */
    override fun initViews() {
        // 设置收货人信息
        try {
            // A missing extra makes getStringExtra return null, so .length throws; the empty catch
            // swallows that and the view stays hidden. The literal 无 (none) is treated like an
            // absent value.
            if (intent.getStringExtra("receiveName").length > 0) {
                if ("无" != intent?.getStringExtra("receiveName")) {
                    val receiveName: TextView = findViewById(R.id.receive_name) as TextView
                    receiveName.visibility = View.VISIBLE
                    receiveName.setTextViewValue("收货人姓名 : " + intent?.getStringExtra("receiveName"))
                }
            }
        } catch (e: Exception) {
        }

        try {
            if (intent.getStringExtra("receivePhone").length > 0) {
                if ("无" != intent?.getStringExtra("receivePhone")) {
                    val receivePhone: TextView = findViewById(R.id.receive_phone) as TextView
                    receivePhone.visibility = View.VISIBLE
                    receivePhone.setTextViewValue("收货人手机号 : " + intent?.getStringExtra("receivePhone"))
                }
            }
        } catch (e: Exception) { }

        // 修改车牌需要上传照片
        try {
            // The uploadPicture extra only reveals the photo area; that visibility is what later
            // makes a photo mandatory on save.
            if (intent.getBooleanExtra("uploadPicture", false)) {
                findViewById<RelativeLayout>(R.id.rl_photo).visibility = View.VISIBLE
            }
        } catch (e: Exception) { }

        try {
            // A preset plate is written in and locked (disabled, black text) so the user cannot
            // change it.
            if (intent.getStringExtra("specialVehicleNo").length > 0) {
                if ("无" != intent?.getStringExtra("specialVehicleNo")) {
                    findViewById<EditText>(R.id.et_item_value).setEditTextValue(intent.getStringExtra("specialVehicleNo"))
                    findViewById<EditText>(R.id.et_item_value).isEnabled = false
                    findViewById<EditText>(R.id.et_item_value).setTextColor(Color.parseColor("#000000"))
                }
            }
        } catch (e: Exception) { }

        try {
            if (intent.getStringExtra("specialName").length > 0) {
                if ("无" != intent?.getStringExtra("specialName")) {
                    findViewById<EditText>(R.id.etDriveName).setEditTextValue(intent.getStringExtra("specialName"))
                    findViewById<EditText>(R.id.etDriveName).isEnabled = false
                    findViewById<EditText>(R.id.etDriveName).setTextColor(Color.parseColor("#000000"))
                }
            }
        } catch (e: Exception) { }

        try {
            if (intent.getStringExtra("specialMobile").length > 0) {
                if ("无" != intent?.getStringExtra("specialMobile")) {
                    findViewById<EditText>(R.id.etDrivePhone).setEditTextValue(intent.getStringExtra("specialMobile"))
                    findViewById<EditText>(R.id.etDrivePhone).isEnabled = false
                    findViewById<EditText>(R.id.etDrivePhone).setTextColor(Color.parseColor("#000000"))
                }
            }
        } catch (e: Exception) { }

        val rightButton = findViewById<View>(R.id.icon_btn_submit) as IconTextView
        rightButton.visibility = View.VISIBLE
        rightButton.text = "保存"

        val backButton = findViewById<View>(R.id.btn_back) as TextView
        // The back button's text doubles as the screen title for the current mode.
        backButton.text = EditDetailCtrl.editInfo.title

        val editTextItemValue = findViewById<View>(R.id.et_item_value) as EditText
        editTextItemValue.setHint(EditDetailCtrl.editInfo.hint)
        enableSubmit()

        com.brilarix.common.utils.Logger.d("@@@hello" + EditDetailCtrl.editInfo.title)
        when (EditDetailCtrl.editInfo) {
            EditInfo.EDIT_CARGO_NAME, EditInfo.EDIT_PACKAGE -> { // 修改包装/品名
                // LengthFilter counts chars, so 10 means ten characters of any script.
                setMaxInputLength(10)
                findViewById<EditText>(R.id.et_item_value).inputType = InputType.TYPE_CLASS_TEXT
            }
            EditInfo.EDIT_COUNT -> { // 修改件数
                // Four digits caps the count at 9999.
                setMaxInputLength(4)
                findViewById<EditText>(R.id.et_item_value).inputType = InputType.TYPE_CLASS_NUMBER
            }
            EditInfo.SUBMIT -> {
                // Hiding the system keyboard leaves the bound CarPlateKeyboard as the only input
                // for the plate.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                setMaxInputLength(8)
                // Plate modes start disabled; afterTextChanged enables saving once the text passes
                // isCarPlate.
                disableSubmit()
                (findViewById<View>(R.id.et_item_value) as EditText).bindAbsEtView(CarPlateKeyboard(findViewById<View>(R.id.et_item_value) as EditText))
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)
            }
            EditInfo.SUBMIT1 -> {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                setMaxInputLength(8)
                disableSubmit()
                (findViewById<View>(R.id.et_item_value) as EditText).bindAbsEtView(CarPlateKeyboard(findViewById<View>(R.id.et_item_value) as EditText))
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)
            }
            EditInfo.EDIT_REAL_VEHICLE -> { //最长8位
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                setMaxInputLength(8)
                disableSubmit()
                (findViewById<View>(R.id.et_item_value) as EditText).bindAbsEtView(CarPlateKeyboard(findViewById<View>(R.id.et_item_value) as EditText))
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)
                (findViewById<View>(R.id.tvRealVehicleWarn) as TextView).visibility = View.VISIBLE
            }
            EditInfo.EDIT_VOLUME -> { // 修改体积
                (findViewById<View>(R.id.et_item_value) as EditText).error = "货物体积范围[0.01,99999.99]"
                // Eight chars fits the largest allowed volume exactly: 99999.99.
                setMaxInputLength(8)
                findViewById<EditText>(R.id.et_item_value).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)
            }
            EditInfo.EDIT_WEIGHT -> { // 修改重量
                (findViewById<View>(R.id.et_item_value) as EditText).error = "货物重量范围[0.01,50]"
                // Five chars fits values such as 50.00 or 12.34.
                setMaxInputLength(5)
                findViewById<EditText>(R.id.et_item_value).inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)
            }
            EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO -> {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                setMaxInputLength(8)
                // Saving needs a valid plate, a non-empty driver name and a mobile number
                // together; the three watchers check each other's fields.
                disableSubmit()

                // 显示驾驶员信息的输入框
                findViewById<View>(R.id.etDriveName).visibility = View.VISIBLE
                findViewById<View>(R.id.etDrivePhone).visibility = View.VISIBLE
                (findViewById<View>(R.id.et_item_value) as EditText).bindAbsEtView(CarPlateKeyboard(findViewById<View>(R.id.et_item_value) as EditText))
                (findViewById<View>(R.id.et_item_value) as EditText).addTextChangedListener(this)

                // 绑定驾驶员数据的输入检查
                addDriverTextWatchers()
            }
            EditInfo.EDIT_WAITED_TIME -> { // 修改等待时间
                (findViewById<View>(R.id.et_item_value) as EditText).setCompoundDrawables(null, null, null, null);
                // The setNumberRange callback switches saving on when its haveToast argument is
                // true and off otherwise.
                disableSubmit()
                (findViewById<View>(R.id.et_item_value) as EditText).setNumberRange(0.1f, 8f) { haveToast, _ ->
                    if (haveToast) enableSubmit() else disableSubmit()
                }

            }
        }
        (findViewById<View>(R.id.icon_btn_submit)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // 满足该场景的需要上传照片才能继续确认承运
                if (findViewById<RelativeLayout>(R.id.rl_photo).visibility == View.VISIBLE && attachResources.size == 0) {
                    ToastUtils.show("请先上传照片后再操作确认承运")
                    return
                }
                when (EditDetailCtrl.editInfo) {
                    EditInfo.EDIT_REAL_VEHICLE -> {
                        // The loading indicator is not dismissed in either callback; onDestroy
                        // hides it when the screen closes.
                        UiUtils.showLoading("提交中...", false)
                        var jsonObject = JSONObject()
                        jsonObject.put("orderCode", OrderController.orderCode)
                        // The trimmed plate is sent with type "1" under the current
                        // OrderController.orderCode.
                        jsonObject.put("vehicleNo", findViewById<EditText>(R.id.et_item_value).getEditTextValue().trim())
                        jsonObject.put("type", "1")
                        GsonRequest.post("MOBILE_APP_SL_VEHICLE_SAVE", jsonObject, object : GsonRequest.GsonCallBack<OrderBean> {
                            override fun onSuccess(message: String?, beans: List<OrderBean>) {
                                ToastUtils.show("提交成功")
                                // Other screens listening on EventBus for this string can reload
                                // the order before this one finishes.
                                EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                                submitResult()
                            }
                            override fun onFailure(errorCode: String?, exception: HttpException?, message: String?) {
                                // On failure the error is only logged; the screen stays open and
                                // submitResult is not called.
                                com.brilarix.common.utils.Logger.e(message)
                            }
                        })
                    }
                    else -> submitResult()
                }
            }
        })

        try {
            // Any non-empty preset plate, name or mobile re-enables saving, even after a mode
            // branch disabled it above.
            if (intent.getStringExtra("specialVehicleNo").length > 0) {
                enableSubmit()
            }
        } catch (e: Exception) {
        }

        try {
            if (intent.getStringExtra("specialName").length > 0) {
                enableSubmit()
            }
        } catch (e: Exception) {
        }

        try {
            if (intent.getStringExtra("specialMobile").length > 0) {
                enableSubmit()
            }
        } catch (e: Exception) {
        }

        this.findViewById<ImageView>(R.id.ivPic1).setOnClickListener {
            PickPhotoModel.pickPhoto { bitmap: Bitmap, _: String ->
                Glide.with(this@EditOrderDetailActivity).load(bitmap).into(findViewById<ImageView>(R.id.ivPic1))
                // A fixed name means choosing a new picture replaces the earlier one rather than
                // adding a second.
                addAttachment("重量体积复核照片.jpg", "one", bitmap)
            }
        }

    }

    /**
     * 添加附件
     */
    private fun addAttachment(attachName: String, remark: String, bitmap: Bitmap) {
        // Removing by name first keeps at most one attachment per name.
        attachResources.removeAll { it.attachName == attachName }
        // 在后台线程中把图片转成 Base64 后加入附件列表
        thread {
            val base64 = BitmapUtils.bitmapToBase64(bitmap)
            attachResources.add(AttachResource(attachName, remark, base64))

        }
    }

    /**
     * Called after the server save succeeds in real-vehicle mode, or straight from the save click
     * in every other mode.
     */
    fun submitResult() {
        // 回调编辑的值到上一个页面
        if (findViewById<EditText>(R.id.et_item_value).getEditTextValue().trim().length > 0
                || EditDetailCtrl.editInfo == EditInfo.SUBMIT) {
            EditDetailCtrl.result = (EditOrderDetailResult(findViewById<EditText>(R.id.et_item_value).getEditTextValue().trim(),
                    findViewById<EditText>(R.id.etDriveName).getEditTextValue().trim(),
                    findViewById<EditText>(R.id.etDrivePhone).getEditTextValue().trim(), attachResources));
        }

        // finish
        finish()
    }

    /**
     * 驾驶员数据的输入验证控制
     */
    private fun addDriverTextWatchers() {
        (findViewById<View>(R.id.etDriveName) as EditText)
                .addTextChangedListener(object : EditTextModel.CTextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // All three conditions must hold to enable saving. A non-empty name with a
                        // bad phone leaves the button as it was, and only an empty name actively
                        // disables it.
                        if (findViewById<EditText>(R.id.etDriveName).getEditTextValue().length > 0) {
                            if (findViewById<EditText>(R.id.etDrivePhone).getEditTextValue().isMobile()) {
                                if (findViewById<EditText>(R.id.et_item_value).getEditTextValue().isCarPlate()) {
                                    enableSubmit()
                                }
                            }
                        } else {
                            findViewById<EditText>(R.id.etDriveName).error = findViewById<EditText>(R.id.etDriveName).hint
                            disableSubmit()
                        }
                    }
                })

        (findViewById<View>(R.id.etDrivePhone) as EditText)
                .addTextChangedListener(object : EditTextModel.CTextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        // Caps the phone at 11 chars. Typing a 12th digit deletes index 11, and
                        // that edit triggers this watcher again with 11 chars.
                        if (editable != null && editable.length == 12) {
                            editable.delete(11, 12);
                        }
                        // If the phone passes isMobile, saving is enabled only when the name is
                        // non-empty and the plate passes isCarPlate. Otherwise the error is shown
                        // and saving is disabled.
                        if (findViewById<EditText>(R.id.etDrivePhone).getEditTextValue().isMobile()) {
                            if (findViewById<EditText>(R.id.etDriveName).getEditTextValue().length > 0) {
                                if (findViewById<EditText>(R.id.et_item_value).getEditTextValue().isCarPlate()) {
                                    enableSubmit()
                                }
                            }
                        } else {
                            findViewById<EditText>(R.id.etDrivePhone).error = "请输入正确手机号"
                            disableSubmit()
                        }
                    }
                })
    }

    /**
     * 设置编辑原始信息输入框的限制，单位：汉字
     */
    private fun setMaxInputLength(maxLength: Int) {
        // Assigning a fresh array replaces any filters the field had before, so each call leaves
        // exactly one length limit.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        (findViewById<View>(R.id.et_item_value) as EditText).filters = filters
    }

    /**
     * Attached to et_item_value only in the plate, volume and weight modes. It checks the trimmed
     * text against the current mode and toggles the save button.
     */
    override fun afterTextChanged(s: Editable) {
        // The trim predicate strips spaces and control characters below it from both ends.
        val code = s.toString().trim { it <= ' ' }
        when (EditDetailCtrl.editInfo) {
            EditInfo.SUBMIT -> {
                if (!code.isCarPlate()) {
                    (findViewById<View>(R.id.et_item_value) as EditText).error = "请输入正确车牌号!"
                    disableSubmit()
                } else {
                    enableSubmit()
                }
            }
            EditInfo.SUBMIT1 -> {
                if (!code.isCarPlate()) {
                    (findViewById<View>(R.id.et_item_value) as EditText).error = "请输入正确车牌号!"
                    disableSubmit()
                } else {
                    enableSubmit()
                }
            }
            EditInfo.EDIT_REAL_VEHICLE -> {
                if (!code.isCarPlate()) {
                    (findViewById<View>(R.id.et_item_value) as EditText).error = "请输入正确车牌号!"
                    disableSubmit()
                } else {
                    enableSubmit()
                }
            }
            // A valid plate enables saving only if the driver name is not blank and the phone
            // passes isMobile. Otherwise the button keeps its current state.
            EditInfo.SUBMIT_NEED_FILL_DRIVER_INFO -> {
                if (!code.isCarPlate()) {
                    (findViewById<View>(R.id.et_item_value) as EditText).error = "请输入正确车牌号!"
                    disableSubmit()
                } else {
                    if (findViewById<EditText>(R.id.etDriveName).getEditTextValue().isNotBlank()
                            && findViewById<EditText>(R.id.etDrivePhone).getEditTextValue().isMobile()) {
                        enableSubmit()
                    }
                }
            }
            EditInfo.EDIT_VOLUME -> {
                try {
                    // Empty text or a lone "." makes toFloat throw, and the catch below disables
                    // saving. For example, "0.005" is below 0.01, so the error is shown and saving
                    // is disabled.
                    if (code.toFloat() > 99999.99f || code.toFloat() < 0.01f) {
                        (findViewById<View>(R.id.et_item_value) as EditText).error = "货物体积范围[0.01,99999.99]"
                        disableSubmit()
                    } else {
                        enableSubmit();
                    }
                    // Runs after the range check, so a trimmed digit re-triggers this watcher and
                    // the range is checked again on the shortened text.
                    if (removeExtraDecimal(s, code)) {
                        return
                    }
                } catch (e: Exception) {
                    disableSubmit()
                }
            }
            EditInfo.EDIT_WEIGHT -> {
                try {
                    // Weight must lie in [0.01, 50]; for example "50.5" fails and "49.99" passes.
                    if (code.toFloat() > 50 || code.toFloat() < 0.01f) {
                        (findViewById<View>(R.id.et_item_value) as EditText).error = "货物重量范围[0.01,50]"
                        disableSubmit()
                    } else {
                        enableSubmit()
                    }

                    if (removeExtraDecimal(s, code)) {
                        return
                    }
                } catch (e1: Exception) {
                    disableSubmit()
                }
            }
            else -> {}
        }
    }

    /**
     * 小数点后最多保留两位，多出的一位从输入中删除；没有小数点（或小数点在首位）时返回 true
     */
    private fun removeExtraDecimal(editable: Editable, text: String): Boolean {
        // Digits after the dot are counted on the trimmed text, but the deletion happens on the
        // editable itself.
        val dotIndex = text.indexOf(".")
        // A dot at index 0 (".5") or no dot at all ("12") returns true without touching the text.
        if (dotIndex <= 0) {
            return true
        }
        // For "12.345", dotIndex is 2 and 6 − 2 − 1 = 3 digits follow, so delete(5, 6) removes the
        // "5" and leaves "12.34". Only the one digit right after the second decimal is removed per
        // call.
        if (text.length - dotIndex - 1 > 2) {
            editable.delete(dotIndex + 3, dotIndex + 4)
        }
        return false
    }


    /**
     * The blue text shows the save button is active; disableSubmit turns it grey.
     */
    private fun enableSubmit() {
        (findViewById<View>(R.id.icon_btn_submit)).isEnabled = true
        (findViewById<View>(R.id.icon_btn_submit) as IconTextView).setTextColor(UiUtils.getColor(R.color.blue1));
    }

    private fun disableSubmit() {
        (findViewById<View>(R.id.icon_btn_submit)).isEnabled = false
        (findViewById<View>(R.id.icon_btn_submit) as IconTextView).setTextColor(Color.GRAY);
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Errors from hideLoading are swallowed so closing the screen always continues.
            UiUtils.hideLoading()
        } catch (e1: Exception) {
        }
    }
}
