/*
 * Collects a written reason and photos for the current order and posts them as one feedback
 * request. initViews wires the submit button and the length counter, and builds the photo grid
 * whose adapter onActivityResult later uses. Each photo that comes back is shown at once, then
 * Base64-encoded on a background thread into attachResources, which the submit click puts into
 * SpecialLineReq. On success a toast is shown, a string event is posted on the default EventBus
 * and the screen closes; a failure is only logged.
 */
package com.brilarix.app.tps.view.activity

import android.content.Intent
import android.graphics.Bitmap
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.SpecialLineReq
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.OrderController
import com.brilarix.app.tps.controller.PhotoCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.util.getEditTextValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.adapter.FeedbackPhotoAdapter
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration

import com.brilarix.common.utils.Logger
import com.lidroid.xutils.exception.HttpException

import kotlinx.android.synthetic.main.activity_feedback.*
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class FeedbackActivity : BaseActivity() ,GsonRequest.GsonCallBack<Any>{


    override fun initViews() {
        window.setBackgroundDrawable(null)
        icon_btn_submit.setText("提交")
        icon_btn_submit.visibility = View.VISIBLE
        setupListeners()
        // The returned adapter is stored in the lateinit field that onActivityResult calls
        // displayBitmap on, so initViews must have run before any photo result arrives.
        adapter = setupRecyclerView(rvFeedbackImg)
    }

    override fun onSuccess(tag: String?, beans: MutableList<Any>) {
        showToast("提交成功")
        // Subscribers receive this plain string as the event, so they have to match on its exact
        // text.
        EventBus.getDefault().post("EVENT_FEEDBACK_SUCCESS")
        finish()
    }

    override fun onFailure(tag: String?, exception: HttpException?, message: String?) {
        Logger.e(message)
    }

    /**
     * Both arrays have five entries and are indexed by attachResources.size when a photo is
     * encoded, so the first stored photo gets entry 0 of each, the second gets entry 1, and so on.
     */
    private val photoNames = arrayOf("第一张.jpg","第二张.jpg","第三张.jpg","第四张.jpg","第五张.jpg")
    private val numberWords  = arrayOf("one","two","three","four","five")
    private fun setupListeners() {
        icon_btn_submit.setOnClickListener {
            val reason = etReason.getEditTextValue()
            // Spaces are removed before the check, so a reason of only spaces counts as empty; the
            // field's hint is then shown as the prompt and the keyboard is opened on it.
            if(reason.replace(" ","") == ""){
                showToast(etReason.hint.toString())
                etReason.requestFocus()
                UiUtils.showSoftInput(etReason)
            }else{
                // attachResources at click time holds only the photos whose background encoding
                // has already finished.
                val specialLineReq = SpecialLineReq(OrderController.orderCode,attachResources,state = "1",remark = etReason.text?.toString())
                UiUtils.showLoading(null, true)
                // fastjson turns the bean into a JSON tree; the cast expects the bean to serialize
                // as an object.
                val jsonObject = JSONObject.toJSON(specialLineReq) as JSONObject
                GsonRequest.post("MOBILE_ARRIVEPHONE_TPS",jsonObject,this,false)
            }
        }
        etReason.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows the current length over 200; for example, 37 typed characters show
                // "37/200".
                tvReasonCount.text = "${etReason.text.length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    lateinit  var adapter : FeedbackPhotoAdapter
    private val attachResources = mutableListOf<SpecialLineReq.AttachResource>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoCtrl decides from the request and result codes whether this result carries a photo;
        // null means there is nothing to show or attach.
        val bitmap = PhotoCtrl.getCompressBitmap(requestCode, resultCode,data)
        if(bitmap == null){
            return
        }
        adapter.displayBitmap(bitmap)
        // Encoding runs off the main thread. The name and number word come from the list size when
        // the thread runs, so with two photos already stored the next one gets the third entry of
        // each array.
        thread {
            val encodeToString = BitmapUtils.bitmapToBase64(bitmap)
            val attachResource = SpecialLineReq.AttachResource(photoNames[attachResources.size],numberWords[attachResources.size],encodeToString)
            attachResources.add(attachResource)
        }
    }

    override fun getBackButtonId(): Int {
        return R.id.icon_btn_back
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    private fun setupRecyclerView(rvFeedbackImg: RecyclerView): FeedbackPhotoAdapter {
        val bitmaps = mutableListOf<Bitmap?>()
        val adapter = FeedbackPhotoAdapter(bitmaps)
        rvFeedbackImg.adapter = adapter
        // Four columns, and vertical scrolling is turned off, so the grid never scrolls on its
        // own.
        rvFeedbackImg.layoutManager = object : GridLayoutManager(this, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rvFeedbackImg.addItemDecoration(SpaceItemDecoration(8))
        // The bitmaps list starts empty and is shared with the adapter; ResolveImgCallback appends
        // the resolved bitmaps to it and refreshes the adapter.
        OrderController.resolveImgs(ResolveImgCallback(bitmaps, adapter), mutableListOf())
        return adapter
    }

    override fun getTitleText(): String {
        return "异常反馈"
    }
}
