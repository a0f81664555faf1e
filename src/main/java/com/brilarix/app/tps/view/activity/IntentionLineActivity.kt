/*
 * Lets the user view and edit one intention city and a list of intention lines, each line being a
 * start and an arrival city. initViews loads saved entries through IntentionLineCtrl.getData. It
 * fills the city field and adds one row per line, with every address view keeping the city name as
 * its text and the city code in its hint. The submit button switches the shared
 * IntentionLineCtrl.intentionType between EDIT and SUBMIT, and refreshEditState redraws the screen
 * for each state. On submit, buildIntentionList reads the rows back into a request, with the city
 * first as type "0" and each line as type "1".
 */
package com.brilarix.app.tps.view.activity

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AddIntentionLineReq
import com.brilarix.app.tps.bean.IntentionLineRes
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.IntentionLineCtrl
import com.brilarix.app.tps.controller.SelectAddressCtrl
import com.brilarix.app.tps.model.DialogModel
import com.brilarix.app.tps.util.focusFirstInvalidField
import com.brilarix.app.tps.util.getTextViewValue
import com.brilarix.app.tps.util.setEditTextValue
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import kotlinx.android.synthetic.main.activity_intention_line.*

class IntentionLineActivity : BaseActivity() {

    override fun getTitleText(): String {
        return "意向线路"
    }

    override fun getBackButtonId(): Int {
        return R.id.iv_title_back
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_intention_line
    }

    // The containers and the submit button are only made visible inside the getData callback, once
    // data has arrived. Rows built from saved data get no delete button and a disabled picker,
    // while rows added by tapping tvAddIntentionLine get both.
    override fun initViews() {
        // The button label comes from the current intentionType value, so it is the same text
        // refreshEditState sets later.
        icon_btn_submit.setTextViewValue(IntentionLineCtrl.intentionType.value)
        icon_btn_submit.setOnClickListener(SubmitClickListener())
        // The city field uses INTENTION_CITY, so confirming a city there skips the duplicate-line
        // check.
        bindAddressPicker(tvUserInfoState, false, AddressTarget.INTENTION_CITY)

        tvAddIntentionLine.setOnClickListener {
            createRegularLineView(layout = llIntentionLine, showDelete = true, enableAddress = true)
        }

        IntentionLineCtrl.getData { it: List<IntentionLineRes> ->
            icon_btn_submit.visibility = View.VISIBLE
            flIntentionCity.visibility = View.VISIBLE
            llIntentionLine.visibility = View.VISIBLE
            if (it.isNotEmpty()) {
                val currentCity = IntentionLineCtrl.currentCity
                // Only the first item with type "0" is treated as the city; if none exists, the
                // city field is left unset.
                val firstOrNull = it.firstOrNull { item -> "0" == item.type }
                firstOrNull?.apply {
                    setCityInfo(startingCity, startingCityCode)
                    // Offers to switch only when a located city is known and differs from the
                    // saved one; confirming sets the located city with its code.
                    if (currentCity.isNotEmpty() && currentCity != startingCity) {
                        DialogModel.showSelectDialog("提示", "定位你在${currentCity}，是否切换至该城市",
                                true, object : DialogModel.OnUpdateDialogClickListener {
                            override fun onDialogConfirm() {
                                DialogModel.hide()
                                setCityInfo(currentCity, IntentionLineCtrl.currentCityCode)
                            }

                            override fun onDialogCancel() {
                                DialogModel.hide()
                            }
                        })
                    }
                }
                // Every item that is not type "0" becomes a row; if the list holds only the city,
                // no line rows are created.
                it.filter { "0" != it.type }.forEach {
                    createRegularLineView(it.startingCity, it.startingCityCode, it.arriveCity, it.arriveCityCode
                            , layout = llIntentionLine)
                }
            } else {
                // With no saved data, the located city and its code fill the field and one empty
                // line row is added.
                setCityInfo(IntentionLineCtrl.currentCity, IntentionLineCtrl.currentCityCode)
                createRegularLineView(layout = llIntentionLine)
            }

        }
    }

    // Runs after every state change; because toggleDeleteButtons flips visibility instead of
    // setting it, calls must alternate with EDIT/SUBMIT changes or the buttons get out of step.
    private fun refreshEditState() {
        toggleDeleteButtons()
        icon_btn_submit.setTextViewValue(IntentionLineCtrl.intentionType.value)
        flIntentionCity.setChildrenEnabled(IntentionLineCtrl.intentionType.enable)
        llIntentionLine.setChildrenEnabled(IntentionLineCtrl.intentionType.enable)
    }

    // The first argument is shown as text and the second is stored in the hint; every caller
    // passes a city name and its code, which buildIntentionList later reads back from the hint.
    private fun setCityInfo(userName: String, phone: String = "") {
        tvUserInfoState.setTextViewValue(userName)
        tvUserInfoState.hint = phone
    }


    // The empty-string defaults mean "leave unset": a hint is only written when a code is given,
    // so a new row carries no code until a city is picked.
    private fun createRegularLineView(startAddr: String = "", startHint: String = "", endAddr: String = "", endHint: String = ""
                                      , showDelete: Boolean = false, enableAddress: Boolean = false, layout: LinearLayout) {
        val lineView = UiUtils.inflate(R.layout.item_regular_line_certification)

        if (showDelete) {
            lineView.findViewById<ImageView>(R.id.ivDeleteRegularLine).visibility = View.VISIBLE
        }

        if (startAddr.isNotEmpty()) {
            lineView.findViewById<TextView>(R.id.tvRegularLineStartAddr).setTextViewValue(startAddr)
        }
        if (startHint.isNotEmpty()) {
            lineView.findViewById<TextView>(R.id.tvRegularLineStartAddr).hint = startHint
        }

        if (endAddr.isNotEmpty()) {
            lineView.findViewById<TextView>(R.id.tvRegularLineEndAddr).setTextViewValue(endAddr)
        }
        if (endHint.isNotEmpty()) {
            lineView.findViewById<TextView>(R.id.tvRegularLineEndAddr).hint = endHint
        }

        bindAddressPicker(lineView.findViewById(R.id.tvRegularLineStartAddr), enableAddress)
        bindAddressPicker(lineView.findViewById(R.id.tvRegularLineEndAddr), enableAddress)

        // The row is inflated and its listeners are bound before the limit check, so a refused row
        // is built and then dropped.
        lineView.findViewById<ImageView>(R.id.ivDeleteRegularLine).setOnClickListener(DeleteLineClickListener)
        // The check runs before the add: at 11 children the row is still added, giving 12, and at
        // 12 the next one is refused with a toast.
        if (layout.childCount > 11) {
            showToast("常跑线路最多10条")
            return
        }
        // Inserting at childCount - 1 keeps the container's last child in place after every line
        // row.
        layout.addView(lineView, layout.childCount - 1)
    }

    // Picking a city writes the name to the text and the code to the hint. For INTENTION_LINE
    // targets, a pick that would repeat another line is reverted and the popup stays open.
    private fun bindAddressPicker(addressView: TextView, enabled: Boolean = false, target: AddressTarget = AddressTarget.INTENTION_LINE) {
        addressView.isEnabled = enabled
        addressView.setOnClickListener {
            // The province flag is set on open and cleared on both clear and confirm, so it stays
            // true only while this popup is showing.
            SelectAddressCtrl.instance().setProvinceSelected(true)
            val popup = SelectAddressCtrl.instance().showAddressPopup(true, addressView,
                    object : SelectAddressCtrl.ISelectAddressCtrl {
                        override fun onAddressClearClick() {
                            SelectAddressCtrl.instance().setProvinceSelected(false)
                            SelectAddressCtrl.instance().hideAddressPopup()
                        }

                        override fun onAddressConfirmClick(cityName: String, cityCode: String) {
                            SelectAddressCtrl.instance().setProvinceSelected(false)
                            if (target == AddressTarget.INTENTION_LINE) {
                                // The new name is written first so that hasDuplicateLines, which
                                // reads all rows' texts, sees the candidate value; the hint still
                                // holds the previous code at this point.
                                val oldAddress = addressView.getTextViewValue()
                                addressView.setTextViewValue(cityName)
                                if (hasDuplicateLines()) {
                                    addressView.setTextViewValue(oldAddress)
                                    showToast("不能选择重复线路")
                                    // Returning before hideAddressPopup keeps the popup open so
                                    // the user can choose another city.
                                    return
                                }

                            }
                            addressView.setTextViewValue(cityName)
                            addressView.hint = cityCode
                            SelectAddressCtrl.instance().hideAddressPopup()
                        }
                    })
            // Relabels the popup's clear button, which onAddressClearClick handles by only hiding
            // the popup.
            popup.contentView.findViewById<TextView>(R.id.tv_clear).setTextViewValue("取消")
        }
    }

    // Builds one key per row by joining the start and arrival texts, then reports whether any key
    // occurs two or more times.
    private fun hasDuplicateLines(): Boolean {
        // empty cities are replaced by random values so that unfilled lines never count as duplicates
        val cities = collectRegularLines().map {
            (if (it.startingCity.isEmpty()) Math.random().toString() else it.startingCity) +
                    if (it.arriveCity.isEmpty()) Math.random().toString() else it.arriveCity
        }
        // Example: rows A→B, C→D and A→B give keys AB, CD, AB; AB counts 2, so all(...) is false
        // and the method returns true.
        return !cities.all { cities.count { c -> c == it } < 2 }
    }

    // Only LinearLayout children are treated as line rows, which skips the container's other
    // children; each city code is read from a view's hint and its name from the text.
    private fun collectRegularLines(): List<AddIntentionLineReq.Intention> {
        return (0 until llIntentionLine.childCount)
                .map { llIntentionLine.getChildAt(it) }
                .filter { it is LinearLayout }
                .map {
                    val startCode = it.findViewById<TextView>(R.id.tvRegularLineStartAddr).hint.toString()
                    val startAddress = it.findViewById<TextView>(R.id.tvRegularLineStartAddr).getTextViewValue()
                    val arriveCode = it.findViewById<TextView>(R.id.tvRegularLineEndAddr).hint.toString()
                    val arriveAddress = it.findViewById<TextView>(R.id.tvRegularLineEndAddr).getTextViewValue()
                    AddIntentionLineReq.Intention(startCode, startAddress, arriveCode, arriveAddress)
                }
    }

    // Rebuilds the list from the views on each call, so the request always mirrors what is on
    // screen, with the city entry first and the rows in layout order.
    private fun buildIntentionList(): MutableList<AddIntentionLineReq.Intention> {
        val intentionList = mutableListOf<AddIntentionLineReq.Intention>()
        val address = tvUserInfoState.getTextViewValue()
        val hint = tvUserInfoState.hint.toString()
        val phoneNum = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
        // The city entry fills only the start code and name, with type "0", matching the type
        // getData uses to pick out the city.
        intentionList.add(AddIntentionLineReq.Intention(hint, address, type = "0", phone = phoneNum))
        (0 until llIntentionLine.childCount)
                .map { llIntentionLine.getChildAt(it) }
                .filter { it is LinearLayout }
                .map {
                    val startCode = it.findViewById<TextView>(R.id.tvRegularLineStartAddr).hint.toString()
                    val startAddress = it.findViewById<TextView>(R.id.tvRegularLineStartAddr).getTextViewValue()
                    val arriveCode = it.findViewById<TextView>(R.id.tvRegularLineEndAddr).hint.toString()
                    val arriveAddress = it.findViewById<TextView>(R.id.tvRegularLineEndAddr).getTextViewValue()
                    val pastPhoneNum = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
                    AddIntentionLineReq.Intention(startCode, startAddress, arriveCode, arriveAddress, "1", pastPhoneNum)
                }
                .forEach {
                    intentionList.add(it)
                }
        return intentionList
    }

    // Flips the last child of each line row, taken to be its delete button, and the add-line
    // button between GONE and VISIBLE.
    private fun toggleDeleteButtons() {
        (0 until llIntentionLine.childCount)
                .map { llIntentionLine.getChildAt(it) }
                .filter { it is LinearLayout }
                .forEach {
                    it as LinearLayout
                    val deleteLineButton = it.getChildAt(it.childCount - 1)
                    if (deleteLineButton.visibility == View.GONE) {
                        deleteLineButton.visibility = View.VISIBLE
                    } else {
                        deleteLineButton.visibility = View.GONE
                    }
                }
        if (tvAddIntentionLine.visibility == View.VISIBLE) {
            tvAddIntentionLine.visibility = View.GONE
        } else {
            tvAddIntentionLine.visibility = View.VISIBLE
        }
    }

    // Nested ViewGroups are always descended into whatever recursion is; that flag is only passed
    // down and decides whether leaf EditTexts are filled with a single space.
    private fun ViewGroup.setChildrenEnabled(enabled: Boolean, recursion: Boolean = false) {
        (0 until this.childCount)
                .map { this.getChildAt(it) }
                .forEach {
                    if (it is ViewGroup) {
                        it.setChildrenEnabled(enabled, recursion)
                    } else {
                        it.isEnabled = enabled
                        if (recursion && it is EditText) {
                            it.setEditTextValue(" ")
                        }
                        // Leaf views tagged with tag_operate are shown when enabling and hidden
                        // when disabling, on top of the enabled change.
                        if (it.tag == UiUtils.getString(R.string.tag_operate)) {
                            if (enabled) {
                                it.visibility = View.VISIBLE
                            } else {
                                it.visibility = View.GONE
                            }
                        }
                    }
                }
    }

    // Stateless and shared by all rows; it reaches the row through view.parent and the container
    // through view.parent.parent.
    private object DeleteLineClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // Removal is refused while the container holds fewer than 4 children, counting its
            // non-row children too; at 3 children the toast shows, and at 4 the row is removed.
            if ((view.parent.parent as ViewGroup).childCount < 4) {
                showToast("常跑线路至少保留一条")
            } else {
                UiUtils.removeView(view.parent as View)
            }
        }
    }

    // An inner class so it can reach the activity's views and refreshEditState.
    private inner class SubmitClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // EDIT moves the screen to SUBMIT. SUBMIT validates, sends the list and returns to
            // EDIT only in the success callback. Any other value does nothing.
            when (IntentionLineCtrl.intentionType) {
                IntentionLineCtrl.IntentionType.EDIT -> {
                    IntentionLineCtrl.intentionType = IntentionLineCtrl.IntentionType.SUBMIT
                    refreshEditState()
                }
                IntentionLineCtrl.IntentionType.SUBMIT -> {
                    // focusFirstInvalidField returns true when a field inside the lines container
                    // fails, and submission stops there.
                    if (llIntentionLine.focusFirstInvalidField()) {
                        return
                    }
                    IntentionLineCtrl.submit(AddIntentionLineReq(buildIntentionList())) {
                        ToastUtils.showLong("提交成功")
                        IntentionLineCtrl.intentionType = IntentionLineCtrl.IntentionType.EDIT
                        refreshEditState()
                    }
                }
                else -> {
                }
            }
        }
    }

    // Chooses the confirm behaviour in bindAddressPicker: only INTENTION_LINE runs the duplicate
    // check.
    enum class AddressTarget {
        INTENTION_LINE,
        INTENTION_CITY
    }

    override fun onDestroy() {
        super.onDestroy()
        // intentionType lives on the shared IntentionLineCtrl object and outlives this activity,
        // so it is reset so that the next opening starts in EDIT.
        IntentionLineCtrl.intentionType = IntentionLineCtrl.IntentionType.EDIT
    }
}
