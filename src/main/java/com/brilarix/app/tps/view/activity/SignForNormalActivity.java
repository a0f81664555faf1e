/*
 * Normal sign-off screen for one consignee, which arrives as a sticky EventBus event when
 * initViews registers. requestImgs with "0" loads any stored photo into the image view. Tapping
 * the image opens the camera, and onActivityResult keeps the compressed bitmap. Submit encodes
 * that bitmap as a single base64 attachment and posts MOBILE_SIGNSTATE_TPS with signState "0". On
 * success it posts a refresh event, returns result 10 and finishes. If the consignee's signState
 * is already "0", the submit button is hidden and photo taps only show a toast.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.BaseResponse;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.common.util.BitmapUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.control.IconTextView;
import com.brilarix.app.tps.controller.PhotoCtrl;
import com.brilarix.app.tps.controller.SignForController;
import com.brilarix.app.tps.model.GsonRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignForNormalActivity extends BaseActivity
        implements SignForController.OnResolveImgCallBack, GsonRequest.GsonCallBack<BaseResponse> {

    @BindView(R.id.iv_upload_photo)
    ImageView ivUploadPhoto;
    @BindView(R.id.img_button_speaking)
    IconTextView imgButtonSpeaking;

    /**
     * Set only by a camera result, and onSubmitClicked refuses to submit while it is null.
     */
    private Bitmap photoBitmap;
    /**
     * Holds at most one entry: submit clears it before adding the current photo.
     */
    List<JSONObject> attachments = new ArrayList<JSONObject>();

    /**
     * Delivered by onMessageEvent during register in initViews, and read unguarded from then on.
     */
    private OrderDetailBean.WarehouseCosigneeListBean cosignee;
    /**
     * True when the consignee was already signed normally on entry, and then blocks new photos.
     */
    private boolean signed = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // register hands the latest sticky consignee to onMessageEvent at once, so it must run
        // before cosignee is read below. With no such event posted, cosignee stays null.
        EventBus.getDefault().register(this);

        ButterKnife.bind(this);

        // 发送
        imgButtonSpeaking.setVisibility(View.VISIBLE);
        imgButtonSpeaking.setText(UiUtils.getString(R.string.sign_for_submit));

        UiUtils.showLoading("加载中...", true);
        // The "0" argument selects normal sign-off images, and the result arrives in
        // onResolveImgSuccess or onRResolveImgFailure.
        SignForController.instance().requestImgs("0", cosignee, this);
        //根据状态判断 不显示确定键
        if ("0".equals(cosignee.getSignState())) {
            // The check runs after requestImgs, so a signed consignee still sees its stored photo,
            // but the submit button is hidden.
            signed = true;
            imgButtonSpeaking.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(OrderDetailBean.WarehouseCosigneeListBean item) {
        // Sticky with MAIN thread mode, so a consignee posted before this screen opens is still
        // delivered on registration.
        cosignee = item;
    }

    @Override
    public boolean onResult(String cmd, String result) {
        return false;
    }

    @Override
    public void onResolveImgSuccess(Bitmap bitmap) {
        // A stored photo is only shown. photoBitmap stays null, so submitting still needs a new
        // shot.
        com.bumptech.glide.Glide.with(UiUtils.getContext())
                .load(bitmap)
                .thumbnail(0.5f)
                .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                .into(ivUploadPhoto);
    }

    @Override
    public void onRResolveImgFailure(String msg) {
        com.brilarix.common.utils.Logger.e(msg);
    }

    @OnClick(R.id.iv_upload_photo)
    public void onUploadClicked() {

        // Blocks new photos once signed, since the submit button is also hidden in that state.
        if (signed) {
            ToastUtils.show("您已签收");
            return;
        }

        // 开始拍照
        PhotoCtrl.INSTANCE.startTakePhotoActivityForResult();
    }

    @OnClick(R.id.img_button_speaking)
    public void onSubmitClicked() {
        // Only a photo taken in this session counts. An image loaded by requestImgs does not set
        // photoBitmap.
        if (photoBitmap == null) {
            ToastUtils.show("拍照才能提交噢！");
            return;
        }

        // base64转换，请求
        String base64 = BitmapUtils.bitmapToBase64(photoBitmap);

        // The attachment name and remark are fixed, because normal sign-off sends exactly one
        // photo.
        JSONObject attachObj = new JSONObject();
        attachObj.put("attachName", "第一张.jpg");
        attachObj.put("remark", "one");
        attachObj.put("attachStr", base64);
        // 只提交当前这一张照片
        attachments.clear();
        // Clearing first means a second submit after a failure sends one attachment, not a growing
        // list.
        attachments.add(attachObj);

        UiUtils.showLoading(null, true);

        JSONObject signJson = new JSONObject();
        // Waybill and order numbers come from the sticky consignee, so they match the row tapped
        // in the list.
        signJson.put("waybillNo", cosignee.getTrackingNumber());
        signJson.put("orderNo", cosignee.getOrderCode());
        signJson.put("statusMessage", "13");// 状态描述，签收码
        signJson.put("signState", "0");//0 正常签收1 异常签收
        signJson.put("attachList", attachments);

        // The same command serves the abnormal screen, and the signState field tells the two
        // apart.
        GsonRequest.postHasLocation("MOBILE_SIGNSTATE_TPS", signJson, this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the request code against PhotoCtrl's own constant, and only a confirmed shot
        // replaces the bitmap.
        if (requestCode == PhotoCtrl.INSTANCE.getCODE_TAKE_PHOTO() && resultCode == RESULT_OK) {
            // A retake overwrites the previous bitmap, so only the latest photo is submitted.
            photoBitmap = PhotoCtrl.INSTANCE.getCompressBitmap(requestCode, resultCode, data);
            com.bumptech.glide.Glide.with(SignForNormalActivity.this)
                    .load(photoBitmap)
                    .apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                    .into(ivUploadPhoto);
        }
    }

    @Override
    public void onSuccess(String cmd, @NonNull List<BaseResponse> data) {
        // The refresh event is posted before the result is set, so other subscribers update even
        // though only the list screen reads the result.
        ToastUtils.show("提交成功");
        EventBus.getDefault().post("EVENT_REFRESH_ORDER");
        // Result code 10 makes SignForActivity refresh its list in onActivityResult.
        setResult(10);
        // 提交界面 关闭界面
        finish();
    }

    @Override
    public void onFailure(String cmd, HttpException e, String err) {
        // On failure the screen stays open with the photo kept, so the user can submit again.
        com.brilarix.common.utils.Logger.e(err);
    }

    @Override
    protected String getTitleText() {
        return "正常签收";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.backBtn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_for_normal;
    }
}
