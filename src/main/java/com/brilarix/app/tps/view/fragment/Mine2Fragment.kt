/*
 * Shows the driver's profile page: phone number, plate number, personal and vehicle review states,
 * the avatar and entry rows to other screens. Texts and row visibility come from PrefUtils values,
 * and review states come from MineCtrl.getData, which is rerun 300 ms after the page becomes
 * visible or resumes. Each state is stored twice: in the UserInfoCtrl and CarInfoCtrl status
 * fields, and as the raw string in the row's tag. The click handlers read those values back. The
 * avatar is read from a local file, or fetched from the server after a feedback event; a photo
 * picked through PhotoCtrl is saved to that file and uploaded.
 */
package com.brilarix.app.tps.view.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brilarix.common.utils.Logger
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.brilarix.app.tps.R
import com.brilarix.app.tps.bean.UserFaceReq
import com.brilarix.app.tps.common.constants.ReviewStatus
import com.brilarix.app.tps.common.util.BitmapUtils
import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.common.util.UiUtils
import com.brilarix.app.tps.controller.CarInfoCtrl
import com.brilarix.app.tps.controller.MineCtrl
import com.brilarix.app.tps.controller.PhotoCtrl
import com.brilarix.app.tps.controller.UserInfoCtrl
import com.brilarix.app.tps.model.GsonRequest
import com.brilarix.app.tps.model.PopupModel
import com.brilarix.app.tps.util.setTextViewValue
import com.brilarix.app.tps.util.showToast
import com.brilarix.app.tps.view.activity.AbnormalReportActivity
import com.brilarix.app.tps.view.activity.CarInfoActivity
import com.brilarix.app.tps.view.activity.CarTipsActivity
import com.brilarix.app.tps.view.activity.IntentionLineActivity
import com.brilarix.app.tps.view.activity.MsgActivity
import com.brilarix.app.tps.view.activity.MyCarsActivity
import com.brilarix.app.tps.view.activity.ScanLoginActivity
import com.brilarix.app.tps.view.activity.Setting2Activity
import com.brilarix.app.tps.view.activity.TipsActivity
import com.brilarix.app.tps.view.activity.UserInfoActivity
import com.lidroid.xutils.exception.HttpException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.concurrent.thread

class Mine2Fragment : BaseFragment() {

    /**
     * Registration is tied to the fragment instance, not its view, so events can arrive while the
     * view is null; the handlers reach views only through view?.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Set by the sticky feedback event and read only in loadUserFace, which runs once per view
     * creation. When true, the next view creation fetches the avatar from the server instead of
     * the local file. It is cleared after that fetch and when an upload is posted.
     */
    private var feedbackSuccess: Boolean = false

    /**
     * The refresh is posted with a delay and can run before the view exists; refreshMineInfo then
     * skips any row whose TextView is not found.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            UiUtils.postDelayed(Runnable { refreshMineInfo() }, 300)
        }
    }

    /**
     * The plate number is read again from preferences so that a value changed on another screen
     * appears when the user returns.
     */
    override fun onResume() {
        super.onResume()
        if (view?.findViewById<TextView>(R.id.tvCarNum) != null) {
            (view?.findViewById<TextView>(R.id.tvCarNum) as TextView).text = PrefUtils.getString("keyCarNum", "")
        }
        UiUtils.postDelayed(Runnable { refreshMineInfo() }, 300)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Being sticky, an event posted before this fragment registered is still delivered on
     * registration. Removing it stops it from reaching the next fragment that registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: String) {
        if ("EVENT_FEEDBACK_SUCCESS" == event) {
            feedbackSuccess = true
            EventBus.getDefault().removeStickyEvent(event)
        }
    }

    /**
     * Catch-all subscriber. Only an event equal to the boxed integer 3 acts: it reapplies row
     * visibility from the stored person type and reloads the review states.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Any) {
        if (event == 3) {
            applyPersonType(PrefUtils.getString("keyPersonType", ""))
            refreshMineInfo()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine3, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Every avatar uses the same file path, which is overwritten with new images. With no disk or
     * memory cache, Glide reads the current file rather than an image stored under the unchanged
     * path.
     */
    private fun createRequestOptions(): RequestOptions {
        return RequestOptions().diskCacheStrategy(
                DiskCacheStrategy.NONE).skipMemoryCache(true).circleCrop().placeholder(
                UiUtils.getDrawable(R.mipmap.head_photo))
    }

    private val photoFileName = "user_face.png"
    /**
     * This path is both the Glide load source in loadUserFace and the target written by
     * cacheUserFace.
     */
    private fun getPhotoCacheKey(): String {
        return FilePathHelper.getCachePath() + photoFileName
    }

    private fun initView() {
        //联系方式 司机手机号
        view?.findViewById<TextView>(R.id.tvPhoneNum)?.text = PrefUtils.getString("keyPhoneNum", "")
        //司机车牌号
        view?.findViewById<TextView>(R.id.tvCarNum)?.text = PrefUtils.getString("keyCarNum", "")

        //各项功能是否可见
        val personType = PrefUtils.getString("keyPersonType", "")
        applyPersonType(personType)
        //消息
        view?.findViewById<LinearLayout>(R.id.llMsg)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.llMsg)?.setOnClickListener { UiUtils.startActivity(MsgActivity::class.java) }

        //异常上报
        view?.findViewById<LinearLayout>(R.id.llAbnormalReport)?.setOnClickListener { UiUtils.startActivity(AbnormalReportActivity::class.java) }

        //个人信息
        view?.findViewById<LinearLayout>(R.id.llUserInfo)?.setOnClickListener {
            // A user with no certification yet sees the tips screen instead of the details screen.
            if (UserInfoCtrl.status == ReviewStatus.UN_CERTIFICATE) {
                UiUtils.startActivity(TipsActivity::class.java)
            } else {
                UiUtils.startActivity(UserInfoActivity::class.java)
            }
        }


        //车辆信息
        view?.findViewById<LinearLayout>(R.id.llCarInfo)?.setOnClickListener {
            // The tag holds the raw driverAuditStatus string placed by refreshMineInfo. Before the
            // first refresh the tag is null, so null is passed on.
            val status = view?.findViewById<LinearLayout>(R.id.llUserInfo)?.tag
            // When this check returns true, the click only shows a toast and stops there.
            if (MineCtrl.allowCarInfoCertification(status?.toString())) {
                showToast("请先完成个人信息认证")
            } else if (CarInfoCtrl.status == ReviewStatus.UN_CERTIFICATE) {
                UiUtils.startActivity(CarTipsActivity::class.java)
            } else {
                UiUtils.startActivity(CarInfoActivity::class.java)
            }
        }
        //意向线路
        view?.findViewById<LinearLayout>(R.id.llIntentionLine)?.setOnClickListener {
            // Same pattern, using the vehicle status string stored in the car row's tag.
            val status = view?.findViewById<LinearLayout>(R.id.llCarInfo)?.tag
            if (MineCtrl.allowIntentionLineClick(status?.toString())) {
                showToast("请先完成车辆信息认证")
            } else {
                UiUtils.startActivity(IntentionLineActivity::class.java)
            }
        }

        //我的车辆
        view?.findViewById<LinearLayout>(R.id.llMyCar)?.setOnClickListener { UiUtils.startActivity(MyCarsActivity::class.java) }

        //扫码授权
        view?.findViewById<LinearLayout>(R.id.llScanCode)?.setOnClickListener { UiUtils.startActivity(ScanLoginActivity::class.java) }

        //分享
        view?.findViewById<LinearLayout>(R.id.llShare)?.setOnClickListener { showShareDialog() }

        //设置
        view?.findViewById<LinearLayout>(R.id.llSetting)?.setOnClickListener { _ -> UiUtils.startActivity(Setting2Activity::class.java) }
        //用户头像
        view?.findViewById<ImageView>(R.id.ivUserFace)?.setOnClickListener { v ->
            PopupModel.showPopup(v, PopupModel.SELECT_PHOTO_UPLOAD,
                    object : PopupModel.IPopupModel {
                        // Each button starts a PhotoCtrl flow and closes the popup. The chosen
                        // image comes back through onActivityResult.
                        override fun initPopupView(rootView: View) {
                            rootView.findViewById<Button>(R.id.btn_take_photo).setOnClickListener {
                                PhotoCtrl.startTakePhotoActivityForResult()
                                PopupModel.hidePopup(PopupModel.SELECT_PHOTO_UPLOAD)
                            }
                            rootView.findViewById<Button>(R.id.btn_select_photo).setOnClickListener {
                                PhotoCtrl.startSelectPhotoActivityForResult()
                                PopupModel.hidePopup(PopupModel.SELECT_PHOTO_UPLOAD)
                            }
                        }

                        override fun initPopupData(rootView: View) {

                        }
                    }
            )
        }
        // This is the only call site. It depends on initView running after the view is created,
        // because loadUserFace uses view!!.
        loadUserFace()

    }

    /**
     * Shows rows for the given type. For example, "vehicleTeam" shows only My Car, and "1" shows
     * intention line, user info and car info. Null or any other value matches no branch. No branch
     * hides a row, so rows already shown stay visible.
     */
    private fun applyPersonType(personType: String?) {
        when (personType) {
            "msinfo",
            "mtinfo",
            "vehicleTeam",
            "infoOrg" -> {
                //我的车辆
                view?.findViewById<LinearLayout>(R.id.llMyCar)?.visibility = View.VISIBLE
            }
            "0",
            "1",
            "3" -> {
                //意向线路 个人信息 车辆信息
                view?.findViewById<LinearLayout>(R.id.llIntentionLine)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.llUserInfo)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.llCarInfo)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The type string is sent as the action code in a UserFaceReq; uploadUserFace uses UPLOAD's
     * "1".
     */
    enum class UserFaceAction(val type: String) {
        /**
         * 下载
         */
        DOWNLOAD("0"),
        /**
         * 上传
         */
        UPLOAD("1")
    }

    /**
     * Normally shows the saved file, with the placeholder if it is missing. After a feedback event
     * it asks the server once and clears the flag straight away, without waiting for the response.
     */
    private fun loadUserFace() {
        if (!feedbackSuccess) {
            Glide.with(UiUtils.getContext()).load(getPhotoCacheKey()).apply(createRequestOptions()).into(view!!.findViewById<ImageView>(R.id.ivUserFace))
        } else {
            fetchUserFace(UserFaceReq())
            feedbackSuccess = false
        }
    }

    /**
     * Posts the request and takes only the first returned bean. Its attachStr goes to
     * BitmapUtils.loadBitmap; an empty list ends the work with nothing changed. The decoded bitmap
     * is shown and written to the local file, so later loads can use the file.
     */
    private fun fetchUserFace(req: UserFaceReq) {
        val params = JSONObject.toJSON(req) as JSONObject
        GsonRequest.post("MOBILE_USERPICMANAGE_TPS", params, object : GsonRequest.GsonCallBack<UserFaceReq> {
            override fun onSuccess(obj: String?, beans: List<UserFaceReq>) {
                if (beans.isEmpty()) return
                BitmapUtils.loadBitmap(beans.first().attachStr, object : BitmapUtils.BitmapCallback {
                    override fun onResult(bitmap: Bitmap?) {
                        // The bitmap can arrive after the view is destroyed; without this check,
                        // view!! below would throw.
                        if (view?.findViewById<ImageView>(R.id.ivUserFace) == null) return
                        val options = createRequestOptions()
                        Glide.with(UiUtils.getContext()).load(bitmap).apply(options).into(view!!.findViewById<ImageView>(R.id.ivUserFace))
                        cacheUserFace(bitmap)
                    }
                })
            }

            override fun onFailure(message: String?, ex: HttpException?, errCode: String?) {
                Logger.e(errCode)
            }
        }, false)
    }

    //在后台线程中将头像写入本地缓存
    private fun cacheUserFace(bitmap: Bitmap?) {
        thread {
            FilePathHelper.saveBitmapToFile(bitmap, getPhotoCacheKey(), true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PhotoCtrl decides from the request and result codes whether this result belongs to a
        // photo flow. A null bitmap, such as an unrelated result, is ignored.
        val bitmap: Bitmap? = PhotoCtrl.getCompressBitmap(requestCode, resultCode, data)
        if (bitmap == null) return
        uploadUserFace(bitmap)
    }

    /**
     * Shows the loading image, then saves the bitmap locally before the server replies. The local
     * file therefore holds the new photo whatever the upload outcome.
     */
    private fun uploadUserFace(bitmap: Bitmap) {
        val options = createRequestOptions()
        Glide.with(UiUtils.getContext()).load(R.mipmap.loading).apply(options).into(view!!.findViewById<ImageView>(R.id.ivUserFace))
        cacheUserFace(bitmap)
        val base64 = BitmapUtils.bitmapToBase64(bitmap)
        // The bitmap travels as a Base64 string with the upload action code and the same file name
        // used for the local copy.
        val req = UserFaceReq(UserFaceAction.UPLOAD.type, photoFileName, base64)

        val params = JSONObject.toJSON(req) as JSONObject
        GsonRequest.post("MOBILE_USERPICMANAGE_TPS", params, object : GsonRequest.GsonCallBack<UserFaceReq> {
            override fun onSuccess(obj: String?, beans: List<UserFaceReq>) {

                // The view may be gone when the reply arrives, so it is looked up again and
                // skipped if null.
                val ivUserFace = view?.findViewById<ImageView>(R.id.ivUserFace)
                if (ivUserFace != null) {
                    Glide.with(UiUtils.getContext()).load(bitmap).apply(createRequestOptions()).into(ivUserFace)
                }
                showToast("上传成功!")
            }

            // A failure is only logged, so the loading image stays in place.
            override fun onFailure(message: String?, ex: HttpException?, errCode: String?) {
                Logger.e(errCode)
            }
        }, false)
        // Runs as soon as the request is posted, not in a callback.
        feedbackSuccess = false
    }

    /**
     * 分享对话框
     */
    private fun showShareDialog() {
        val dialogView = UiUtils.inflate(R.layout.layout_mine_share)
        // The dialog needs the host activity as its context and closes on an outside touch or on
        // the close icon.
        val dialog = Dialog(activity, R.style.ShareDialogBaseTheme)
        dialog.setContentView(dialogView)
        dialog.setCanceledOnTouchOutside(true)
        dialogView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun refreshMineInfo() {
        // Each half runs only if its TextView is found. For example, a driverAuditStatus string is
        // mapped by ReviewStatus.fromKey and written to UserInfoCtrl.status, the label text and
        // colour, and the row tag. The vehicle status goes to CarInfoCtrl and the car row in the
        // same way.
        MineCtrl.getData {
            val tv = view?.findViewById<TextView>(R.id.tvUserInfoState)
            if (tv != null) {
                val status = ReviewStatus.fromKey(it.driverAuditStatus)
                UserInfoCtrl.status = status
                tv.setTextViewValue(status.value)
                tv.setTextColor(status.textColor)
                val cache = view?.findViewById<LinearLayout>(R.id.llUserInfo)
                cache?.tag = it.driverAuditStatus
            }

            val tvCar = view?.findViewById<TextView>(R.id.tvCarInfoState)
            if (tvCar != null) {
                val statusCar = ReviewStatus.fromKey(it.vehicleAuditStatus)
                CarInfoCtrl.status = statusCar
                tvCar.setTextViewValue(statusCar.value)
                tvCar.setTextColor(statusCar.textColor)
                val cacheCar = view?.findViewById<LinearLayout>(R.id.llCarInfo)
                cacheCar?.tag = it.vehicleAuditStatus
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
