/*
 * Runs the driver qualification certification screen in one of two modes. A driver who is not yet
 * certified fills three pager pages (personal data, vehicle, photo attachments), and the set is
 * posted with optType ADD. Otherwise, the stored record is queried, shown read-only, and the
 * top-right button toggles between editing and posting an UPDATE. Server replies come back through
 * the GsonCallBack methods, told apart by method name. Regular lines and cities are kept only as
 * views, with the display name in each TextView's text and the region code in its hint, and
 * getRegularLines and getRegularCities read them back. Picked photos arrive in onActivityResult
 * and are stored as Base64 in detail.attachList at the adapter's clicked slot.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.CertificationRes
import com.brilarix.app.tps.bean.ReqCertification
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.controller.PhotoCtrl
import com.brilarix.app.tps.controller.SelectAddressCtrl
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.model.EditTextModel.RegexType
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.SelectCarModeModel
import com.brilarix.app.tps.model.SelectItemModel
import com.brilarix.app.tps.util.bindAbsEtView
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.CertificatePageAdapter
import com.brilarix.app.tps.view.adapter.OrderDetailPhotoAdapter
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration
import com.brilarix.app.tps.view.customview.CarPlateKeyboard
import com.brilarix.app.tps.view.customview.FlowLayout
import com.brilarix.app.tps.view.customview.NoScrollViewPager
import com.brilarix.common.utils.Logger
import com.lidroid.xutils.exception.HttpException
import kotlinx.android.synthetic.main.activity_certification.*
import kotlinx.android.synthetic.main.certification1.view.*
import kotlinx.android.synthetic.main.certification2.view.*
import kotlinx.android.synthetic.main.certification3.view.*

class CertificationActivity : BaseActivity(), GsonRequest.GsonCallBack<CertificationRes> {

    // Assigned either by setupEditPages or by the query response. Reading it before one of those
    // runs throws UninitializedPropertyAccessException.
    lateinit var detail: CertificationRes

    // true when the last page check found an invalid field
    private var validated = false
    // Decides whether the query response shows the edit button.
    private var underReview = true
    // When true, the back key and the close icon ask before leaving. initViews clears it for the
    // read-only view of an existing record.
    private var exitConfirm = true
    // Request posted by submit. For ADD it is filled field by field; for UPDATE submit replaces it
    // with one built from the form.
    private var request = ReqCertification()
    // Remembered by submit so that onSuccess can tell which kind of submission finished.
    private var optType = OptType.UPDATE

    // Parallel to attachTitles: index i is photo slot i in both arrays, in the photo adapter and
    // in attachList.
    private val attachRemarks = arrayOf("jszz", "xszz", "sfzz", "sfzf", "yyzz", "bxz")
    private val attachTitles = arrayOf("驾驶证正面", "行驶证正面", "身份证正面", "身份证反面", "营运证正面", "保险卡正面")

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The returned photo is compressed, passed to the adapter and encoded as Base64 for the
        // attachment at the adapter's clicked position.
        val bitmap = PhotoCtrl.getCompressBitmap(requestCode, resultCode, data)
        photoAdapter.showBitmap(bitmap)
        val encode = BitmapUtils.bitmapToBase64(bitmap)
        val i = OrderDetailPhotoAdapter.clickedPosition
        if (detail.attachList.size < attachTitles.size) {
            // Pads attachList up to six entries so that clickedPosition can index it; attachTitles and
            // attachRemarks are parallel by that same index.
            for (element in (0).. (attachTitles.size - detail.attachList.size-1)) {
                // For example, with 2 entries the range is 0..3, so 4 are added and attachList
                // reaches 6.
                detail.attachList.add(CertificationRes.Attach())
            }
        }
        // Slot i takes its file name, data and remark from the parallel arrays; for example, slot
        // 1 gets attachTitles[1] plus ".png" and attachRemarks[1].
        detail.attachList[i].attachName = attachTitles[i] + ".png"
        detail.attachList[i].attachStr = encode
        detail.attachList[i].remark = attachRemarks[i]
    }

    override fun onSuccess(method: String?, beans: MutableList<CertificationRes>) {
        // Replies are told apart by the method name passed to GsonRequest.post.
        when (method) {
            "MOBILE_QUERY_DRIVERCERTI_TPS" -> when {
                beans.isEmpty() -> showToast("获取数据失败")
                else -> {
                    // The first bean becomes detail after BeanUtils.setDefaultValues with an empty
                    // string. An empty list only shows a toast and leaves detail unassigned.
                    detail = beans[0].apply { BeanUtils.setDefaultValues(beans[0], "") }
                    fillDetail()
                    // setupPhotos reads detail.attachList, so it runs only after detail is
                    // assigned.
                    setupPhotos(rvPhotos)
                    // The edit button is made visible only when underReview is set. It starts as
                    // edit, and bindSubmitButton switches it between edit and submit.
                    if (underReview) icon_btn_submit.visibility = View.VISIBLE
                    icon_btn_submit.setTextViewValue("编辑")
                    bindSubmitButton()
                    tvAddRegularLine.setOnClickListener { addRegularLine("", "", "", "", true, true, llRegularLine) }
                }
            }
        //提交审核
            "MOBILE_DRIVER_CERTIFICATION_TPS" -> when (optType) {
                // ADD reports success, sets result code 77 and closes the screen. UPDATE reports
                // success, sets the same result code, hides the button and stays open.
                CertificationActivity.OptType.ADD -> {
                    ToastUtils.showLong("提交成功!")
                    setResult(77)
                    finish()
                }
                CertificationActivity.OptType.UPDATE -> {
                    ToastUtils.showLong("修改成功!")
                    icon_btn_submit.visibility = View.GONE
                    setResult(77)
                }
            }
        }
    }

    override fun onFailure(method: String?, exception: HttpException?, msg: String?) {
        // A failed request is only logged.
        Logger.e(msg)
    }

    override fun getLayoutId(): Int = R.layout.activity_certification

    override fun getTitleText(): String = "认证信息"

    override fun getBackButtonId(): Int = R.id.image_btn_back

    override fun initViews() {
        window.setBackgroundDrawable(null)//防过度绘制
        val extra = intent.getStringExtra(Intent.EXTRA_INTENT)
        // The intent extra selects the mode. The not-certified text opens the three editable
        // pages. Any other value loads the existing record without the exit confirmation, and the
        // under-review text also shows a waiting toast.
        when (extra) {
            "未认证" -> setupEditPages()
            else -> {
                if ("审核中" == extra) {
                    showToast("资质正在审核中，请耐心等待...")
                    underReview = true
                }
                exitConfirm = false
                requestCertification()
            }
        }
    }

    private fun requestCertification() {
        // Disables every control and fills each EditText with a single space before the reply
        // arrives; fillDetail then overwrites the fields it sets.
        llContainer.setGroupEnabled(false, true)
        svCertification.visibility = View.VISIBLE
        // Checking the yes tractor button shows the registration row; any other choice hides it.
        rgIsTractor.setOnCheckedChangeListener { _, checkedId -> if (checkedId == R.id.rbTractorYes) llRegistration.visibility = View.VISIBLE else llRegistration.visibility = View.GONE }
        UiUtils.showLoading("加载中...", false)
        // Posts an empty JSON object; the reply comes back to onSuccess.
        GsonRequest.post("MOBILE_QUERY_DRIVERCERTI_TPS", JSONObject(), this, false)
    }

    private fun setupEditPages() {
        //分页管理
        toolbar.visibility = View.GONE
        // Closing the editable pages always asks for confirmation first.
        ivClose.setOnClickListener { UiUtils.showConfirmDialog("确认退出资质认证?", true) { finish() } }
        val view1 = UiUtils.inflate(R.layout.certification1)
        val view2 = UiUtils.inflate(R.layout.certification2)
        val view3 = UiUtils.inflate(R.layout.certification3)

        // A fresh record with default values is used for a new application.
        detail = CertificationRes().apply { BeanUtils.setDefaultValues(this, "") }

        view1.btnNext1.visibility = View.VISIBLE
        view1.btnNext1.setOnClickListener {
            // checkBlank and checkEditText return true on a problem, so validated becomes true and
            // the pager stays on this page. || skips the identity check once a blank field is
            // found.
            validated = EditTextModel.checkBlank(view1 as ViewGroup) ||
                    EditTextModel.checkEditText(view1.etIdentityNum, RegexType.IDENTITY)
            if (!validated) vpCertificate.currentItem = 1
        }
        // The identity field uses the plate keyboard in its identity mode and shows live format
        // tips.
        view1.etIdentityNum.bindAbsEtView(CarPlateKeyboard(view1.etIdentityNum, CarPlateKeyboard.TYPE_IDENTITY))
        EditTextModel.addWatcherTips(view1.etIdentityNum, RegexType.IDENTITY)

        view2.btnNext2.visibility = View.VISIBLE
        // Page two has its own tractor toggle for its own registration row.
        view2.rgIsTractor.setOnCheckedChangeListener { _, checkedId -> if (checkedId == R.id.rbTractorYes) view2.llRegistration.visibility = View.VISIBLE else view2.llRegistration.visibility = View.GONE }
        view2.etDriverLicense.bindAbsEtView(SelectItemModel(view2.etDriverLicense))
        view2.btnNext2.setOnClickListener {
            // Page two fails on a blank field, a bad plate, a bad registration plate while the
            // tractor row is visible, or a regular line with an empty city. || stops at the first
            // failing check.
            validated = EditTextModel.checkBlank(view2 as ViewGroup) ||
                    EditTextModel.checkEditText(view2.etCarNum, RegexType.CAR_NUM) ||
                    (view2.llRegistration.visibility == View.VISIBLE &&
                            EditTextModel.checkEditText(view2.etCarNum2, RegexType.REGISTRATION)) ||
                    getRegularLines().hasEmptyRegion()
            if (!validated) vpCertificate.currentItem = 2
        }
        view2.etCarNum.bindAbsEtView(CarPlateKeyboard(view2.etCarNum))
        EditTextModel.addWatcherTips(view2.etCarNum, RegexType.CAR_NUM)
        view2.etCarNum2.bindAbsEtView(CarPlateKeyboard(view2.etCarNum2))
        EditTextModel.addWatcherTips(view2.etCarNum2, RegexType.REGISTRATION)
        view2.etCarMode.bindAbsEtView(SelectCarModeModel(view2.etCarMode))
        // Each change of the car mode text re-derives and possibly locks the volume.
        view2.etCarMode.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                view2.etCarMode.syncVolume(view2.etVolume)
            }
        })
        view2.tvAddRegularLine.visibility = View.VISIBLE
        // One empty, editable line row is added up front; addRegularLine inserts rows before the
        // last child of llRegularLine.
        addRegularLine("", "", "", "", true, true, view2.llRegularLine)
        view2.tvAddRegularLine.setOnClickListener { addRegularLine("", "", "", "", true, true, view2.llRegularLine) }
        view2.flRegularCity.addAddCityButton()
        // The add-city button is created INVISIBLE and made visible here because these pages start
        // editable.
        view2.flRegularCity.getChildAt(view2.flRegularCity.childCount - 1).visibility = View.VISIBLE
        setupPhotos(view3.rvPhotos)
        // Pads attachList to six entries so the done check can index every photo slot; for
        // example, 0 entries gets 6 added.
        for (element in detail.attachList.size.. (attachTitles.size-1)) detail.attachList.add(CertificationRes.Attach())
        view3.btnDone.visibility = View.VISIBLE
        view3.btnDone.setOnClickListener {
            // Reruns each page's check through its button, and a failure moves the pager back to
            // that page. A passing check also advances the pager, which the next step may move
            // again.
            view1.btnNext1.callOnClick() //校验人信信息
            if (validated) {
                vpCertificate.currentItem = 0
                return@setOnClickListener
            }
            view2.btnNext2.callOnClick()
            if (validated) {
                vpCertificate.currentItem = 1
                return@setOnClickListener
            }
            //校验照片信息
            for (index in attachTitles.indices) {
                // All six slots need a photo; the first slot without an attachment name produces a
                // toast naming that photo.
                if (detail.attachList[index].attachName.isNullOrEmpty()) {
                    showToast("请选择${attachTitles[index]}照片")
                    return@setOnClickListener
                }
            }
            // Here only optType, the attachments and the customer number are written into request;
            // submit(ADD) skips the UPDATE checks and posts request as it stands.
            request.optType = OptType.ADD.value //添加资质
            request.attachList = detail.attachList
            request.customerNumber = PrefUtils.getString("customerNumber", "")
            submit(OptType.ADD)
        }
        llTitle.visibility = View.VISIBLE
        vpCertificate.visibility = View.VISIBLE
        // The three pages get the titles shown in the tab bar, in pager order.
        vpCertificate.adapter = CertificatePageAdapter(listOf(view1, view2, view3), listOf("1.个人资料", "2.车辆信息", "3.资质附件"))
        tlTitle.setupWithViewPager(vpCertificate)
    }

    private fun bindSubmitButton() {
        icon_btn_submit.setOnClickListener {
            // The button text is the state. "编辑" enables the form except llCertificate1, moves the
            // caret to the end of the name and relabels the button "提交". "提交" calls submit(UPDATE)
            // and, once that has posted, locks the form and relabels it back.
            when (icon_btn_submit.getTextViewValue()) {
                "编辑" -> {
                    llContainer.setGroupEnabled(true, false)
                    llCertificate1.setGroupEnabled(false, false)
                    etDriveName.setSelection(etDriveName.getEditTextValue().length)
                    icon_btn_submit.setTextViewValue("提交")
                    etCarMode.syncVolume(etVolume)
                }
                "提交" -> {
                    // On false, the return also skips toggleRegularEdit, so the row controls stay
                    // in their editing state.
                    if (!submit(OptType.UPDATE)) return@setOnClickListener
                    llContainer.setGroupEnabled(false, false)
                    icon_btn_submit.setTextViewValue("编辑")
                }
            }
            // Runs after either switch, so the line and city controls appear when editing starts
            // and hide after a posted submit.
            toggleRegularEdit()
        }
    }

    // Flips the visibility of each line row's last child, of the add-line text and of the add-city
    // button, which is flRegularCity's last child. Calling it twice restores the previous state.
    private fun toggleRegularEdit() {
        (0 until llRegularLine.childCount).map { llRegularLine.getChildAt(it) }.filterIsInstance<LinearLayout>()
                .forEach { v ->
                    val ivDelete = v.getChildAt(v.childCount - 1)
                    if (ivDelete.visibility == View.GONE) ivDelete.visibility = View.VISIBLE else ivDelete.visibility = View.GONE
                }
        if (tvAddRegularLine.visibility == View.VISIBLE) tvAddRegularLine.visibility = View.GONE else tvAddRegularLine.visibility = View.VISIBLE
        val cityAddButton = flRegularCity.getChildAt(flRegularCity.childCount - 1)
        if (cityAddButton.visibility == View.VISIBLE) cityAddButton.visibility = View.GONE else cityAddButton.visibility = View.VISIBLE
    }

    // Builds one regular-line row, putting the display names into the texts and the region codes
    // into the hints, which getRegularLines reads back. An empty argument leaves that text or hint
    // untouched.
    private fun addRegularLine(startRegion: String = "", startRegionCode: String = "", destRegion: String = "", destRegionCode: String = "", canEdit: Boolean = false, toRequest: Boolean = false, parent: LinearLayout) {
        val inflate = UiUtils.inflate(R.layout.item_regular_line_certification)
        if (canEdit) inflate.findViewById<ImageView>(R.id.ivDeleteRegularLine).visibility = View.VISIBLE
        if (startRegion.isNotEmpty()) inflate.findViewById<TextView>(R.id.tvRegularLineStartAddr).setTextViewValue(startRegion)
        if (startRegionCode.isNotEmpty()) inflate.findViewById<TextView>(R.id.tvRegularLineStartAddr).hint = startRegionCode
        if (destRegion.isNotEmpty()) inflate.findViewById<TextView>(R.id.tvRegularLineEndAddr).setTextViewValue(destRegion)
        if (destRegionCode.isNotEmpty()) inflate.findViewById<TextView>(R.id.tvRegularLineEndAddr).hint = destRegionCode
        inflate.findViewById<TextView>(R.id.tvRegularLineStartAddr).bindAddressPicker(toRequest)
        inflate.findViewById<TextView>(R.id.tvRegularLineEndAddr).bindAddressPicker(toRequest)
        // Deleting passes the row to UiUtils.hide rather than removing it from the parent.
        inflate.findViewById<ImageView>(R.id.ivDeleteRegularLine).setOnClickListener { UiUtils.hide(it.parent as View) }
        // The limit check comes after the row has been built, so a rejected row is just dropped.
        // No row is added once the parent holds more than 6 children.
        if (parent.childCount > 6) {
            showToast("常跑线路最多5条")
            return
        }
        // Inserting at childCount - 1 keeps the parent's last child at the end.
        parent.addView(inflate, parent.childCount - 1)
    }

    private fun TextView.bindAddressPicker(clickable: Boolean = false, kind: AddressKind = AddressKind.REGULAR_LINE) {
        // clickable decides whether the text can be tapped to open the address picker.
        isEnabled = clickable
        setOnClickListener {
            val addressPopupWindow = SelectAddressCtrl.instance()
                    .showAddressPopup(true, this, object : SelectAddressCtrl.ISelectAddressCtrl {
                        override fun onAddressClearClick() {
                            SelectAddressCtrl.instance().hideAddressPopup()
                        }

                        override fun onAddressConfirmClick(cityName: String, cityCode: String) {
                            when (kind) {
                                CertificationActivity.AddressKind.REGULAR_LINE -> {//重复检测
                                    // The new name is written first because hasDuplicateLine reads
                                    // the row texts. On a duplicate, the old text is restored and
                                    // the hint, which holds the code, is left unchanged.
                                    val oldValue = getTextViewValue()
                                    setTextViewValue(cityName)
                                    if (hasDuplicateLine()) {
                                        setTextViewValue(oldValue)
                                        showToast("不能选择重复线路")
                                        return
                                    }
                                }
                                CertificationActivity.AddressKind.REGULAR_CITY -> {
                                    // A city already in the list is rejected without changing the
                                    // text.
                                    if (hasCity(cityName)) {
                                        showToast("不能选择重复城市")
                                        return
                                    }
                                }
                            }
                            // On acceptance, the name goes into the text and the code into the
                            // hint, where the getters read them.
                            setTextViewValue(cityName)
                            hint = cityCode
                            SelectAddressCtrl.instance().hideAddressPopup()
                        }
                    })
            // The popup's clear button is relabelled "取消" after the popup is shown.
            addressPopupWindow.contentView.findViewById<TextView>(R.id.tv_clear).setTextViewValue("取消")
        }
    }

    // Returns true once the request has been posted, not when the server accepts it. optType is
    // stored first so onSuccess knows which kind finished.
    private fun submit(type: OptType): Boolean {
        optType = type
        var flag = true
        val ss = getRegularLines()
        if (type == OptType.UPDATE) {
            // For UPDATE, a blank field stops at once. Then identity, plate, the registration
            // plate (only while its row is visible) or else the line cities are checked, and the
            // first failure clears flag. When the registration check fails, the line cities are
            // not checked.
            if (EditTextModel.checkBlank(llContainer)) return false //人信信息/车辆信息/常跑区域
            when {
                EditTextModel.checkEditText(etIdentityNum, RegexType.IDENTITY) -> flag = false
                EditTextModel.checkEditText(etCarNum, RegexType.CAR_NUM) -> flag = false
                llRegistration.visibility == View.VISIBLE -> when {
                    EditTextModel.checkEditText(etCarNum2, RegexType.REGISTRATION) -> flag = false
                    else -> if (ss.hasEmptyRegion()) flag = false
                }
                else -> if (ss.hasEmptyRegion()) flag = false
            }
        }
        if (!flag) return false
        UiUtils.showLoading("提交中...", false)
        if (type == OptType.UPDATE) {
            // The UPDATE request is rebuilt from the form. The new plate is sent only if it
            // differs from detail.vehicleNo, which is always sent as the old plate. Car length and
            // type come from the tags on etCarMode, and only attachments with a name are included.
            request = ReqCertification(
                    etDriveName.getEditTextValue(),
                    etIdentityNum.getEditTextValue(),
                    if (etCarNum.getEditTextValue() == detail.vehicleNo) null else etCarNum.getEditTextValue(),
                    detail.vehicleNo,
                    etCarMode.getTag(R.id.tagCarLength).toString(),
                    etCarMode.getTag(R.id.tagCarType).toString(),
                    etWeight.getEditTextValue(),
                    etVolume.getEditTextValue(),
                    if (rbTailPlateYes.isChecked) "1" else "0",
                    if (rbTractorYes.isChecked) "1" else "0",
                    PrefUtils.getString("customerNumber", ""),
                    getRegularCities(),
                    ss,
                    detail.attachList.filter { it.attachName != null },
                    type.value, driverType = etDriverLicense.getEditTextValue(), registerr = etCarNum2.getEditTextValue()
            )
        }
        // The request is converted to a fastjson JSONObject for posting; the reply is handled by
        // onSuccess under the same method name.
        val parseObject = JSONObject.toJSON(request) as JSONObject
        GsonRequest.post("MOBILE_DRIVER_CERTIFICATION_TPS", parseObject, this, false)
        return true
    }

    private fun List<ReqCertification.RegularLine>.hasEmptyRegion(): Boolean {
        forEach {
            // The first line with an empty start or end name shows one toast and returns true.
            if (it.startRegionName.isEmpty() || it.destRegionName.isEmpty()) {
                showToast("常跑线路的城市不能为空")
                return true
            }
        }
        return false
    }

    private fun fillDetail() {
        etDriveName.setEditTextValue(detail.driverName)
        etIdentityNum.setEditTextValue(detail.driverNo)
        etCarNum.setEditTextValue(detail.vehicleNo)
        // The stored registration is shown with its trailing "挂" removed.
        etCarNum2.setEditTextValue(detail.registerr.removeSuffix("挂"))
        // The car mode text joins the length name and type name with "、", which syncVolume and
        // hasPresetVolume split on. The raw codes are kept in the tags that submit reads.
        val carModeStr = SelectCarModeModel.carLengthMap[detail.vehicleLength] + "、" + SelectCarModeModel.carTypeMap[detail.model]
        etCarMode.setEditTextValue(carModeStr)
        etCarMode.setTag(R.id.tagCarType, detail.model)
        etCarMode.setTag(R.id.tagCarLength, detail.vehicleLength)
        etWeight.setEditTextValue(detail.deadLoad)
        etVolume.setEditTextValue(detail.selfVolume)
        etDriverLicense.setEditTextValue(detail.driverType)
        // Only the value "是" checks the yes buttons; any other value leaves the radio groups as
        // they are.
        if (detail.isTaiBoard == "是") rbTailPlateYes.isChecked = true
        if (detail.isTractor == "是") rbTractorYes.isChecked = true
        etIdentityNum.bindAbsEtView(CarPlateKeyboard(etIdentityNum, CarPlateKeyboard.TYPE_IDENTITY))
        EditTextModel.addWatcherTips(etIdentityNum, RegexType.IDENTITY)
        etCarNum.bindAbsEtView(CarPlateKeyboard(etCarNum))
        EditTextModel.addWatcherTips(etCarNum, RegexType.CAR_NUM)
        etCarNum2.bindAbsEtView(CarPlateKeyboard(etCarNum2))
        EditTextModel.addWatcherTips(etCarNum2, RegexType.REGISTRATION)
        // For a length with a preset volume, onlyEditCarType is set to true.
        etCarMode.bindAbsEtView(SelectCarModeModel(etCarMode, onlyEditCarType = etCarMode.hasPresetVolume()))
        etDriverLicense.bindAbsEtView(SelectItemModel(etDriverLicense))
        etCarMode.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                etCarMode.syncVolume(etVolume)
            }
        })
        //常跑线路
        if (detail.routeList.isEmpty()) llRegularLine.visibility = View.GONE else
            detail.routeList.forEach {
                BeanUtils.setDefaultValues(it, "")
                // Stored lines are added read-only, without a picker; an empty list hides the
                // whole line section instead.
                addRegularLine(it.startRegionName, it.startRegionCode, it.destRegionName, it.destRegionCode, false, false, llRegularLine)
            }
        //常跑城市
        if (detail.lineCity.isEmpty()) llRegularCity.visibility = View.GONE else
            detail.lineCity.forEach {
                BeanUtils.setDefaultValues(it, "")
                // Each stored city becomes a read-only chip appended at the end, before the
                // add-city button is added last.
                addCityChip(it.startRegionName, it.startRegionCode ?: "", flRegularCity.childCount, false)
            }
        flRegularCity.addAddCityButton()
    }

    private fun EditText.syncVolume(etVolume: EditText) {
        // Does nothing unless the text contains "、". The part before it is the length name, and
        // 16.5米, 13.5米 and 9.6米 lock the volume field to 125, 80 and 58. For example, "13.5米、X"
        // puts "80" in the field and disables it, while any other length re-enables the field and
        // keeps its value.
        if (!getEditTextValue().contains("、")) return
        val carLength = getEditTextValue().split("、")[0]
        etVolume.isEnabled = false
        when (carLength) {
            "16.5米" -> etVolume.setEditTextValue("125")
            "13.5米" -> etVolume.setEditTextValue("80")
            "9.6米" -> etVolume.setEditTextValue("58")
            else -> etVolume.isEnabled = true
        }
    }

    // True only for the three lengths that syncVolume locks; text without "、" gives false.
    private fun EditText.hasPresetVolume(): Boolean {
        if (!getEditTextValue().contains("、")) return false
        return when (getEditTextValue().split("、")[0]) {
             "9.6米", "13.5米", "16.5米" -> true
            else -> false
        }
    }

    private fun FlowLayout.addAddCityButton() {
        // The add-city chip has an empty code in its hint, so getRegularCities skips it. It starts
        // INVISIBLE until an edit mode shows it.
        val item_add_city = createCityChip("  ┼  ")
        item_add_city.findViewById<TextView>(R.id.tvRegularCity).setTextColor(UiUtils.getColor(R.color.blue1))
        item_add_city.findViewById<TextView>(R.id.tvRegularCity).typeface = Typeface.DEFAULT_BOLD
        UiUtils.hide(item_add_city.findViewById<ImageView>(R.id.ivDeleteCity))
        item_add_city.visibility = View.INVISIBLE
        addView(item_add_city)
        item_add_city.setOnClickListener {
            when {
                // More than 5 children, meaning the add button plus five cities, blocks further
                // cities.
                childCount > 5 -> {
                    showToast("常跑城市最多5个")
                    return@setOnClickListener
                }
                else -> SelectAddressCtrl.instance().showAddressPopup(true, it as FrameLayout, object : SelectAddressCtrl.ISelectAddressCtrl {
                    override fun onAddressClearClick() {
                        SelectAddressCtrl.instance().hideAddressPopup()
                    }

                    override fun onAddressConfirmClick(cityName: String, cityCode: String) {
                        when {
                            // A duplicate name only shows a toast; otherwise the chip is inserted
                            // just before the add button. The popup is hidden in both cases.
                            hasCity(cityName) -> showToast("不能选择重复城市")
                            else -> addCityChip(cityName, cityCode, childCount - 1, true)
                        }
                        SelectAddressCtrl.instance().hideAddressPopup()
                    }
                }).contentView.findViewById<TextView>(R.id.tv_clear).setTextViewValue("取消")
            }
        }
    }

    // Compares the name with every listed city's name, so cities are unique by name.
    private fun hasCity(cityName: String): Boolean = getRegularCities().any { it.startRegionName == cityName }

    private fun createCityChip(cityName: String?, cityCode: String = ""): FrameLayout {
        val inflate = UiUtils.inflate(R.layout.item_add_city) as FrameLayout
        inflate.findViewById<TextView>(R.id.tvRegularCity).text = cityName
        inflate.findViewById<TextView>(R.id.tvRegularCity).hint = cityCode
        return inflate
    }

    // Reads the first child of each chip as a TextView, skipping chips with a blank hint such as
    // the add button. Each remaining chip gives its hint as the code and its text as the name.
    private fun getRegularCities(): MutableList<ReqCertification.RegularCity> = (0 until flRegularCity.childCount).map { (flRegularCity.getChildAt(it) as FrameLayout).getChildAt(0) as TextView }
            .filter { !it.hint.toString().isBlank() }
            .map { ReqCertification.RegularCity(it.hint.toString(), it.getTextViewValue()) }.toMutableList()

    private fun hasDuplicateLine(): Boolean {
        val tempList = ArrayList<String>()
        // Builds a start-plus-end key per line. An empty name is replaced by a random number, so
        // incomplete rows never match each other.
        val list = getRegularLines().map {
            (if (it.startRegionName.isEmpty()) Math.random().toString() else it.startRegionName) + (if (it.destRegionName.isEmpty()) Math.random().toString() else it.destRegionName)
        }
        list.forEach { if (tempList.indexOf(it) == -1) tempList.add(it) }
        // Any repeated key makes the list longer than its distinct copy; for example, two rows
        // from A to B give 2 keys but 1 distinct, so the result is true.
        return list.size > tempList.size
    }

    // One RegularLine per LinearLayout child, with codes from the hints and names from the texts;
    // children that are not LinearLayouts are ignored.
    private fun getRegularLines(): MutableList<ReqCertification.RegularLine> = (0 until llRegularLine.childCount).map { llRegularLine.getChildAt(it) }.filterIsInstance<LinearLayout>()
            .map {
                ReqCertification.RegularLine(it.findViewById<TextView>(R.id.tvRegularLineStartAddr).hint.toString(),
                        it.findViewById<TextView>(R.id.tvRegularLineStartAddr).getTextViewValue(),
                        it.findViewById<TextView>(R.id.tvRegularLineEndAddr).hint.toString(),
                        it.findViewById<TextView>(R.id.tvRegularLineEndAddr).getTextViewValue())
            }.toMutableList()

    // By default the chip is appended at the end. canEdit shows its delete icon and makes its text
    // open the picker.
    private fun addCityChip(cityName: String?, cityCode: String, index: Int = flRegularCity.childCount, canEdit: Boolean = false) {
        val inflate = createCityChip(cityName, cityCode)
        val cityLayout = flRegularCity
        inflate.findViewById<TextView>(R.id.tvRegularCity).setBackgroundResource(R.drawable.bg_stroke_corners_blue)
        inflate.findViewById<TextView>(R.id.tvRegularCity).bindAddressPicker(canEdit)
        if (canEdit) inflate.findViewById<ImageView>(R.id.ivDeleteCity).visibility = View.VISIBLE
        inflate.findViewById<ImageView>(R.id.ivDeleteCity).setOnClickListener {
            when {
                // With 2 or fewer children, meaning one city plus the add button, deletion is
                // refused.
                cityLayout.childCount <= 2 -> showToast("常跑城市至少保留一个")
                else -> UiUtils.hide(it.parent as View)
            }
        }
        cityLayout.addView(inflate, index)
    }

    // value is the text sent as the request's optType.
    enum class OptType(val value: String) { ADD("add"), UPDATE("update") } //(提交:add,编辑:update)

    // Chooses the duplicate rule in bindAddressPicker: whole lines for REGULAR_LINE, city names
    // for REGULAR_CITY.
    enum class AddressKind { REGULAR_LINE, REGULAR_CITY }

    private fun setupPhotos(recyclerView: RecyclerView) {
        val photos = arrayListOf<Bitmap?>()
        photoAdapter = OrderDetailPhotoAdapter(photos, attachTitles, true)
        recyclerView.adapter = photoAdapter
        // Four columns with vertical scrolling turned off in the grid itself.
        recyclerView.layoutManager = object : GridLayoutManager(this@CertificationActivity, 4) {
            override fun canScrollVertically() = false
        }
        recyclerView.addItemDecoration(SpaceItemDecoration(8))
        //异步显示当前照片
        val temp = arrayListOf<String>()
        // temp starts as the six remark codes only when there are attachments. Each attachment's
        // Base64 text then replaces the slot of its remark; for example, remark "xszz" fills index
        // 1.
        if (detail.attachList.isNotEmpty()) temp.addAll(attachRemarks)
        detail.attachList.forEach {
            val indexOf = temp.indexOf(element = it.remark)
            temp[indexOf] = it.attachStr ?: ""
            // The attachment fields are cleared afterwards, so attachName stays null until a new
            // photo is picked, and submit sends only attachments that have a name.
            it.attachName = null
            it.attachStr = null
            it.remark = null
            it.attachUrl = null
        }
        OrderController.resolveImgs(object : OrderController.OnResolveImgCallBack {
            override fun onResolveImgSuccess(bitmaps: List<Bitmap?>) {
                photos.addAll(bitmaps)
                photoAdapter.notifyDataSetChanged()
                // post defers disabling the grid until after the current message, once the data
                // change has been handed to the RecyclerView.
                recyclerView.post { recyclerView.setGroupEnabled(false, false) }
            }
        }, temp)
    }

    lateinit var photoAdapter: OrderDetailPhotoAdapter

    // Recurses into ViewGroups, leaving their own enabled state alone, and enables or disables
    // each leaf. fillData writes " " into each EditText, and leaves tagged tag_operate are visible
    // only when enabled.
    private fun ViewGroup.setGroupEnabled(isEnabled: Boolean, fillData: Boolean = false) {
        (0 until childCount).map { getChildAt(it) }.forEach { v ->
            if (v is ViewGroup) v.setGroupEnabled(isEnabled, fillData)
            else {
                v.isEnabled = isEnabled
                if (fillData) {
                    if (v is EditText) v.setEditTextValue(" ")
                }
                if (v.tag == UiUtils.getString(R.string.tag_operate)) {
                    if (isEnabled) v.visibility = View.VISIBLE else v.visibility = View.GONE
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With exitConfirm set, the back key asks before finishing and the event is consumed;
        // otherwise it is handled as usual.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && exitConfirm) {
            UiUtils.showConfirmDialog("确认退出资质认证?", true) { finish() }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * 运力信息移除常跑线路
     */
    object RemoveLineClickListener : OnClickListener {
        override fun onClick(v: View?) {
            // Refused while the container holding the row has fewer than 4 children; otherwise the
            // row, the tapped view's parent, is removed.
            if ((v!!.parent.parent as ViewGroup).childCount < 4) {
                showToast("常跑线路至少保留一条")
            } else {
                UiUtils.removeView(v.parent as View)
            }
        }
    }

    /**
     * 主车司机
     */
    class DriverSubmitListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {

            // validated is set to true before the checks, so any early return leaves the page
            // marked invalid; it becomes false only after all checks pass.
            activity.validated = true
            if (EditTextModel.checkBlank(container as ViewGroup))
                return

            val etIdentityNum = root.findViewById<EditText>(R.id.etIdentityNum)
            if (EditTextModel.checkEditText(etIdentityNum, EditTextModel.RegexType.IDENTITY))
                return

            activity.validated = false
            //主车司机
            activity.request.apply {
                driverName = root.findViewById<EditText>(R.id.etDriveName).getEditTextValue()
                driverNo = root.findViewById<EditText>(R.id.etIdentityNum).getEditTextValue()
            }
            // After the name and identity number are written into the shared request, the pager
            // moves to page two.
            activity.findViewById<NoScrollViewPager>(R.id.vpCertificate).currentItem = 1
        }

    }

    /**
     * 运力信息提交点击监听器
     */
    class VehicleSubmitListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {

            // Same scheme as the driver page: validated stays true unless every check below
            // passes.
            activity.validated = true
            if (EditTextModel.checkBlank(container as ViewGroup))
                return

            //校验车牌号
            val etCarNum = root.findViewById<EditText>(R.id.etCarNum)
            if (EditTextModel.checkEditText(etCarNum, EditTextModel.RegexType.CAR_NUM))
                return

            //牵引车挂车校验第二个车牌号
            val llRegistration = root.findViewById<LinearLayout>(R.id.llRegistration)
            if (llRegistration.visibility == View.VISIBLE) {
                val etCarNum2 = root.findViewById<EditText>(R.id.etCarNum2)
                if (EditTextModel.checkEditText(etCarNum2, EditTextModel.RegexType.REGISTRATION))
                    return
            }

            //校验常跑线路
            if (with(activity) { getRegularLines().hasEmptyRegion() }) {
                // The with(activity) in the condition puts the activity in scope so its private
                // member extension hasEmptyRegion can be called.
                return
            }

            // 校验常跑城市
            val llRegularCity: FlowLayout = root.findViewById<FlowLayout>(R.id.flRegularCity)
            // Fewer than 2 children means only the add-city button is present.
            if (llRegularCity.childCount < 2) {
                showToast("请添加'常跑城市'!")
                return
            }

            activity.validated = false
            val req = activity.request
            req.vehicleNo = root.findViewById<EditText>(R.id.etCarNum).getEditTextValue()
            req.oldVehicleNo = activity.detail.vehicleNo
            // Car length and type are read from the tags set by the car mode picker, not from the
            // field's text.
            req.vehicleLength = root.findViewById<EditText>(R.id.etCarMode).getTag(R.id.tagCarLength).toString()
            req.model = root.findViewById<EditText>(R.id.etCarMode).getTag(R.id.tagCarType).toString()
            val etWeight = root.findViewById<EditText>(R.id.etWeight)
            req.deadLoad = etWeight.getEditTextValue()
            val etVolume = root.findViewById<EditText>(R.id.etVolume)
            req.selfVolume = etVolume.getEditTextValue()
            req.lineCity = activity.getRegularCities()
            req.routeList = activity.getRegularLines()
            val etDriverLicense = root.findViewById<EditText>(R.id.etDriverLicense)
            req.driverType = etDriverLicense.getEditTextValue()
            val etCarNum2 = root.findViewById<EditText>(R.id.etCarNum2)
            req.registerr = etCarNum2.getEditTextValue()
            // Each yes button maps to "1" and anything else to "0".
            req.isIsTaiBoard = if (root.findViewById<RadioButton>(R.id.rbTailPlateYes).isChecked) "1" else "0"
            req.isIsTractor = if (root.findViewById<RadioButton>(R.id.rbTractorYes).isChecked) "1" else "0"

            //进行下一步
            activity.findViewById<NoScrollViewPager>(R.id.vpCertificate).currentItem = 2
        }

    }

    /**
     * 注册按钮选择监听器
     */
    class RegistrationToggleListener(private val root: View) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // Only the rbTractor button shows the registration row; every other choice hides it.
            if (checkedId == R.id.rbTractor) {
                root.findViewById<LinearLayout>(R.id.llRegistration).visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.llRegistration).visibility = View.GONE
            }
        }
    }

    /**
     * 体积文本监听器
     */
    class VolumeTextWatcher(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : EditTextModel.CTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val etCarMode = root.findViewById<EditText>(R.id.etCarMode)
            val etVolume = root.findViewById<EditText>(R.id.etVolume)
            // with(activity) is needed because syncVolume is a private member extension of the
            // activity.
            with(activity) { etCarMode.syncVolume(etVolume) }
        }
    }

    /**
     * 添加路线点击监听器
     */
    class AddLineClickListener(
            private val root: View,
            private val activity: CertificationActivity,
            private val container: View) : OnClickListener {
        override fun onClick(v: View?) {
            val llRegularLine = root.findViewById<LinearLayout>(R.id.llRegularLine)
            // Adds an empty row; all four value arguments are empty.
            activity.addRegularLine("", "", "", "", true, true, llRegularLine)
        }

    }

}
