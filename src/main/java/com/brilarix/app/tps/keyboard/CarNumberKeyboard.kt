/*
 * Drives an on-screen keyboard for an EditText in one of two modes fixed at construction: an
 * identity-number pad, or a plate-number pad whose layout follows the cursor position. Key presses
 * arrive through handleKey, which edits the text at the cursor. In plate mode it also calls
 * updateKeyboardLayout, so the first, second and remaining characters each get their own XML
 * layout. resolveLayoutRes supplies the starting layout and is called from the base class
 * constructor.
 */
package com.brilarix.app.tps.keyboard

import android.annotation.SuppressLint
import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.addOnTextChanged
import com.brilarix.app.tps.util.isIdCard

/**
 *车牌编写辅助键盘
 */
class CarNumberKeyboard(
    et: EditText,
    keyboardType: Int = KEYBOARD_NUM ,
    keyboardView: KeyboardView = UiUtils.inflate(R.layout.view_keyboard) as KeyboardView
) : CustomKeyboardController(keyboardView,keyboardType, et) {

    /**
     * Each key's primaryCode is inserted as the character with that code, at the current cursor
     * position rather than at the end.
     */
    @SuppressLint("WrongConstant")
    override fun handleKey(primaryCode: Int) {
        val editable = editText.text
        val start = editText.selectionStart
        when (keyboardType) {
            KEYBOARD_IDENTITY -> when (primaryCode) {
                Keyboard.KEYCODE_CANCEL -> {
                    hideKeyboard()
                }
                // The start != 0 check keeps delete from being given a negative range when the
                // cursor is at the front.
                Keyboard.KEYCODE_DELETE -> if (editable != null && editable.isNotEmpty() && start != 0) {
                    editable.delete(start - 1, start)
                }
                KEY_CLEAR -> {
                    editText.setText("")
                }
                else -> {
                    // Once the whole text satisfies isIdCard, the pad closes itself.
                    editable!!.insert(start, primaryCode.toChar().toString())
                    //输入完整后收起键盘
                    if (editable.toString().isIdCard()) {
                        hideKeyboard()
                    }
                }
            }
            KEYBOARD_NUM -> when (primaryCode) {
                Keyboard.KEYCODE_CANCEL -> hideKeyboard()
                // The layout shown matches the position the cursor lands on after the delete:
                // deleting at 1 returns to the first-character layout, and at 2 to the
                // second-character one. From 3 onward the current layout is kept.
                Keyboard.KEYCODE_DELETE -> if (editable != null && editable.isNotEmpty() && start != 0) {
                    //判断当前选择区域
                    if (start == 1) {
                        //判断当前选择区域
                        updateKeyboardLayout(KEYBOARD_LETTER)
                    }
                    if (start == 2) {
                        //判断当前选择区域
                        updateKeyboardLayout(KEYBOARD_TYPE)
                    }
                    editable.delete(start - 1, start)
                }
                // This key code is ignored in plate mode.
                KEYBOARD_SWITCH -> {
                    return
                }
                else -> {
                    // The layout is switched before inserting, to the one for the next position.
                    // Typing at 0 shows keyboard_car_num2 for the second character, and typing at
                    // 1 shows keyboard_car_num3 for the rest.
                    if (start == 0) {
                        updateKeyboardLayout(KEYBOARD_TYPE)
                    }
                    if (start == 1) {
                        updateKeyboardLayout(KEYBOARD_REST)
                    }
                    editable!!.insert(start, primaryCode.toChar().toString())
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun resolveLayoutRes(keyboardType: Int):Int {
        when (keyboardType) {
            KEYBOARD_NUM -> {
                // Each touch moves the cursor to the end after the touch is processed, so
                // selectionStart matches the text length that the layout choice relies on.
                // Returning false leaves the touch unconsumed.
                editText.setOnTouchListener { v: View?, event: MotionEvent? ->
                    editText.post {
                        editText.setSelection(editText.length()) //控制光标
                    }
                    false
                }
                //键盘处理
                editText.addOnTextChanged {
                    //选择子键盘
                    updateKeyboardLayout(KEYBOARD_NUM)
                }
                // The starting layout follows the current text length; for example, a field
                // already holding two characters opens on keyboard_car_num3.
                return when (editText.length()) {
                    0 -> R.xml.keyboard_car_num1
                    1 -> R.xml.keyboard_car_num2
                    else -> R.xml.keyboard_car_num3
                }
            }
            KEYBOARD_LETTER -> return R.xml.keyboard_car_num1
            KEYBOARD_TYPE -> return R.xml.keyboard_car_num2
            KEYBOARD_REST -> return R.xml.keyboard_car_num3
        }
        // Any type not matched above, including KEYBOARD_IDENTITY, gets the identity layout.
        return R.xml.keyboard_identity
    }

    override fun updateKeyboardLayout(keyboardType: Int){
        val context = AppContextHolder.getAppContext()
        var xml:Int = when(keyboardType){
            KEYBOARD_NUM->{
                when (editText.length()) {
                    0 -> R.xml.keyboard_car_num1
                    1 -> R.xml.keyboard_car_num2
                    else -> R.xml.keyboard_car_num3
                }

            }
            KEYBOARD_LETTER -> R.xml.keyboard_car_num1
            KEYBOARD_TYPE -> R.xml.keyboard_car_num2
            KEYBOARD_REST ->R.xml.keyboard_car_num3
            else -> R.xml.keyboard_identity
        }
        // A new Keyboard is built from the XML on every call, using the application context.
        keyboardView.keyboard = Keyboard(context,xml)
    }

    /**
     * Types 0 to 4 are passed in as keyboardType or to updateKeyboardLayout; the last two values
     * are compared against primaryCode in handleKey.
     */
    companion object {
        const val KEYBOARD_IDENTITY :Int= 0; // 身份证
        const val KEYBOARD_NUM:Int = 1; //车牌号，按已输入长度选择子键盘
        const val KEYBOARD_LETTER :Int= 2; //车牌号第一位（keyboard_car_num1）
        const val KEYBOARD_TYPE :Int= 3; // 车牌号第二位（keyboard_car_num2）
        const val KEYBOARD_REST :Int= 4; // 车牌号其余位（keyboard_car_num3）
        const val KEYBOARD_SWITCH   :Int= 9559; // 车牌键盘中不处理的按键
        const val KEY_CLEAR :Int= 9995; // 身份证键盘清空
    }
}
