/*
 * Shared singleton for signing: it shows and hides the sign-for popup, fetches signature images
 * for a consignee entry, and decides whether the sign button appears. requestImgs posts the stored
 * phone number with the order and waybill numbers, then takes the attachments of the first
 * consignee of the first returned order. It hands them to resolveImgs, which decodes either the
 * first image or all of them, and each bitmap is delivered through OnResolveImgCallBack.
 */
package com.brilarix.app.tps.controller;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.PopupWindow;

import com.brilarix.common.utils.Logger;
import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.bean.OldOrderBean;
import com.brilarix.app.tps.bean.OrderDetailBean;
import com.brilarix.app.tps.common.util.BitmapUtils;
import com.brilarix.app.tps.common.util.PrefUtils;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.model.PopupModel;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

/**
 * 签收的操作管理类
 */

public class SignForController extends BaseController{

    /**
     * These sign types are compared in resolveImgs: "0" decodes only the first attachment, and any
     * other value decodes every one.
     */
    public static final String SIGN_TYPE_NORMAL = "0";
    public static final String SIGN_TYPE_UNUSUAL = "1";
    private static SignForController signForController;

    private SignForController(){
    }

    public static SignForController instance(){
        if (signForController == null) {
            signForController = new SignForController();
        }
        return signForController;
    }

    /**
     * 显示列表弹窗
     * @param view 弹窗依附的视图
     * @return 弹窗
     */
    public static PopupWindow showPopup(View view) {
        return PopupModel.INSTANCE.showPopup(view, PopupModel.INSTANCE.getSIGN_FOR(), 0.25F);
    }

    /**
     * 移除弹窗
     */
    public static void hidePopup() {
        PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSIGN_FOR());
    }

    /**
     * 请求签收图片并解析
     *
     */
    public void requestImgs(String signType, OrderDetailBean.WarehouseCosigneeListBean warehouseCosigneeListBean, OnResolveImgCallBack callBack) {
        // A null entry returns without calling the callback, so neither success nor failure is
        // reported.
        if (warehouseCosigneeListBean == null){
            return;
        }
        JSONObject param = new JSONObject();
        // Phone number read from preferences, with an empty string used if none is stored.
        param.put("phonenumber", PrefUtils.getString("keyPhoneNum",""));
        param.put("orderNo", warehouseCosigneeListBean.getOrderCode());
        param.put("waybillNo", warehouseCosigneeListBean.getTrackingNumber());
        GsonRequest.post("MOBILE_SIGNSTATEPHONE_TPS", param, new GsonRequest.GsonCallBack<OldOrderBean>() {
            @Override
            public void onSuccess(String code, @NonNull List<OldOrderBean> oldOrderBeanList) {
                // An empty order list or a missing cosignee reports failure through the callback.
                if (oldOrderBeanList.isEmpty() || oldOrderBeanList.get(0).getWarehouseCosigneeList() == null || oldOrderBeanList.get(0).getWarehouseCosigneeList().size() == 0){
                    callBack.onRResolveImgFailure("未找到图片");
                    return;
                }
                if (oldOrderBeanList.get(0).getWarehouseCosigneeList().get(0) == null){
                    callBack.onRResolveImgFailure("未找到图片");
                    return;
                }
                // Only the first order's first consignee is used, and any other entries are
                // ignored.
                resolveImgs(signType, callBack, oldOrderBeanList.get(0).getWarehouseCosigneeList().get(0).getAttachList());
            }
            @Override
            public void onFailure(String code, HttpException e, String errorMsg) {
                // Network failures are only logged, and the callback is not invoked.
                Logger.e(errorMsg);
            }
            @Override
            public boolean onResult(String code, String json) {
                return false;
            }
        });
    }

    /**
     * 请求图片之后解析图片
     * @param signType 签收类型
     * @param callBack 处理结果回调
     * @param attachList 签收图片集Str
     */
    private void resolveImgs(String signType, OnResolveImgCallBack callBack,List<OldOrderBean.WarehouseCosigneeListBean.AttachListBean> attachList) {
        // 没有图片时回调失败
        if (attachList == null || attachList.isEmpty()){
            // A null or empty list reports failure.
            callBack.onRResolveImgFailure("未找到图片");
            return;
        }
        if (SIGN_TYPE_NORMAL.equals(signType)){
            // 普通签收只解析第一张图片
            String imgStr = attachList.get(0).getAttachStr();
            // One loadBitmap call, for the first attachment only, with onResolveImgSuccess as its
            // target.
            BitmapUtils.loadBitmap(imgStr, callBack::onResolveImgSuccess);
        } else {
            // 其他签收类型解析全部图片
            for (int i = 0; i < attachList.size(); i++){
                // Runs once per attachment, so three attachments give three loadBitmap calls, each
                // targeting onResolveImgSuccess.
                String imgStr = attachList.get(i).getAttachStr();
                BitmapUtils.loadBitmap(imgStr, callBack::onResolveImgSuccess);
            }
        }
    }

    /**
     * 判断"立即签收"按钮是否展示
     * @param processState 运单处理标识(签收状态)
     * @param sendCarStr 发车状态字符串
     * @return 是否展示
     */
    public static boolean ifDisplayBtnSign(String processState,String sendCarStr) {
        // Returns true only for states "0" to "3" with a send-car string other than 待发车. For
        // example, state "2" with any other string gives true, while state "4" or a null state
        // gives false.
        return ("1".equals(processState) || "0".equals(processState) || "2".equals(processState) ||
                "3".equals(processState)) && !"待发车".equals(sendCarStr);
    }

    public interface OnResolveImgCallBack {

        void onResolveImgSuccess(Bitmap bitmap);

        void onRResolveImgFailure(String msg);
    }
}
