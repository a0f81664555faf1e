/*
 * Groups helpers shared across screens: regex checks on strings, conversions between date strings,
 * epoch millis and hh:mm:ss, thin wrappers for reading and writing widget text, and bitmap
 * capture, rotation and scaling. The two EditText binders work through listeners: bindAbsEtView
 * swaps the system keyboard for a PopupKeyboardBase on focus. setNumberRange installs a text
 * watcher and focus listener once, then stores the current bounds in the view's tag as "min-max".
 * Those listeners re-read that tag on every event, so a later call only needs to change the tag.
 * removeExtraDecimal is the watcher's helper for trimming extra fraction digits.
 */
@file:JvmName("CommonExtensionsKt")

package com.brilarix.app.tps.util

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.Editable
import android.text.InputType
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.BaseBean
import com.brilarix.app.tps.bean.BaseRes
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.model.EditTextModel
import com.brilarix.app.tps.view.customview.PopupKeyboardBase
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private const val phonePattern = "^(1[0-9])\\d{9}\$"

private const val numberPattern = "^[0-9]{5,12}\$"

private const val idCardPattern = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]\$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]\$)"

private const val carPlatePattern = "^[\\u4e00-\\u9fa5][A-Z][A-Z_0-9]{5,6}\$"

/**
 * The two lookaheads reject input made only of digits or only of letters, so "123456" and "abcdef"
 * fail while "abc123" passes.
 */
private const val passwordPattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,16}\$"

fun String.isMobile(): Boolean {
    return Regex(phonePattern).matches(this)
}

/**
 * 是数字编号
 */
fun String.isNumberCode(): Boolean {
    return Regex(numberPattern).matches(this)
}

/**
 * 是身份证号
 */
fun String.isIdCard(): Boolean {
    return Regex(idCardPattern).matches(this)
}

/**
 * 是车牌号
 */
fun String.isCarPlate(): Boolean {
    return Regex(carPlatePattern).matches(this)
}

/**
 * 密码要求为6-16位，数字、字母组合
 */
fun String.isPassword(): Boolean {
    return Regex(passwordPattern).matches(this)
}

private const val shortCarPlatePattern = "^[\\u4e00-\\u9fa5][A-Z][A-Z_0-9]{4,6}\$"

/**
 * 简短车牌号，可能存在5位车牌号
 */
fun String.isShortCarPlate(): Boolean {
    return Regex(shortCarPlatePattern).matches(this)
}
/**
 * 距离当前时间秒数
 */
fun String.secondsUntil(): Long {
    // Any parse failure is swallowed and reported as 0, the same value as a time equal to now.
    try {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val c = Calendar.getInstance()
        c.time = simpleDateFormat.parse(this)
        val endTime = c.timeInMillis
        val now = Calendar.getInstance(Locale.CHINA)
        val startTime = now.timeInMillis
        // Positive for a future time, negative for a past one; integer division drops the leftover
        // milliseconds.
        return (endTime - startTime) / 1000
    }catch (e: Exception){
        e.printStackTrace()
    }
    return 0
}

/**
 * 将秒数转换成时分秒
 */
fun formatDuration(seconds: Long): String {
    // Worked example: 3725 gives 1 h, 125 % 3600 / 60 = 2 min and 5 s, so "01:02:05". Hours are
    // never capped, so 360000 gives "100:00:00".
    val h = (seconds / 3600).toString()   // 获取小时数
    val hs = if (h.length < 2) "0$h" else h
    val m = (seconds % 3600 / 60).toString()  // 获取分钟数
    val ms = if (m.length < 2) "0$m" else m
    val s = (seconds % 3600 % 60).toString()  //获取秒数
    val ss = if (s.length < 2) "0$s" else s
    return hs + ":" + ms + ":" + ss
}

/**
 * 显示Toast消息
 *
 * @param msg Toast消息
 */
fun showToast(msg: String) {
    ToastUtils.show(msg)
}

fun String.formatDateTime(): String {
    val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
    // Input must be "yyyy-MM-dd HH:mm:ss"; unparseable input silently formats the current time
    // instead.
    return try {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)
        sdf.format(date)
    } catch (e: Exception) {
        sdf.format(Date())
    }
}

fun String.parseTimeMillis(): Long {
    if (isBlank()) {
        return System.currentTimeMillis()
    }
    val date: Date
    return try {
        // A 19-character string is taken as "yyyy-MM-dd HH:mm:ss"; anything else is tried as the
        // format produced by formatDateTime. Blank or unparseable input yields the current time.
        date = if (length == 19) {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)
        } else {
            SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(this)
        }
        date.time
    } catch (e: Exception) {
        System.currentTimeMillis()
    }
}

/**
 * 获取EditText输入值
 */
fun EditText.getEditTextValue(): String {
    return this.text.toString()
}

/**
 * 设置EditText的值
 */
fun EditText.setEditTextValue(value: String) {
    this.setText(value)
}

/**
 * 获取TextView的值
 */
fun TextView.getTextViewValue(): String {
    return this.text.toString()
}

/**
 * 设置TextView的值
 */
fun TextView.setTextViewValue(value: String) {
    this.text = value
}

/**
 * 自定义数字键盘以覆盖原有键盘
 *
 */
fun EditText.bindAbsEtView(
    absEtBindView: PopupKeyboardBase
) {
    // 设置不调用系统键盘
    val cls = EditText::class.java
    val setShowSoftInputOnFocus: Method
    // Called through reflection with false so focusing the field no longer opens the system
    // keyboard.
    setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", Boolean::class.java)
    setShowSoftInputOnFocus.isAccessible = true
    setShowSoftInputOnFocus.invoke(this, false)
    // 为该EditText设置自定义键盘，为获取焦点时弹出键盘，触发第一次起效问题，所以首先聚焦，然后弹出键盘
    setTag(R.id.tagHasBindView, true)
    // Replaces any focus listener already on the field. The soft input is hidden on the next
    // frame, and the custom keyboard is shown 250 ms later so it appears after that hide.
    onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
        if (hasFocus) {
            post {
                UiUtils.hideSoftInput(this)
            }
            postDelayed({
                absEtBindView.show()
            }, 250)
        } else {
            absEtBindView.hide()
        }
    }
}



/**
 * 获取选中索引
 */
fun RadioGroup.getCheckedIndex(): Int {
    // Index counts every child of the group, not only radio buttons.
    return this.indexOfChild(this.findViewById(this.checkedRadioButtonId))
}

/**
 * 设置索引切换选中
 */
fun RadioGroup.checkIndex(value: Int) {
    // value must be a valid child index and that child needs an id for check to select it.
    val radio: View = this.getChildAt(value)
    check(radio.id)
}

/**
 * 数字范围判断
 * @receiver 要添加范围的EditText
 * @see [min] 最小值
 * @see [max] 最大值
 * @see [textView] 或外层无法用id获取的TextView
 */
fun EditText.setNumberRange(
    min: Float,
    max: Float,
    textView: TextView? = null,
    decimals: Int? = null,
    callBack: ((Boolean, EditText) -> Unit)? = null
) {
    val editText = this
    // Reversed bounds make the call a no-op, leaving the field unchanged.
    if (min > max) return
    val minString = min.toString()
    // Truncates, not rounds, to two decimals through the string form: 1.2345 gives "1.2345", the
    // point is at index 1 and 4 digits follow, so substring(0, 4) gives 1.23.
    val min2 = if (minString.length - minString.indexOf(".") - 1 > 2) {
        minString.substring(0, minString.indexOf(".") + 3).toFloat()
    } else min
    val maxString = max.toString()
    val max2 = if (maxString.length - maxString.indexOf(".") - 1 > 2) {
        maxString.substring(0, maxString.indexOf(".") + 3).toFloat()
    } else max
    // 需加个可以输入小数的type属性
    editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    // 在外层TextView后加上(m~n)
    if (textView != null) {
        var previousString = textView.text.toString()
        // A previous "(m~n)" suffix is cut from the first "(" onward, so repeated calls replace
        // the range instead of stacking it; 5.0 is shown as "5".
        previousString = if (previousString.contains("~")) {
            val index = (previousString as CharSequence?)!!.indexOf("(")
            previousString.removeRange(index, previousString.length)
        } else {
            previousString
        }
        textView.text =
            previousString + "(" + min2.toString().removeSuffix(".0") + "~" + max2.toString()
                .removeSuffix(".0") + ")"
    }
    // 在EditView的hint后加上(m~n)
    var hintString = editText.hint.toString()
    hintString = if (hintString.contains("~")) {
        val index = (hintString as CharSequence?)!!.indexOf("(")
        hintString.removeRange(index, hintString.length)
    } else {
        hintString
    }
    editText.hint =
        "$hintString(${min2.toString().removeSuffix(".0")}~${max2.toString().removeSuffix(".0")})"
    // 过滤初次输入范围外的值
    try {
        // Empty or non-numeric text throws in toFloat and is cleared by the catch below.
        if (editText.text.toString().toFloat() < min2) {
            editText.setText("")
        }
        if (editText.text.toString().toFloat() > max2) {
            editText.setText("")
        }
    } catch (e: Exception) {
        editText.setText("")
    }
    var angle = 0F
    // 对每个EditView加上文本变化监听器
    if (editText.tag == null) {
        editText.addTextChangedListener(object : EditTextModel.CTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // Bounds come from the tag on each change, so they follow the latest
                // setNumberRange call.
                val min = editText.tag.toString().split("-").first().toFloat()
                val max = editText.tag.toString().split("-").last().toFloat()
                try {
                    val float = s.toString().toFloat()
                    if (float in min..max) {
                        callBack?.invoke(true, editText)
                    } else {
                        callBack?.invoke(false, editText)
                    }
                } catch (e: Exception) {
                    callBack?.invoke(false, editText)
                }
                // A lone "." becomes "0."; the insert re-runs this watcher, and the outer call
                // then returns.
                if (s.toString() == ".") {
                    s.insert(0, "0")
                    return
                }
                var digisNumberBak = 0
                try {
                    val minString = min.toString()
                    // Fraction digits allowed after the point, counted against the point position
                    // of the current bounds.
                    digisNumberBak = minString.length - minString.indexOf(".") - 1
                    val maxString = max.toString()
                    val digisNumberTmp = maxString.length - maxString.indexOf(".") - 1
                    // An explicit decimals wins; otherwise the larger of the min and max
                    // fraction lengths is used.
                    decimals?.let {
                        digisNumberBak = it
                    } ?: let {
                        // Example: min 0.5 and max 100.0 both have one fraction digit, so one
                        // decimal is allowed.
                        if (digisNumberBak <= digisNumberTmp) {
                            digisNumberBak = digisNumberTmp
                        }
                    }
                    angle = s.toString().toFloat()
                    if (removeExtraDecimal(s, digisNumberBak)) return
                    // Collapses a second leading zero, so "00" becomes "0"; only a zero value is
                    // affected.
                    if (angle == 0F && !s.contains(".")) {
                        if (s.toString().length > 1) {
                            s.delete(1, 2)
                        }
                        return
                    }
                } catch (e: Exception) {
                    return
                }
                if (angle < min && s.contains(".")) {
                    // Example with min 10.5: typing "1." gives 1.0, which differs from the "10"
                    // prefix and has its point no later than min's, so the text resets to "10.5".
                    if (angle != min.toString().substring(0, s.length)
                            .toFloat() && angle.toString().indexOf(".") <= min.toString()
                            .indexOf(".")
                    ) {
                        s.clear()
                        s.append(min.toString())
                        return
                    }
                }
                // Values above max are replaced by max's float text, such as "100.0"; the edit
                // re-triggers the watcher.
                if (angle > max) {
                    s.clear()
                    s.append(max.toString())
                }
            }
        })
        // 对每个EditView添加失去焦点监听器 补全.0
        if (editText.onFocusChangeListener == null) editText.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus ->
                // 失去焦点时以.结尾则补0
                if (!hasFocus && editText.text?.toString()?.endsWith(".") == true) {
                    // Only when focus is lost: "12." becomes "12.0", and a value under the tag's
                    // minimum is replaced by that minimum with any error cleared.
                    editText.setText("${editText.text.toString()}0")
                }
                // 监听最小值是否大于当前值
                editText.tag.toString().split("-").first().also {
                    if (!hasFocus && editText.text.isNotBlank() && editText.text.toString()
                            .toFloat() < it.toFloat()
                    ) {
                        editText.setText(it)
                        editText.error = null
                    }
                }
            }
    }
    // Written last so listeners installed above read the bounds of this call.
    editText.tag = "$min2-$max2"
}

/**
 * 消除大于指定小数位的小数
 */
fun removeExtraDecimal(s: Editable, digisNumberBak: Int): Boolean {
    val temp: CharSequence = s.toString()
    var start = 0
    var end = temp.length - 1
    var startAlreadyFound = false
    while (start <= end) {
        // Skips characters up to and including space at both ends before looking for the point.
        val currentChar: Char = temp[if (!startAlreadyFound) start else end]
        val isCharAtStartWhitespace: Boolean = currentChar <= ' '
        if (!startAlreadyFound) {
            if (isCharAtStartWhitespace) start++ else startAlreadyFound = true
        } else {
            if (isCharAtStartWhitespace) end--
            else {
                break
            }
        }
    }
    val a = temp.subSequence(start, end + 1).toString()
    val rd = a.indexOf(".")
    // A point at index 0 is not checked. Example: "1.234" with a limit of 2 has 3 fraction digits,
    // so the last character is deleted, giving "1.23", and true tells the caller to stop.
    if (rd > 0) {
        //保留小数位
        if (a.length - rd - 1 > digisNumberBak) {
            s.delete(s.length - 1, s.length)
            return true
        }
    }
    return false
}


fun View.captureView(): Bitmap {
    val w = width
    val h = height
    // The view must already have a non-zero size; createBitmap rejects zero width or height.
    val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val c = Canvas(bmp)
    // Lays the view out at its current size at the origin before drawing, so the bitmap holds its
    // whole content.
    layout(0, 0, w, h)
    draw(c)
    return bmp
}

//功能：图片旋转
fun rotateBitmap(bm: Bitmap, orientationDegree: Float): Bitmap {
    val m = Matrix()
    m.postRotate(orientationDegree)
    // The true flag applies bilinear filtering to the rotated pixels.
    val bm1 = Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
    // The source bitmap is recycled unless it is returned as is, so callers must not use bm afterwards.
    if (bm1 !== bm && !bm.isRecycled) {
        bm.recycle()
    }
    return bm1
}

//功能：图片缩放
fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
    val width = bm.width
    val height = bm.height
    val matrix = Matrix()
    // Independent factors, so the aspect ratio is not kept: 450x500 to 900x1000 gives 2.0 on both
    // axes. The source bitmap is left untouched.
    val scaleWidth = newWidth.toFloat() / width
    val scaleHeight = newHeight.toFloat() / height
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
}

/**
 * 创建图片放大对话框
 */
fun showImageDialog(bitmap: Bitmap) {
    val imgScaleView = UiUtils.inflate(R.layout.dialog_img_scale) as LinearLayout
    // Built on the current activity from UiUtils, so an activity must be in the foreground.
    val imgScaleDialog = Dialog(UiUtils.getCurrentActivity(), R.style.dialog_confirm)
    imgScaleDialog.setContentView(imgScaleView)
    val ivViewer = imgScaleView.findViewById(R.id.ivViewer) as ImageView
    // The image is always stretched to 900x1000, whatever its own proportions.
    ivViewer.setImageBitmap(scaleBitmap(bitmap, 900, 1000))
    imgScaleDialog.setCancelable(true)
    imgScaleDialog.show()
}

/**
 * 扩展方法，为BaseRes设置默认值
 */
fun BaseRes.withDefaultValue(defaultValue: String = ""):BaseRes {
    // Fills the bean in place and returns the same instance so it can be chained.
    BeanUtils.setDefaultValues(this, defaultValue)
    return this
}

/**
 * 扩展方法，为BaseBean设置默认值
 */
fun BaseBean.withDefaultValue(defaultValue: String = ""):BaseBean {
    BeanUtils.setDefaultValues(this, defaultValue)
    return this
}
