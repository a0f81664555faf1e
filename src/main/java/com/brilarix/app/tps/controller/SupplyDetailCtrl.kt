/*
 * Formats the supply detail held in the shared detail field for a detail screen and runs the
 * quotation countdown. detail is lateinit and must be assigned before any method runs, because
 * each one reads it. countDownTime updates a TextView every second until the quotation ends, then
 * greys out and disables the action button. The other methods map raw detail codes to display text
 * or button state.
 */
package com.brilarix.app.tps.controller

import io.reactivex.functions.Function
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.Observer
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.brilarix.app.tps.bean.SupplyDetailRes
import com.brilarix.app.tps.util.formatDuration
import com.brilarix.app.tps.util.secondsUntil
import java.util.concurrent.TimeUnit

object SupplyDetailCtrl : BaseController() {
    lateinit var detail: SupplyDetailRes
    var speak = false
    /**
     * 倒计时
     */
    fun countDownTime(tv: TextView, btnOperate: Button) {
        // Seconds left until quotationEndDate. Any value under 1 is treated as already expired.
        val count = detail.quotationEndDate.secondsUntil()
        if (count < 1) {
            tv.text = "已过期"
            btnOperate.apply {
                isEnabled = false
                setBackgroundColor(Color.GRAY)
            }
            return
        }
        // Emits 0 through count, mapped to count minus the tick. So a count of 3 shows 3, 2, 1, 0
        // and then completes, which marks the order expired.
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(count + 1)
                .map(Function<Long, Long> { aLong -> count - aLong })
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        tv.text = "已过期"
                        btnOperate.apply {
                            isEnabled = false
                            setBackgroundColor(Color.GRAY)
                        }
                    }

                    override fun onNext(t: Long) {
                        tv.text = "订单有效期: ${formatDuration(t)}"
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Disposes the timer once the TextView leaves the window, so it stops
                        // updating a detached view, and then removes this listener.
                        tv.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                            override fun onViewAttachedToWindow(v: View) {}

                            override fun onViewDetachedFromWindow(v: View) {
                                d.dispose()
                                v.removeOnAttachStateChangeListener(this)
                            }
                        })
                    }

                    override fun onError(e: Throwable) {
                    }
                })
    }

    fun getCarryOrNot(): String {
        return when (detail.carryOrNot) {
            "N" -> "否"
            "Y" -> "是"
            else -> ""
        }
    }

    fun getCarLength(): String {
        // A models value of "21.1" gets its own over-21-metre label, and any other value goes to
        // getFullVal with the metre unit.
        return when (detail.models) {
            "21.1" -> "21米以上"
            else -> getFullVal(detail.models, "米")
        }
    }

    fun setConfirmBtnText(btnConfirm: Button) {
        // A quotationtimes of "1" relabels the button for a second quote, "2" hides it, and any
        // other value leaves it unchanged.
        when (detail.quotationtimes) {
            "1" -> btnConfirm.text = "二次报价"
            "2" -> btnConfirm.visibility = View.GONE
            else -> {
            }
        }
    }

    /**
     * True only for order codes that start with an uppercase S.
     */
    fun displayOtherInfo() = detail.orderCode.startsWith("S")
}
