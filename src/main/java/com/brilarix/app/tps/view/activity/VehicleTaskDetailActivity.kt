/*
 * Shows one vehicle task's details, can read a short route summary aloud, and lets the driver
 * report departure or arrival from their current location. initViews registers with EventBus and,
 * when SupplyDetailCtrl.speak is set, gets a speech synthesizer. loadTaskFromIntent then fills
 * taskInfo, and setupViews binds the header, detail rows and buttons, building speechText before
 * any automatic speech starts. A depart or arrive click stores the action in the shared
 * VehicleTaskItemCtrl.driverAction field, and requestLocation reads it back inside the location
 * callback to build and post the operation. A successful post that is not marked abnormal
 * broadcasts EVENT_REFRESH_ORDER, which this activity's own subscriber answers by finishing.
 */
package com.brilarix.app.tps.view.activity

import android.graphics.drawable.AnimationDrawable
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.VehicleTaskItemRes
import com.brilarix.app.tps.bean.VehicleTaskOperateReq
import com.brilarix.app.tps.common.constants.AppConstants
import com.brilarix.app.tps.common.util.BeanUtils
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.SupplyDetailCtrl
import com.brilarix.app.tps.controller.VehicleTaskItemCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.LocationModel
import com.brilarix.app.tps.model.MscModel
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.util.toDoubleOrZero
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechSynthesizer
import com.lidroid.xutils.exception.HttpException
import com.brilarix.common.utils.Logger
import kotlinx.android.synthetic.main.activity_vehicle_task_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 车辆任务订单详情
 */
class VehicleTaskDetailActivity : BaseActivity() {

    /**
     * Assigned in loadTaskFromIntent, so every bind method and requestLocation must run after it,
     * or they throw on the uninitialized lateinit.
     */
    private lateinit var taskInfo: VehicleTaskItemRes.VehicleTaskInfo
    /**
     * Stays null until the first initSpeakAnim call; the speak button's toggle uses its isRunning
     * state as the "currently speaking" flag.
     */
    private var speakAnim: AnimationDrawable? = null
    /**
     * Null when speech is disabled; the safe calls then skip synthesis, although startSpeaking
     * still runs the animation.
     */
    private var synthesizer: SpeechSynthesizer? = null
    /**
     * Filled by bindTaskInfo before setupViews may pass it to the synthesizer.
     */
    private var speechText = ""
    /**
     * When speech finishes on its own, this resets the button to the same muted icon that
     * stopSpeaking leaves, so the toggle reads "not speaking" again.
     */
    private val speakListener = object : MscModel.MscListener {
        override fun onCompleted(error: SpeechError?) {
            speakAnim?.stop()
            icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_vehicle_task_detail
    }

    override fun getTitleText(): String {
        return "订单详情"
    }

    override fun getBackButtonId(): Int {
        return 2131296334
    }

    override fun initViews() {
        // Paired with unregister in onDestroy; without it, onDataRefreshed would never receive the
        // refresh event.
        EventBus.getDefault().register(this)
        window.setBackgroundDrawable(null)
        // When this flag is off, the speak button is not made visible here and no synthesizer is
        // obtained.
        if(SupplyDetailCtrl.speak) {
            icon_btn_submit.visibility = View.VISIBLE
            icon_btn_submit.text = ""
            icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
            synthesizer = MscModel.getMsc()
        }
        loadTaskFromIntent()
    }

    /***
     * 初始化语音播报动画
     */
    private fun initSpeakAnim() {
        // The background is replaced on every start, so each playback gets its animation back
        // after the listener or stopSpeaking set the static icon; the cast requires anim_speak to
        // be an animation drawable.
        icon_btn_submit.setBackgroundResource(R.drawable.anim_speak)
        speakAnim = icon_btn_submit.background as AnimationDrawable
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataRefreshed(refreshOrder: String) {
        // This is the same string posted after a successful task operation, so a report made from
        // this screen also closes it.
        if ("EVENT_REFRESH_ORDER" == refreshOrder) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        synthesizer?.destroy()
    }

    /**
     * 从上一个页面跳转过来获取数据
     */
    private fun loadTaskFromIntent() {
        // The cast to a non-null type throws if the extra is missing or of a different type.
        taskInfo = intent.getSerializableExtra(AppConstants.EXTRA_TASK_INFO) as VehicleTaskItemRes.VehicleTaskInfo
        BeanUtils.setDefaultValues(taskInfo, "")
        setupViews()
    }


    /**
     * 初始化表单内容
     */
    private fun setupViews() {
        // Order matters: bindTaskInfo appends to speechText, which startSpeaking reads just below.
        bindTaskInfo()
        bindDetailItems()
        bindActionButtons()
        // Auto-play is on unless the "isSpeak" preference has been stored as false.
        if (PrefUtils.getBoolean("isSpeak", true)) {
            startSpeaking()
        }
        icon_btn_submit.setOnClickListener {
            if (speakAnim != null && speakAnim!!.isRunning) {
                stopSpeaking()
            } else {
                startSpeaking()
            }
        }
    }
    
    private fun startSpeaking() {
        initSpeakAnim()
        speakAnim?.start()
        synthesizer?.startSpeaking(speechText, speakListener)
    }
    
    private fun stopSpeaking() {
        speakAnim?.stop()
        synthesizer?.stopSpeaking()
        icon_btn_submit.setBackgroundResource(R.drawable.ic_volume_off)
    }

    /**
     * 头部信息
     */
    private fun bindTaskInfo() {
        tvOrderCode.text = taskInfo.vehicleOrderCode
        tvCountTime.setTextViewValue(taskInfo.taskStatus)
        tvStartAddress.text = taskInfo.startDept
        tvEndAddress.text = taskInfo.endDept
        tvStartDetailAddress.setTextViewValue(taskInfo.startDeptAddress)
        tvEndDetailAddress.setTextViewValue(taskInfo.endDeptAddress)
        // For example, start "A" and end "B" append "从A到B的订单," to the spoken text.
        speechText += "从${tvStartAddress.text}到${tvEndAddress.text}的订单,"
    }

    /**
     * 中部内容项
     */
    private fun bindDetailItems() {
        // Clearing first keeps a repeated bind from stacking duplicate rows.
        flDetail.removeAllViews()
        // An empty time is shown as a dashed date placeholder instead of a blank row.
        flDetail.addItem("出发时间", if (taskInfo.origTime.isEmpty()) "---- -- --" else taskInfo.origTime, true)
        flDetail.addItem("到达时间", if (taskInfo.destTime.isEmpty()) "---- -- --" else taskInfo.destTime, false)
    }

    /**
     * 底部按钮
     */
    private fun bindActionButtons() {
        btnStart.setOnClickListener {
            // The action goes through a shared static field instead of a parameter, and the
            // asynchronous location callback reads it later.
            VehicleTaskItemCtrl.driverAction = VehicleTaskItemCtrl.DriverActionType.DEPART.name
            requestLocation()
        }
        btnArrive.setOnClickListener {
            VehicleTaskItemCtrl.driverAction = VehicleTaskItemCtrl.DriverActionType.ARRIVAL.name
            requestLocation()
        }

        // For any other status, the buttons keep the visibility set in the layout.
        when (taskInfo.taskStatus) {
            "待发车" -> {
                btnStart.visibility = View.VISIBLE
                btnArrive.visibility = View.VISIBLE
            }
            "已发车" -> {
                btnStart.visibility = View.GONE
                ll_foot_space.visibility = View.GONE
                btnArrive.visibility = View.VISIBLE
            }
            "已到达" -> {
                ll_foot_btn.visibility = View.GONE
            }
        }
    }

    /**
     * 获取司机当前位置信息
     */
    private fun requestLocation() {
        // With no stored car number, the click does nothing and shows no message.
        val carNumber = PrefUtils.getString("keyCarNum", "")
        if (carNumber.isBlank()) {
            return
        }
        // 调用定位方法
        LocationModel.getInstance().getLocation(0, true, {
            // 获取位置信息
            var location: AMapLocation?
            location = it
            if (location == null) {
                return@getLocation
            }
            if (!location.latitude.toString().isNullOrBlank()
                    && !location.longitude.toString().isNullOrBlank()) {


                // All four coordinates must be present, even though each action compares against
                // only one pair.
                if (hasMissingCoordinates()) {
                    showToast("获取当前部门经纬度为空，请联系恒远工作人员")
                    return@getLocation
                }
                val req = VehicleTaskOperateReq(carNumber)
                req.truckTaskDetailId = taskInfo.truckTaskDetailId
                req.driverAction = VehicleTaskItemCtrl.driverAction
                req.optType = VehicleTaskItemCtrl.DriverOptType.MANUAL.optType
                val lat = location.latitude
                val lng = location.longitude
                var calDistance: Float = 0.0F
                val sourcePoint = DPoint(lat, lng)
                // A depart is measured against the departure coordinates and an arrival against
                // the arrival coordinates; the measured straight-line distance is sent in
                // createUser as a string.
                if (VehicleTaskItemCtrl.driverAction == VehicleTaskItemCtrl.DriverActionType.DEPART.name) {
                    val pointStart = DPoint(taskInfo.departlatitude.toDoubleOrZero(), taskInfo.departlongitude.toDoubleOrZero())
                    calDistance = CoordinateConverter.calculateLineDistance(sourcePoint, pointStart)
                    req.createUser = calDistance.toString()
                    // An out-of-range position does not block the report: it switches the type to
                    // ABNORMAL, shows a warning with the distance, and still posts.
                    if (VehicleTaskItemCtrl.isNotInScope(sourcePoint, pointStart)) {
                        req.optType = VehicleTaskItemCtrl.DriverOptType.ABNORMAL.optType
                        VehicleTaskItemCtrl.showNotInScopeWarn(CoordinateConverter.calculateLineDistance(sourcePoint, pointStart))
                    }
                } else if (VehicleTaskItemCtrl.driverAction == VehicleTaskItemCtrl.DriverActionType.ARRIVAL.name) {
                    val pointStart = DPoint(taskInfo.arrivelatitude.toDoubleOrZero(), taskInfo.arrivelongitude.toDoubleOrZero())
                    calDistance = CoordinateConverter.calculateLineDistance(sourcePoint, pointStart)
                    req.createUser = calDistance.toString()
                    if (VehicleTaskItemCtrl.isNotInScope(sourcePoint, pointStart)) {
                        req.optType = VehicleTaskItemCtrl.DriverOptType.ABNORMAL.optType
                        VehicleTaskItemCtrl.showNotInScopeWarn(CoordinateConverter.calculateLineDistance(sourcePoint, pointStart))
                    }
                }

                // The loading indicator is shown only for reports still marked MANUAL, that is,
                // ones that passed the range check.
                if (req.optType == VehicleTaskItemCtrl.DriverOptType.MANUAL.optType) {
                    UiUtils.showLoading(null, false)
                }
                req.longitude = location.longitude.toString()
                req.latitude = location.latitude.toString()
                // fastjson turns the request bean into the JSON body for the post.
                val jsonObject = JSONObject.toJSON(req) as JSONObject

                GsonRequest.post("MOBILE_APP_FOSS_TASK_OPT", jsonObject, object : GsonRequest.GsonCallBack<VehicleTaskItemRes> {
                    override fun onSuccess(responseInfo: String?, beanList: MutableList<VehicleTaskItemRes>) {
                        // Abnormal reports do not trigger a refresh, so the screen stays open
                        // after them.
                        if (req.optType != VehicleTaskItemCtrl.DriverOptType.ABNORMAL.optType) {
                            EventBus.getDefault().post("EVENT_REFRESH_ORDER")
                        }
                    }

                    override fun onFailure(responseType: String?, error: HttpException?, reasonPhrase: String?) {
                        // A failure is only logged; nothing is shown to the driver here.
                        Logger.e(reasonPhrase)
                    }

                })
            }
        })

    }

    /**
     * Returns true if any one of the four task coordinates is an empty string.
     */
    private fun hasMissingCoordinates(): Boolean {
        return (taskInfo.departlatitude.isEmpty() ||
                taskInfo.departlongitude.isEmpty() ||
                taskInfo.arrivelatitude.isEmpty() ||
                taskInfo.arrivelongitude.isEmpty())
    }
}
