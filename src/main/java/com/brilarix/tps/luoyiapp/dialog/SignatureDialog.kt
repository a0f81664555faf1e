/*
 * Shows a signing dialog for an order and returns a Base64 image of the signed form. loadOrder
 * copies the type, code, address and cargo text into the shared orderInfo, and show reads them, so
 * loadOrder must be called first. The user opens the drawing pad from the signature image, draws,
 * then confirms, which puts a rotated snapshot of the pad into that image. The completion button
 * captures the whole view, scales and encodes it, and passes the string to onConfirm.
 */
package com.brilarix.tps.luoyiapp.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.OrderBean
import com.brilarix.app.tps.bean.OrderDetailBean
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.util.captureView
import com.brilarix.app.tps.util.rotateBitmap
import com.brilarix.app.tps.util.scaleBitmap
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.toChineseDateTime
import com.brilarix.tps.luoyiapp.model.SignatureItem
import com.brilarix.tps.luoyiapp.view.custom.Signature

object SignatureDialog {
    /**
     * Holds the dialog last built by show, so that a new call can cancel it before showing
     * another.
     */
    private var currentDialog: Dialog? = null
    /**
     * Single instance shared by both methods; loadOrder overwrites its fields in place, so earlier
     * values remain when both arguments are null.
     */
    private var orderInfo = SignatureItem()

    /**
     * Maps the order type code to the dialog wording; any other code has no entry.
     */
    private val statusMap: Map<String, SignatureStatus> = mapOf(
        "J" to SignatureStatus.RECEIVE_GOODS,
        "S" to SignatureStatus.DELIVER_GOODS
    )

    /**
     * 签收
     */
    @SuppressLint("SdCardPath")
    fun show(cancelable: Boolean, onConfirm: (bitmapBase64: String) -> Unit) {
        // 取消已经显示的Dialog
        currentDialog?.cancel()

        // 设置 dialog 显示的内容
        val view = UiUtils.inflate(R.layout.dialog_signature)

        view.findViewById<TextView>(R.id.tvSignatureTime)
            .setTextViewValue("".toChineseDateTime())
        // The !! lookups throw unless orderInfo.signatureType is "J" or "S"; for example "J" gives
        // the title 发货确认 and the button text 完成接货.
        view.findViewById<TextView>(R.id.tvSignatureType)
            .setTextViewValue(statusMap[orderInfo.signatureType]!!.type)
        view.findViewById<TextView>(R.id.tvSignatureComplete)
            .setTextViewValue(statusMap[orderInfo.signatureType]!!.value)
        view.findViewById<TextView>(R.id.tvSignatureOrderCode)
            .setTextViewValue(orderInfo.signatureCode)
        view.findViewById<TextView>(R.id.tvSignatureAddress)
            .setTextViewValue(orderInfo.signatureAddress)
        view.findViewById<TextView>(R.id.tvSignatureGoodsDetail)
            .setTextViewValue(orderInfo.signatureDetail)

        // Tapping the signature image opens the pad and its control row and clears any earlier
        // drawing.
        view.findViewById<ImageView>(R.id.ivSignature).setOnClickListener {
            // 弹出手动签名
            view.findViewById<FrameLayout>(R.id.flSignature).visibility = View.VISIBLE
            // 显示手动签名控制按钮
            view.findViewById<LinearLayout>(R.id.llSignature).visibility = View.VISIBLE
            // 重置手动签名画板
            view.findViewById<Signature>(R.id.svSignature).clear()
            view.findViewById<Signature>(R.id.svSignature).playAnimation()
        }

        // “完成接货” or “完成送货” 按钮按下
        view.findViewById<TextView>(R.id.tvSignatureComplete).setOnClickListener {

            // 判断是否没有签字
            if (!view.findViewById<Signature>(R.id.svSignature).isTouched) {
                showToast("请先签字")
                return@setOnClickListener
            }

            // 隐藏 “完成接货” or “完成送货”按钮和分页线
            view.findViewById<View>(R.id.vSignatureDivider).visibility = View.GONE
            view.findViewById<TextView>(R.id.tvSignatureComplete).visibility = View.GONE

            // 输出位图
            val outBitmap = view.captureView()
            // captureView snapshots the dialog's whole layout, which is why the button and divider
            // are hidden first; the result, scaled with 600 and 700, is what gets encoded.
            val scaledBitmap = scaleBitmap(outBitmap, 600, 700)
            val base64Str = BitmapUtils.bitmapToBase64(scaledBitmap)
            // cancel is called before onConfirm, so the callback runs after the dialog has been
            // told to close.
            currentDialog?.cancel()
            onConfirm(base64Str)
        }

        // 手动签字 确定 按钮按下
        view.findViewById<TextView>(R.id.tvSignatureConfirm).setOnClickListener {
            // 判断是否没有签字
            if (!view.findViewById<Signature>(R.id.svSignature).isTouched) {
                showToast("请先签字")
                return@setOnClickListener
            }

            // 收起手动签名
            view.findViewById<FrameLayout>(R.id.flSignature).visibility = View.GONE

            // 隐藏手动签名控制按钮
            view.findViewById<LinearLayout>(R.id.llSignature).visibility = View.GONE

            // 这时需要旋转画板再显示签字
            val bitmap = view.findViewById<FrameLayout>(R.id.flSignature).captureView()
            // The pad snapshot is turned by -90 degrees and shown in ivSignature, so the later
            // full-view capture contains the signature.
            view.findViewById<ImageView>(R.id.ivSignature)
                .setImageBitmap(rotateBitmap(bitmap, -90F))
        }

        // 手动签字 重写 按钮按下
        view.findViewById<TextView>(R.id.tvSignatureReset).setOnClickListener {
            // Only clears the drawing; the pad stays open.
            view.findViewById<Signature>(R.id.svSignature).clear()
        }

        // 手动签字 取消 按钮按下
        view.findViewById<TextView>(R.id.tvSignatureCancel).setOnClickListener {
            view.findViewById<Signature>(R.id.svSignature).playAnimationAgain()
            view.findViewById<FrameLayout>(R.id.flSignature).visibility = View.GONE
        }

        view.minimumWidth = 1000 * 10
        // The dialog is attached to the activity that UiUtils reports as current, and
        // setCancelable decides whether the user can cancel it with the back key.
        currentDialog = Dialog(UiUtils.getCurrentActivity(), R.style.dialog_confirm).apply {
            setContentView(view)
            setCancelable(cancelable)
            show()
        }
    }

    /**
     * Either argument may be null; when both are given, orderDetail is applied second and its
     * values win.
     */
    fun loadOrder(orderResponse: OrderBean?, orderDetail: OrderDetailBean?) {
        if (orderResponse != null) {
            orderInfo.signatureType = orderResponse.orderType
            orderInfo.signatureCode = orderResponse.orderCode
            // Type J picks the departure address; any other type picks the arrival address.
            orderInfo.signatureAddress =
                if (SignatureDialog.statusMap[orderResponse.orderType] == SignatureStatus.RECEIVE_GOODS) {
                    orderResponse.departureAddress
                } else {
                    orderResponse.arrivalAddress
                }
            // Builds the cargo line: for example, name Steel, weight 2, volume 3, quantity 4 and
            // packagie box give "Steel 2吨 3方 4件 box".
            orderInfo.signatureDetail =
                orderResponse.cargoname + " " +
                        orderResponse.weight + "吨 " +
                        orderResponse.volume + "方 " +
                        orderResponse.quantity + "件 " +
                        orderResponse.packagie
        }

        if (orderDetail != null) {
            orderInfo.signatureType = orderDetail.orderType
            orderInfo.signatureCode = orderDetail.orderCode
            orderInfo.signatureAddress =
                if (SignatureDialog.statusMap[orderDetail.orderType] == SignatureStatus.RECEIVE_GOODS) {
                    orderDetail.departureAddress
                } else {
                    orderDetail.arrivalAddress
                }
            orderInfo.signatureDetail = orderDetail.cargoname + " " +
                    orderDetail.weight + "吨 " +
                    orderDetail.volume + "方 " +
                    orderDetail.quantity + "件 " +
                    orderDetail.packagie
        }
    }

    /**
     * type fills the title and value fills the completion button text.
     */
    enum class SignatureStatus(val type: String, val value: String) {
        RECEIVE_GOODS("发货确认", "完成接货"), // 发货
        DELIVER_GOODS("收货确认", "完成送货") // 配送
    }
}
