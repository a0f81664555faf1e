/*
 * Lets the user send a price quote for the order held in SupplyDetailCtrl.detail. initViews fills
 * in the order code and route, caps the typed price through afterTextChanged, and shifts the
 * scroll view when the keyboard opens or closes. Confirm checks the price, shows a loading
 * indicator and posts a ReqQuote as JSON to "MOBILE_RECEIPT_TPS" with this activity as callback.
 * On success it broadcasts a refresh event over EventBus and closes.
 */
package com.brilarix.app.tps.view.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.ReqQuote
import com.brilarix.app.tps.bean.SupplyDetailRes
import com.brilarix.app.tps.common.util.ToastUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.SupplyDetailCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.view.customview.KeyboardHeightProvider
import com.lidroid.xutils.exception.HttpException
import com.brilarix.common.utils.Logger
import kotlinx.android.synthetic.main.activity_quote.*
import org.greenrobot.eventbus.EventBus

class QuoteActivity : BaseActivity(), TextWatcher, GsonRequest.GsonCallBack<Any> {

    /**
     * Read once when the activity is constructed, so SupplyDetailCtrl.detail must already hold the
     * chosen order by then.
     */
    val supplyDetail: SupplyDetailRes = SupplyDetailCtrl.detail

    override fun initViews() {
        tvCountTime.visibility = View.GONE
        tvOrderCode.text = supplyDetail.orderCode

        val start = supplyDetail.departureCityName + supplyDetail.departureAreaName
        val end = supplyDetail.arrivalsCityName + supplyDetail.arrivalsAreaName
        tvStartAddress.text = start
        tvEndAddress.text = end
        // Orders whose code starts with "DT" replace the city and area text with the departure and
        // arrival departments.
        when {
            supplyDetail.orderCode.startsWith("DT") -> {
                tvStartAddress.text = supplyDetail.departureDepartment
                tvEndAddress.text = supplyDetail.arriveDepartment
            }
        }
        etQuotePrice.requestFocus()

        etQuotePrice.addTextChangedListener(this)

        setupKeyboardScroll()

        btnConfirm.setOnClickListener {
            //检验
            val s = etQuotePrice.text.toString()
            if (s.isEmpty()) {
                ToastUtils.show("报价信息不能为空")
                return@setOnClickListener
            }
            // Rejects input made only of zeros: "000" becomes "" and is refused, while "100"
            // becomes "1" and passes.
            if(s.replace("0","")==""){
                ToastUtils.show("请输入大于0的整数")
                return@setOnClickListener
            }
            //请求服务
            UiUtils.showLoading(null, false)
            // The trimmed remark and the raw price string go into the request together with the
            // order code.
            val reqQuote = ReqQuote(supplyDetail.orderCode, etRemark.getEditTextValue(), price = s)
            val json = JSONObject.toJSON(reqQuote) as JSONObject
            GsonRequest.post("MOBILE_RECEIPT_TPS", json, this, false)
        }
    }

    /**
     * 报价成功
     */
    override fun onSuccess(s: String?, beans: MutableList<Any?>) {
        ToastUtils.show("报价成功")
        //通知刷新订单数据
        EventBus.getDefault().post("EVENT_REFRESH_ORDER")

        // The event is posted before finish, so listeners get it while this screen is still
        // closing.
        finish()
    }

    override fun onFailure(s: String?, e: HttpException?, msg: String?) {
        Logger.e(msg)
    }

    private fun setupKeyboardScroll() {
        val help = KeyboardHeightProvider(this)
        help.setOnKeyboardListener(object : KeyboardHeightProvider.OnKeyboardListener {
            override fun onKeyboardChange(visible: Boolean, height: Int) {
                // Posting defers the scroll until the view's queued work runs, then scrolls by the
                // reported keyboard height.
                svContainer.post {
                    svContainer.smoothScrollTo(0, height)
                }
            }
        })
    }

    override fun getTitleText(): String = "发送报价"

    /**
     * 传参的返回键Id
     */
    override fun getBackButtonId(): Int = R.id.ibBack

    override fun getLayoutId(): Int = R.layout.activity_quote

    /**
     * 请根据报价区间实时校验输入框
     */
    override fun afterTextChanged(s: Editable) {
        val orderCode = supplyDetail.orderCode

        if (s.isEmpty()) {
            return
        }
        // Example: typing "17000" on a "J" order gives 17000 > 16000, so the field is reset to
        // 16000.
        val i = s.toString().trim().toFloat()
        when {
            orderCode.startsWith("DT") ||
            orderCode.startsWith("J") ||
            orderCode.startsWith("S") -> {
                if (i > 16000) {
                    // setText fires this watcher again with the capped value, which is not above
                    // the limit, so the repeat call stops there.
                    etQuotePrice.setText(16000.toString())
                    ToastUtils.show("报价金额不能大于16000")
                }
            }
            orderCode.startsWith("GX") -> {
                if (i > 100000) {
                    etQuotePrice.setText(100000.toString())
                    ToastUtils.show("报价金额不能大于100000")
                }
            }
            else ->{
                // Codes starting with "ZC" fall here but get no upper limit.
                if (i > 55000 && !orderCode.startsWith("ZC")) {
                    etQuotePrice.setText(55000.toString())
                    ToastUtils.show("报价金额不能大于55000")
                }
            }

        }
        //光标位置
        try {
            // Moves the cursor to the end after a possible setText.
            etQuotePrice.setSelection(s.length)
        } catch (e: Exception) {
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
