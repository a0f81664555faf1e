/*
 * Runs the abnormal-event report form. The order number comes back from ServiceOrderActivity
 * through onActivityResult, and the duration is stepped in half hours. The type is picked through
 * AbnormalCtrl, the address is prefilled from a location lookup, and two photo slots each feed a
 * base64 attachment. Photo encoding and submission run on background threads and share attachList,
 * which every access locks on the list itself. validateAndSubmit checks fields in a fixed order
 * and stops at the first failure, then builds an AbnormalInfo and hands it to AbnormalCtrl.submit.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.AbnormalInfo
import com.brilarix.app.tps.bean.AttachResource
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.control.IconTextView
import com.brilarix.app.tps.controller.AbnormalCtrl
import com.brilarix.app.tps.model.PickPhotoModel
import com.brilarix.app.tps.util.focusFirstInvalidField
import com.brilarix.app.tps.util.focusIfEmpty
import com.brilarix.app.tps.util.shakeView
import java.math.BigDecimal
import kotlin.concurrent.thread

class AbnormalReportActivity : BaseActivity() {
    /**
     * onActivityResult acts only when a reply carries both this value and resultCode 200, so a
     * reply with the standard RESULT_OK (-1) is ignored.
     */
    private val requestCode = 100
    private val resultCode = 200
    /**
     * Holds at most one attachment per attachName, because addAttachment removes any same-named
     * entry before adding.
     */
    private val attachList = mutableListOf<AttachResource>()

    override fun initViews() {
        window.setBackgroundDrawable(null)
        // The title-bar icon button is made visible here and relabelled as a link to the report
        // history screen.
        findViewById<IconTextView>(R.id.icon_btn_submit).run {
            visibility = View.VISIBLE
            text = "历史上报"
            setOnClickListener { UiUtils.startActivity(AbnormalHistoryActivity::class.java) }
        }
        initListeners()
    }

    private fun initListeners() {
        // 订单号选择
        findViewById<LinearLayout>(R.id.llOrderCode).setOnClickListener {
            startActivityForResult(Intent(this, ServiceOrderActivity::class.java), requestCode)
        }

        // 时间调整
        findViewById<ImageView>(R.id.ivMinusTime).setOnClickListener {
            findViewById<TextView>(R.id.tvAbnormalTime).text = adjustTime(false)
        }
        findViewById<ImageView>(R.id.ivAddTime).setOnClickListener {
            findViewById<TextView>(R.id.tvAbnormalTime).text = adjustTime(true)
        }

        // 支持长按连续调整时间
        findViewById<ImageView>(R.id.ivMinusTime).setRepeatOnTouch {
            findViewById<TextView>(R.id.tvAbnormalTime).text = adjustTime(false)
        }
        findViewById<ImageView>(R.id.ivAddTime).setRepeatOnTouch {
            findViewById<TextView>(R.id.tvAbnormalTime).text = adjustTime(true)
        }

        // 异常类型
        findViewById<LinearLayout>(R.id.llAbnormalType).setOnClickListener {
            AbnormalCtrl.pickAbnormalType { selectedTypeEnum ->
                findViewById<TextView>(R.id.tvAbnormalType).run {
                    text = selectedTypeEnum.desc
                    // The label shows the enum's desc, while the tag keeps its name;
                    // validateAndSubmit sends the tag, not the visible text.
                    tag = selectedTypeEnum.name
                }
            }
        }

        // 地址
        AbnormalCtrl.getLocation { addressInfo ->
            val addrText = addressInfo?.address.orEmpty().ifBlank { AbnormalCtrl.lastAddress }
            // Falls back to AbnormalCtrl.lastAddress when the lookup gives null or a blank
            // address; setSelection puts the cursor after the text.
            findViewById<EditText>(R.id.etAddress).apply {
                setText(addrText)
                setSelection(length())
            }
        }


        // 照片
        findViewById<ImageView>(R.id.ivPic1).setOnClickListener {
            // Only the bitmap is used; the callback's second argument is ignored.
            PickPhotoModel.pickPhoto { bitmap, _ ->
                Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.ivPic1))
                addAttachment("第一张.jpg", "one", bitmap)
            }
        }
        findViewById<ImageView>(R.id.ivPic2).setOnClickListener {
            PickPhotoModel.pickPhoto { bitmap, _ ->
                Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.ivPic2))
                addAttachment("第二张.jpg", "two", bitmap)
            }
        }

        // 提交
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            validateAndSubmit()
        }
    }

    private fun addAttachment(attachName: String, remark: String, bitmap: Bitmap) {
        // Picking a new photo for the same slot replaces the previous attachment with that name
        // instead of adding a second one.
        // Base64 encoding runs off the main thread; the new attachment joins attachList only when
        // encoding finishes.
        thread {
            // Encoding happens outside the lock, so one slot's encoding does not block the other
            // slot or a submit.
            val base64 = BitmapUtils.bitmapToBase64(bitmap)
            synchronized(attachList) {
                attachList.removeAll { it.attachName == attachName }
                attachList.add(AttachResource(attachName, remark, base64))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three checks must pass; any other request or result is left to the superclass call
        // above.
        if (resultCode == this.resultCode && requestCode == this.requestCode && data != null) {
            val selectedOrderNo = data.getStringExtra("result").toString()
            println(selectedOrderNo)
            findViewById<TextView>(R.id.tvOrderCode).text = selectedOrderNo
        }
    }

    private fun validateAndSubmit() {
        val llOrderCode = findViewById<LinearLayout>(R.id.llOrderCode)
        // Checks run in screen order: order code, time, type, address. Each returns early, so only
        // the first problem is flagged.
        if (llOrderCode.focusFirstInvalidField()) return
        val tvAbnormalTime = findViewById<TextView>(R.id.tvAbnormalTime)
        val abnormalTime = tvAbnormalTime.text.toString().removeSuffix("小时")
        // Only an exact zero is rejected. "0 小时" and "0.0 小时" both reach signum 0 after the suffix
        // and the space before it are removed. Text that does not parse gives null and passes.
        if (abnormalTime.trim().toBigDecimalOrNull()?.signum() == 0) {
            tvAbnormalTime.shakeView()
            return
        }
        val llAbnormalType = findViewById<LinearLayout>(R.id.llAbnormalType)
        if (llAbnormalType.focusFirstInvalidField()) return
        val etAddress = findViewById<EditText>(R.id.etAddress)
        if (etAddress.focusIfEmpty()) return
        UiUtils.showLoading("提交中...", false)
        thread {
            val info = AbnormalInfo()
            info.orderNo = findViewById<TextView>(R.id.tvOrderCode).text.toString()
            info.vehicleNo = PrefUtils.getString(PrefUtils.keyCarNum, "")
            info.phone = PrefUtils.getString(PrefUtils.keyPhoneNum, "")
            info.address = etAddress.text?.toString().orEmpty()
            info.excepttionTime = tvAbnormalTime.text.toString().removeSuffix("小时")
            info.excepttionType = findViewById<TextView>(R.id.tvAbnormalType).tag.toString()
            info.remark = findViewById<EditText>(R.id.etRemark).text?.toString().orEmpty()
            // A copy taken under the lock is passed; attachments still being encoded when submit
            // runs are not in it.
            info.attachList = synchronized(attachList) { attachList.toMutableList() }
            // The button is re-enabled in the submit callback whether or not it succeeded; finish
            // runs only on success.
            runOnUiThread { findViewById<Button>(R.id.btnSubmit).isEnabled = false }
            AbnormalCtrl.submit(info) { success ->
                runOnUiThread { findViewById<Button>(R.id.btnSubmit).isEnabled = true }
                if (success) {
                    ToastUtils.show("提交成功")
                    finish()
                }
            }
        }
    }

    /**
     * 时间调整（+0.5/-0.5小时，最小为0，最大24小时）
     * @return 格式化后的小时字符串
     */
    private fun adjustTime(add: Boolean): String {
        // Expects text of the form "<decimal> 小时". After the suffix is removed and the text
        // trimmed, it must parse as a BigDecimal, or the constructor below throws. For example,
        // "2.5 小时" → "2.5" → add → 3.0 → "3.0 小时".
        val tvTime = findViewById<TextView>(R.id.tvAbnormalTime)
        val displayText = tvTime.text
        val cleanedText = displayText.removeSuffix("小时").toString().trim()
        val currentTime = BigDecimal(cleanedText)
        // Built from the string "0.5", so the step is an exact decimal with scale 1.
        val offset = BigDecimal(0.5.toString())
        var adjustedTime = if (add) currentTime.add(offset) else currentTime.subtract(offset)
        // Clamps below at zero: stepping down from "0.0" gives -0.5, which becomes 0 and displays
        // as "0 小时".
        if (adjustedTime <= BigDecimal.valueOf(0)) adjustedTime = BigDecimal.valueOf(0)
        // Clamps above: 23.5 + 0.5 = 24.0, and any result at or above 24 is replaced by 24.0.
        val limitedTime = if (adjustedTime >= BigDecimal(24.0.toString())) BigDecimal(24.0.toString()) else adjustedTime
        return "$limitedTime 小时"
    }

    override fun getTitleText(): String = "异常上报"
    override fun getBackButtonId(): Int = R.id.fl_back
    override fun getLayoutId(): Int = R.layout.activity_abnormal_report


    /**
     * 长按连续响应扩展（如调时间按钮）
     * @param interval 响应间隔，毫秒
     * @param callback 长按时触发
     */
    private fun View.setRepeatOnTouch(interval: Long = 100, callback: () -> Unit) {
        // Both timestamps are captured by this listener's closure, so each view that calls this
        // keeps its own pair.
        var lastRepeatTime = 0L
        var pressTime = 0L // 按下时间记录
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastRepeatTime = System.currentTimeMillis()
                    pressTime = lastRepeatTime // 记录按下时间
                }

                MotionEvent.ACTION_MOVE -> {
                    val now = System.currentTimeMillis()
                    // 必须按住至少1秒才执行
                    if (now - pressTime < 1000) return@setOnTouchListener false
                    if (v.isPressed && (now - lastRepeatTime) > interval) {
                        lastRepeatTime = now
                        callback()
                    }
                }
            }
            // Returning false leaves the event to the view's own handling, which keeps isPressed
            // true during the hold and still delivers the click.
            false
        }
    }
}
