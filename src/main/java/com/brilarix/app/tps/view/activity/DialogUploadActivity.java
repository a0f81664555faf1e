/*
 * Lets a driver attach up to four photos to an order and then report arrival. Each camera result
 * is compressed, shown in a two-column grid, Base64-encoded on a worker thread and stored in
 * attachList at the index of the tapped slot. The radio group switches slot labels and file names
 * between two sets and sets abnormalState. Pressing the arrive button serializes the request,
 * checks the photo rules, optionally submits special-line info first, and then posts the arrival;
 * success broadcasts a refresh event and closes the screen.
 */
package com.brilarix.app.tps.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilarix.common.utils.Logger;
import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.SpecialLineReq;
import com.brilarix.app.tps.common.util.BitmapUtils;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.controller.OrderController;
import com.brilarix.app.tps.controller.PhotoCtrl;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.model.PopupModel;
import com.brilarix.app.tps.view.adapter.OrderDetailPhotoAdapter;
import com.brilarix.app.tps.view.adapter.SpaceItemDecoration;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Results of the arrival post come back through the GsonCallBack methods below, since this
 * activity passes itself to GsonRequest as the callback.
 */
public class DialogUploadActivity extends BaseActivity implements GsonRequest.GsonCallBack {

    /**
     * Bitmaps for the grid; this same list instance is handed to the adapter when it is
     * constructed.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    private RecyclerView rvUploadPhoto;
    private Button btnArrive;
    private OrderDetailPhotoAdapter photoAdapter;
    private GridLayoutManager gridLayoutManager;
    private RadioGroup radioGroup;
    private RadioButton rbYes;
    private RadioButton rbNo;
    /**
     * One request object reused on every arrive press; its fields are overwritten each time before
     * it is converted to JSON.
     */
    private SpecialLineReq specialLineReq = new SpecialLineReq();
    //异常状态,默认N
    private String abnormalState = "N";
    //附件上传列表
    private ArrayList<SpecialLineReq.AttachResource> attachList = new ArrayList<>();
    /**
     * Snapshot of specialLineReq taken on the arrive press; both the direct post and the
     * special-info callback send this value, so it must be set before either runs.
     */
    private JSONObject arrivalJson;
    private String orderCode;
    /**
     * Compared with "Y" only; any other value, including null from a missing extra, takes the path
     * without the four-photo rule.
     */
    private String hasReturnReceipt;
    private String isPilot;
    /**
     * Optional message from the launching intent, shown as a toast on open and again before a
     * direct arrival post when non-empty.
     */
    private String fcMsg;
    //照片文件名
    private String[] photoNames = new String[]{"运单/回单照.jpg", "车头照片.jpg", "车尾照片.jpg", "合同照.jpg"};
    //照片对应的key
    private String[] photoKeys = new String[]{"one", "two", "three", "four"};
    /**
     * 将您拍摄的照片显示出来
     */
    private void initPhotoList() {
        // These four labels line up by index with photoNames and photoKeys, so grid slot i pairs
        // with photoNames[i] and photoKeys[i]; the radio listener later rewrites labels 0 to 2.
        photoAdapter = new OrderDetailPhotoAdapter(bitmaps, new String[]{"运单/回单照", "车头照片", "车尾照片", "合同照"}, false);
        rvUploadPhoto.setAdapter(photoAdapter);
        //每行显示2个
        gridLayoutManager = new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvUploadPhoto.setLayoutManager(gridLayoutManager);
        rvUploadPhoto.addItemDecoration(new SpaceItemDecoration(16));
    }

    /**
     * 照片上传拍照结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This method relies on the adapter's static clickedPosition still naming the slot that
        // was tapped when the photo was requested.
        final Bitmap bitmap = PhotoCtrl.INSTANCE.getCompressBitmap(requestCode, resultCode, data);
        //照片集合展示
        photoAdapter.showBitmap(bitmap);
        // Clearing the slot first lets a retaken photo replace the old attachment instead of
        // pushing it along; any failure here is only printed.
        try {
            //移除list里面的值
            attachList.remove(OrderDetailPhotoAdapter.clickedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Base64-style encoding runs off the main thread. The slot and its photo name are taken
        // now, at the time of the result, and the list is changed back on the main thread, so a
        // later tap on another slot or the arrive button never meets a half-done change.
        final int position = OrderDetailPhotoAdapter.clickedPosition;
        // The name is read now, so the attachment keeps the label set selected at this moment even
        // if the radio choice changes later.
        final String photoName = photoNames[position];
        new Thread() {
            @Override
            public void run() {
                // Encoding runs off the main thread; the resource holds the file name, the slot
                // key (for example "two" for slot 1) and the encoded text.
                String key = BitmapUtils.bitmapToBase64(bitmap);
                SpecialLineReq.AttachResource attachResource = new SpecialLineReq.AttachResource(photoName,
                        photoKeys[position], key);
                UiUtils.runOnUiThread(() -> {
                    //添加对应集合的索引值,相当于指定索引值添加图片
                    try {
                        // Inserting at the slot index needs every lower slot filled: with an empty
                        // list, a first photo in slot 2 makes add(2, ...) throw, so the toast asks
                        // for the fixed order and the slot shows a placeholder again.
                        attachList.add(position, attachResource);
                    } catch (Exception e) {
                        ToastUtils.showLong("请按运单/回单照,车头照,车尾照,合同照顺序上传照片");
                        e.printStackTrace();
                        photoAdapter.showPlaceholder();
                    }
                    Logger.d("xxxxxxxximgs.size():" + attachList.size());
                });
            }
        }.start();

    }
    @Override
    protected void initViews() {
        // Binding must come first, because llFootBtn and btnConfirm are filled only by ButterKnife
        // and are used on the next lines.
        ButterKnife.bind(this);
        llFootBtn.setVisibility(View.GONE);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        rbYes = (RadioButton) findViewById(R.id.yes);
        rbNo = (RadioButton) findViewById(R.id.no);
        rvUploadPhoto = (RecyclerView) findViewById(R.id.rv_upload_photo);
        btnArrive = (Button) findViewById(R.id.arrive);
        btnConfirm.setText("确定");
        btnConfirm.setVisibility(View.GONE);

        orderCode = getIntent().getStringExtra("orderCode");
        hasReturnReceipt = getIntent().getStringExtra("hasReturnReceipt");
        isPilot = getIntent().getStringExtra("isPilot");
        fcMsg = getIntent().getStringExtra("fcMsg");
        if (fcMsg != null && !"".equals(fcMsg)) {
            ToastUtils.show(fcMsg);
        }

        btnArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins every stored file name so the abnormal check below can look for the two
                // required names with contains().
                StringBuilder stringBuilder = new StringBuilder();
                for (SpecialLineReq.AttachResource attach : attachList) {
                    stringBuilder.append(attach.getAttachName());
                }
                specialLineReq.setQuotationNumber(orderCode);
                specialLineReq.setTrandaction(orderCode);
                specialLineReq.setAttachList(attachList);
                specialLineReq.setAbnormalState(abnormalState);
                // The JSON is built before the rules are checked, so it holds attachList exactly
                // as validated; a photo changed afterwards is included only on the next press.
                arrivalJson = (JSONObject) JSONObject.toJSON(specialLineReq);
                //有回单时需上传四张照片
                if ("Y".equals(hasReturnReceipt)) {
                    // Needs exactly four stored attachments; since each is inserted at its slot
                    // index, four means slots 0 to 3 are all filled.
                    if (attachList.size() == 4) {
                        submitOrArrive();
                    } else {
                        ToastUtils.show("请上传四张照片");
                    }
                } else {
                    //异常状态需上传签收单照和货损照
                    if ("Y".equals(abnormalState)) {
                        // Names were fixed when each photo arrived, so this passes only if slots 1
                        // and 2 were shot while the second radio option was selected.
                        if (stringBuilder.toString().contains("签收单照") && stringBuilder.toString().contains("货损照")) {
                            submitOrArrive();
                        } else {
                            ToastUtils.show("请先上传签收单照和货损照照片后再到达");
                        }
                    } else {
                        // With no return receipt and no abnormal state there is no photo
                        // requirement, so even an empty attachList is posted.
                        submitOrArrive();
                    }
                }
            }
        });

        //radioButton监听事件
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The two ifs are independent; an id matching neither button leaves names and
                // state unchanged but still refreshes the grid.
                if (rbYes.getId() == checkedId) {
                    String gid1 = "当前选中的状态为:" + rbYes.getText().toString();
                    photoAdapter.setDescription(0, "运单/回单照");
                    photoAdapter.setDescription(1, "车头照片");
                    photoAdapter.setDescription(2, "车尾照片");
                    photoNames[0] = "运单/回单照.jpg";
                    photoNames[1] = "车头照片.jpg";
                    photoNames[2] = "车尾照片.jpg";
                    abnormalState = "N";
                }
                if (rbNo.getId() == checkedId) {
                    String gid2 = "当前选中的状态为:" + rbNo.getText().toString();
                    // Slot 3 keeps its contract-photo label and name in both modes; only slots 0
                    // to 2 change.
                    photoAdapter.setDescription(0, "运单照");
                    photoAdapter.setDescription(1, "签收单照");
                    photoAdapter.setDescription(2, "货损照");
                    photoNames[0] = "运单照.jpg";
                    photoNames[1] = "签收单照.jpg";
                    photoNames[2] = "货损照.jpg";
                    abnormalState = "Y";
                }
                //刷新界面
                photoAdapter.notifyDataSetChanged();
            }
        });
        initPhotoList();

    }

    /**
     * 提交或者上传到达
     */
    private void submitOrArrive() {

        // The special-info step runs only when both checks pass; otherwise the arrival is posted
        // at once.
        if (OrderController.INSTANCE.isSpecialLine()) {
            if (OrderController.INSTANCE.isPilot(isPilot)) {
                submitSpecialInfo(orderCode);
                return;
            }
        }
        if (fcMsg != null && !"".equals(fcMsg)) {
            ToastUtils.show(fcMsg);
        }
        postArrival(this.arrivalJson);
    }

    private void submitSpecialInfo(String orderCode) {
        // The lambda shows a success toast, hides the special-info popup and only then posts the
        // stored arrivalJson, so here the arrival follows the special-info step.
        OrderController.INSTANCE.submitSpecialInfo(btnConfirm, orderCode, () -> {
            ToastUtils.show("专线信息提交成功");
            PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSPECIAL_INFO_UPLOAD());
            postArrival(this.arrivalJson);
        });
    }

    private void postArrival(JSONObject arrivalJson) {
        UiUtils.showLoading(null, false);
        // Posts under a fixed action name with this activity as the callback, so the result lands
        // in onSuccess or onFailure below.
        GsonRequest.postHasLocation("MOBILE_DRIVERSTATEARRIVAL_TPS", arrivalJson, this, false);
    }
    /**
     * 到达成功回调
     */
    @Override
    public void onSuccess(String action, List data) {
        // Listeners on the default EventBus receive this string as a refresh signal before this
        // screen closes.
        EventBus.getDefault().post("EVENT_REFRESH_ORDER");
        ToastUtils.show("提交成功");
        finish();
    }
    /**
     * 到达失败回调
     */
    @Override
    public void onFailure(String action, HttpException error, String exception) {
        // Failure is only logged and the screen stays open, so the driver can press arrive again.
        Logger.e(exception);
    }

    @Override
    public boolean onResult(String action, String origin) {
        return GsonRequest.GsonCallBack.super.onResult(action, origin);
    }

    @Override
    protected String getTitleText() {
        return "上传照片";
    }
    @Override
    protected int getBackButtonId() {
        return R.id.tv_back;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_photo;
    }
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_foot_btn)
    LinearLayout llFootBtn;
}
