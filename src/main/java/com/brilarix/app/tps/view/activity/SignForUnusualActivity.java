/*
 * Abnormal sign-off screen for one consignee, which arrives as a sticky EventBus event when
 * initViews registers. Checking type 0 or 1 loads the ship or sign reasons into the reason group.
 * The three-column photo grid shows images that requestImgs with "1" loads into photos. Tapping a
 * cell records its view and position and opens the camera. onActivityResult stores the new photo
 * as base64 in that cell's attachment. Submit needs a type, a reason and a new photo, then posts
 * MOBILE_SIGNSTATE_TPS with signState "1". If the consignee's signState is already "1", inputs are
 * disabled and the stored choices are shown.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration;
import com.brilarix.app.tps.view.adapter.UnusualPhotoAdapter;
import com.brilarix.app.tps.view.customview.MultiLineRadioGroup;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignForUnusualActivity extends BaseActivity
        implements TextWatcher, SignForController.OnResolveImgCallBack,
        GsonRequest.GsonCallBack<BaseResponse>,
        UnusualPhotoAdapter.OnItemClickListener, MultiLineRadioGroup.OnCheckChangedListener {

    /**
     * The first group holds the abnormal type, and its checked index picks which reason array the
     * second group shows.
     */
    @BindView(R.id.frg_unusual_type)
    MultiLineRadioGroup frgUnusualType;
    @BindView(R.id.frg_unusual_reason)
    MultiLineRadioGroup frgUnusualReason;
    /**
     * Free-text description, trimmed at submit, and an empty value is allowed.
     */
    @BindView(R.id.et_unusual_desc)
    EditText etUnusualDesc;
    @BindView(R.id.rc_unusual_photo)
    RecyclerView rcUnusualPhoto;
    @BindView(R.id.img_button_speaking)
    IconTextView imgButtonSpeaking;

    /**
     * Loaded in initViews and used both as the reason choices and to look up a stored cause.
     */
    private String[] shipReasons;
    private String[] signReasons;

    /**
     * onActivityResult accepts a camera result only when its request code equals this value.
     */
    public final int photoRequestCode = 1;
    private UnusualPhotoAdapter photoAdapter;
    /**
     * The cell view the next camera result is drawn into, set by onItemClick.
     */
    private ImageView clickedPhotoView;//点击的ImageView
    /**
     * Holds only the latest shot, and submit uses it as proof that at least one photo was taken.
     */
    private Bitmap photoBitmap;
    /**
     * The grid's backing list, filled only by images loaded through requestImgs.
     */
    private List<Bitmap> photos = new ArrayList<Bitmap>();

    /**
     * Sent as attachList, one entry per photographed cell, in the order the cells were first
     * photographed.
     */
    List<JSONObject> attachments = new ArrayList<JSONObject>();
    /**
     * Indexed by attachments.size(), so the n-th slot photographed gets the n-th name and remark.
     * For example, the third is "第三张.jpg" with remark "three". Both arrays must stay the same
     * length, one entry per photo slot.
     */
    private String[] attachNames = {"第一张.jpg", "第二张.jpg", "第三张.jpg", "第四张.jpg", "第五张.jpg"};
    private String[] attachRemarks = {"one", "two", "three", "four", "five"};
    // The attachment of each photo slot, so that a retaken slot replaces its photo.
    private JSONObject[] slotAttachments = new JSONObject[attachNames.length];
    /**
     * Index into slotAttachments for the pending camera result, set together with
     * clickedPhotoView.
     */
    private int clickedPhotoPos;

    private OrderDetailBean.WarehouseCosigneeListBean cosignee;
    /**
     * True when the consignee was already signed as abnormal on entry, and then blocks photos and
     * input.
     */
    private boolean signed = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // register hands the latest sticky consignee to onMessageEvent at once, so it precedes
        // every read of cosignee below.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        // 发送
        imgButtonSpeaking.setVisibility(View.VISIBLE);
        imgButtonSpeaking.setText(UiUtils.getString(R.string.sign_for_submit));

        //获取资源
        shipReasons = UiUtils.getResources().getStringArray(R.array.unusual_reason_array_ship);
        signReasons = UiUtils.getResources().getStringArray(R.array.unusual_reason_array_sign);

        // This activity listens to both groups, but onCheckChanged reacts only to the type group.
        frgUnusualType.setOnCheckChangedListener(this);
        frgUnusualReason.setOnCheckChangedListener(this);


        // Each text change runs the length check in onTextChanged.
        etUnusualDesc.addTextChangedListener(this);

        // 照片展示
        photoAdapter = new UnusualPhotoAdapter(photos);
        // The adapter wraps photos, so onResolveImgSuccess only has to add to that list and
        // notify.
        rcUnusualPhoto.setAdapter(photoAdapter);
        rcUnusualPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        rcUnusualPhoto.addItemDecoration(new SpaceItemDecoration(16));
        photoAdapter.setOnItemClickListener(this);


        // 回显照片
        UiUtils.showLoading("加载中...", true);
        // 回显图片
        SignForController.instance().requestImgs("1", cosignee, this);
        //根据状态判断 不显示确定键,并且输入组件不可点击
        if ("1".equals(cosignee.getSignState())) {
            // Hiding the button and disabling the inputs turn the screen into a read-only view of
            // the earlier abnormal sign-off.
            imgButtonSpeaking.setVisibility(View.GONE);
            signed = true;

            frgUnusualType.setEnabled(false);
            frgUnusualReason.setEnabled(false);
            etUnusualDesc.setEnabled(false);

            //1 异常签收类型返显
            String typeStr = cosignee.getAbnormalType();
            String[] typeArray = UiUtils.getResources().getStringArray(R.array.unusual_type_array);
            // Checks the group cell whose label equals the stored type. A type not in the array
            // leaves nothing checked.
            for (int i = 0; i < typeArray.length; i++) {
                if (typeArray[i].equals(typeStr)) {
                    frgUnusualType.checkAt(i);
                }
            }

            //2 异常较原因返显
            String selected = cosignee.getAbnormalCause();
            // The stored cause is searched in both reason arrays, and checkAt gets its index
            // within the array that holds it. If it appears in both, the sign array's index is
            // applied last.
            for (int i = 0; i < shipReasons.length; i++) {
                if (shipReasons[i].equals(selected)) {
                    frgUnusualReason.checkAt(i);
                }
            }
            for (int i = 0; i < signReasons.length; i++) {
                if (signReasons[i].equals(selected)) {
                    frgUnusualReason.checkAt(i);
                }
            }
            //3 描述返显
            String desc = cosignee.getAbnormityDescription();
            // Shows the stored description in the disabled field, and a null description leaves it
            // empty.
            etUnusualDesc.setText(desc);
        }
    }

    //事件接收模型
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(OrderDetailBean.WarehouseCosigneeListBean item) {
        cosignee = item;
    }

    // 将要拍照的ImageView
    @Override
    public void onItemClick(View v, int pos) {
        //已签收不能上传照片
        if (signed) {
            ToastUtils.show("您已签收");
            return;
        }
        // 拍照
        clickedPhotoView = (ImageView) v;
        // The position picks the attachment slot that onActivityResult fills or replaces.
        clickedPhotoPos = pos;
        // Signed consignees never reach this point, so a read-only screen cannot open the camera.
        PhotoCtrl.INSTANCE.startTakePhotoActivityForResult();
    }

    //压缩图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first photo of a slot appends a new attachment; a retaken slot replaces the photo of
        // its attachment, so there is at most one attachment per slot.
        // photoBitmap keeps only the latest shot, and submit uses it only to check that a photo
        // was taken.
        if (requestCode == photoRequestCode && resultCode == RESULT_OK) {
            photoBitmap = PhotoCtrl.INSTANCE.getCompressBitmap(requestCode, resultCode, data);
            // The shot is drawn into the tapped cell directly and is not added to photos.
            com.bumptech.glide.Glide.with(SignForUnusualActivity.this)
                    .load(photoBitmap)
                    .into(clickedPhotoView);

            // base64转换，请求
            String base64 = BitmapUtils.bitmapToBase64(photoBitmap);

            // Worked example: cells 2 then 0 are shot. Cell 2 gets "第一张.jpg"/"one" because
            // attachments was empty, and cell 0 gets "第二张.jpg"/"two". Retaking cell 2 keeps its
            // name and only replaces attachStr.
            JSONObject attachObj = slotAttachments[clickedPhotoPos];
            if (attachObj == null) {
                attachObj = new JSONObject();
                attachObj.put("attachName", attachNames[attachments.size()]);
                attachObj.put("remark", attachRemarks[attachments.size()]);//备注
                attachments.add(attachObj);
                slotAttachments[clickedPhotoPos] = attachObj;
            }
            // Set after the slot lookup, so both a first shot and a retake end with the latest
            // photo's base64.
            attachObj.put("attachStr", base64);
        }
    }

    @Override
    public void onCheckChanged(MultiLineRadioGroup rg, int checkedId, boolean checked) {
        // Reason-group events are ignored, because only the type decides which reason list is
        // shown.
        if (rg.getId() != R.id.frg_unusual_type)
            return;

        // Any index other than 0 or 1 leaves the current reason choices unchanged.
        switch (checkedId) {
            case 0://发货
                frgUnusualReason.setChildValues(shipReasons);
                break;
            case 1://到货
                frgUnusualReason.setChildValues(signReasons);
                break;
        }
    }

    @OnClick(R.id.img_button_speaking)
    public void submit() {//提交

        // Only the first checked value is used, so the groups are expected to allow a single
        // choice.
        String type = null;
        if (frgUnusualType.getCheckedValues().size() > 0) {
            type = (String) frgUnusualType.getCheckedValues().get(0);
        }
        if (type == null) {
            ToastUtils.show("请选择“异常类型”");
            return;
        }

        String reason = null;
        if (frgUnusualReason.getCheckedValues().size() > 0) {
            reason = (String) frgUnusualReason.getCheckedValues().get(0);
        }
        if (reason == null) {
            ToastUtils.show("请选择“异常原因”");
            return;
        }


        // Images loaded by requestImgs do not set photoBitmap, so at least one photo taken in this
        // session is required.
        if (photoBitmap == null) {
            ToastUtils.show("拍照才能提交噢！");
            return;
        }
        //8 获取描述，没有信息也可以提交，生成json
        String desc = etUnusualDesc.getText() == null ? "" : etUnusualDesc.getText().toString().trim();

        //9 组织json
        UiUtils.showLoading(null, true);
        // The same command is used as normal sign-off, with signState "1" and the three abnormal
        // fields added.
        JSONObject getBackBill = new JSONObject();
        getBackBill.put("waybillNo", cosignee.getTrackingNumber());
        getBackBill.put("orderNo", cosignee.getOrderCode());
        getBackBill.put("statusMessage", "13");// 状态描述，签收码
        getBackBill.put("signState", "1");// 1 异常签收
        getBackBill.put("abnormalType", type);
        getBackBill.put("abnormalCause", reason);
        getBackBill.put("abnormityDescription", desc);// 异常描述
        // attachments holds one entry per photographed cell, even if the user retook a cell
        // several times.
        getBackBill.put("attachList", attachments);// 上传附件列表

        GsonRequest.postHasLocation("MOBILE_SIGNSTATE_TPS", getBackBill, this, false);
    }

    @Override
    public void onResolveImgSuccess(Bitmap bitmap) {
        // Each stored image adds one grid cell, in the order the controller resolves them.
        photos.add(bitmap);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRResolveImgFailure(String msg) {
        com.brilarix.common.utils.Logger.e(msg);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows a toast once the trimmed text reaches 99 characters, again on each later change,
        // and does not stop further input.
        if (etUnusualDesc.getText().toString().trim().length() >= 99) {
            ToastUtils.show("最多输入100个文字");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onResult(String cmd, String result) {
        return false;
    }

    @Override
    public void onSuccess(String cmd, @NonNull List<BaseResponse> data) {
        ToastUtils.show("提交成功");
        EventBus.getDefault().post("EVENT_REFRESH_ORDER");
        // Result code 10 makes SignForActivity refresh its consignee list.
        setResult(10);
        // 提交界面 关闭界面
        finish();
    }

    @Override
    public void onFailure(String cmd, HttpException e, String err) {

    }


    @Override
    protected String getTitleText() {
        return "异常签收";
    }

    @Override
    protected int getBackButtonId() {
        return R.id.backBtn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_for_unusual;
    }
}
