/*
 * Validates EditText input and moves the user to the first problem it finds. checkBlank walks a
 * view tree looking for blank fields. checkEditText checks one field for blankness and for an
 * optional RegexType format. addWatcherTips repeats the format check after every edit. All of them
 * report through editIt or the field's error text, using messages built from tipPrefix and a
 * RegexType label.
 */
package com.brilarix.app.tps.model

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.isCarPlate
import com.brilarix.app.tps.util.isIdCard
import com.brilarix.app.tps.util.isMobile
import com.brilarix.app.tps.util.isPassword
import com.brilarix.app.tps.util.isShortCarPlate

object EditTextModel {

    private val tipPrefix = "请输入正确"

    /**
     * Gives no-op defaults for the before and on callbacks, so the anonymous watcher below only
     * overrides afterTextChanged.
     */
    interface CTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    }

    /**
     * Each value is the label appended to tipPrefix, so a PHONE failure shows tipPrefix followed
     * by "手机号".
     */
    enum class RegexType(val value: String) {
        PHONE("手机号"),
        IDENTITY("身份证号码"),
        CAR_NUM("车牌号"),
        PWD("密码"),
        REGISTRATION("挂号")
    }

    /**
     * Searches depth-first in child order and stops at the first blank field, so only that one is
     * focused; returns true when a blank field was found.
     */
    fun checkBlank(viewGroup: ViewGroup): Boolean {
        (0.until(viewGroup.childCount)).map { viewGroup.getChildAt(it) }.forEach {
            if (it is ViewGroup) {
                // A nested group that contains a blank field ends the whole search at once.
                if (checkBlank(it)) return true
            } else if (it is EditText) {
                // 非空检查
                if (it.visibility == View.VISIBLE && (it.parent as View).visibility == View.VISIBLE && it.getEditTextValue().isBlank()) {
                    editIt(it)
                    return true
                }
            }
        }
        return false
    }

    /**
     * A field tagged with tagHasBindView has its click handler run instead of opening the
     * keyboard. The error falls back to the hint when no message is given.
     */
    fun editIt(et: EditText, s: String? = null) {
        if (et.getTag(R.id.tagHasBindView) == true) {
            et.callOnClick()
        } else {
            et.requestFocus()
            UiUtils.showSoftInput(et)
        }
        et.error = s ?: et.hint
    }

    /**
     * Returns true when the field is invalid. A blank field fails before any format check and
     * always shows its hint, ignoring s. When a type is given and its format check fails, s takes
     * priority over the generated message. A null type checks only for blankness.
     */
    fun checkEditText(et: EditText, type: RegexType? = null, s: String? = null): Boolean {
        if (et.getEditTextValue().isBlank()) {
            editIt(et)
            return true

        } else {
            var isErr = false
            var tip: String? = null
            when (type) {
                RegexType.PHONE -> {
                    if (!et.getEditTextValue().isMobile()) {
                        isErr = true
                        tip = type.value
                    }
                }
                RegexType.IDENTITY -> {
                    if (!et.getEditTextValue().isIdCard()) {
                        isErr = true
                        tip = type.value
                    }
                }
                RegexType.CAR_NUM -> {
                    if (!et.getEditTextValue().isCarPlate()) {
                        isErr = true
                        tip = type.value
                    }
                }
                RegexType.PWD -> {
                    if (!et.getEditTextValue().isPassword()) {
                        isErr = true
                        tip = type.value
                    }
                }
                RegexType.REGISTRATION -> {
                    if (!et.getEditTextValue().isShortCarPlate()) {
                        isErr = true
                        tip = type.value
                    }
                }
                else -> {
                    // 仅做非空检查
                }
            }
            if (isErr) {
                if (s != null) {
                    editIt(et, s)
                } else if (tip != null) {
                    editIt(et, "$tipPrefix$tip")
                } else {
                    editIt(et, "格式不正确")
                }
                return true
            }
        }
        return false
    }


    /**
     * Adds a listener rather than replacing one, so calling this twice on the same field stacks
     * two checks.
     */
    fun addWatcherTips(et: EditText, regexType: RegexType? = null, tips: String? = null) {
        // Shared by every callback of this watcher; errMatch is reset at the end of each pass so
        // one failed edit does not mark later ones.
        var errMatch = false
        var tipSuffix: String? = null
        et.addTextChangedListener(object : CTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Blank text shows the hint but still falls through to the format check, whose
                // message overwrites it if that check fails.
                if (editable.toString().isBlank()) {
                    et.error = et.hint
                }
                if (regexType != null) {
                    when (regexType) {
                        RegexType.PHONE -> {
                            if (!editable.toString().isMobile()) {
                                errMatch = true
                                tipSuffix = regexType.value
                            }
                        }
                        RegexType.IDENTITY -> {
                            if (!editable.toString().isIdCard()) {
                                errMatch = true
                                tipSuffix = regexType.value
                            }
                        }
                        RegexType.CAR_NUM -> {
                            if (!editable.toString().isCarPlate()) {
                                errMatch = true
                                tipSuffix = regexType.value
                            }
                        }
                        RegexType.PWD -> {
                            if (!editable.toString().isPassword()) {
                                errMatch = true
                                tipSuffix = regexType.value
                            }
                        }
                        RegexType.REGISTRATION -> {
                            if (!editable.toString().isShortCarPlate()) {
                                errMatch = true
                                tipSuffix = regexType.value
                            }
                        }
                        else -> {
                            // 仅做非空检查
                        }
                    }
                }
                // A matching edit sets no error here, so this code does not clear a message left
                // by an earlier edit.
                if (errMatch) {
                    if (tips != null) {
                        et.error = tips
                    } else if (tipSuffix != null) {
                        et.error = "$tipPrefix$tipSuffix"
                    } else {
                        et.error = "格式不正确"
                    }
                }
                errMatch = false
            }
        })
    }
}
