/*
 * Runs a two-tab province and city picker in a popup from one shared instance. showAddressPopup
 * records the caller's callback and opens the popup. initPopupView builds the tabs and the
 * adapter, and initPopupData resets the labels and buttons, both as PopupModel.IPopupModel
 * callbacks. Picking a province stores its code and requests that region's cities. onSuccess uses
 * requestAddressCode to file each response into provinceList or cityList, and onTabSelected copies
 * it into addressList, the adapter's backing list. Confirm reports the chosen tab's name and code
 * through ISelectAddressCtrl. hideAddressPopup clears the picks so provinces are requested again
 * when tab 0 is next shown.
 */
package com.brilarix.app.tps.controller;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.brilarix.app.tps.R;
import com.brilarix.app.tps.bean.AddressBean;
import com.brilarix.app.tps.common.util.ToastUtils;
import com.brilarix.app.tps.common.util.UiUtils;
import com.brilarix.app.tps.model.GsonRequest;
import com.brilarix.app.tps.model.PopupModel;
import com.brilarix.app.tps.util.CommonExtensionsKt;
import com.brilarix.app.tps.view.adapter.SelectAddressAdapter;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressCtrl extends BaseController implements TabLayout.OnTabSelectedListener,
        GsonRequest.GsonCallBack<AddressBean>, PopupModel.IPopupModel, SelectAddressAdapter.AddressSelectListener {

    /**
     * These are the placeholder tab labels. onTvConfirmCLick partly chooses which tab to report by
     * checking whether tab1's text is the defaultCity object itself.
     */
    private static String defaultProvince = "省份";
    private static String defaultCity = "城市";
    /**
     * Holds the code of the chosen province, taken from the clicked row's hint. It stays null
     * until a province is picked, and tab 1 will not load while it is null.
     */
    private static String addressCode;
    /**
     * Row indexes of the last picks, used to scroll back to them when a tab is shown again.
     * hideAddressPopup resets them to 0.
     */
    private static int selectProvincePosition;
    private static int selectCityPosition;
    /**
     * When true, a province alone enables confirm and can be reported. It is set through
     * setProvinceSelected and is not reset by hideAddressPopup.
     */
    private static boolean isProvinceSelected;
    /**
     * This is the single instance returned by instance(). ViewHolder is a static nested class, and
     * it reaches iSelectAddressCtrl, defaultCity and isProvinceSelected only because they are
     * static.
     */
    @SuppressLint("StaticFieldLeak")
    private static SelectAddressCtrl selectAddressCtrl;
    private static ISelectAddressCtrl iSelectAddressCtrl;
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never replaced, so
     * the adapter keeps reading the same list.
     */
    private List<AddressBean> addressList = new ArrayList<>();
    private static SelectAddressAdapter addressAdapter;
    private static JSONObject param;
    /**
     * Region code of the latest request. onSuccess files the response as provinces when this
     * equals "100000" and as cities otherwise.
     */
    private String requestAddressCode;
    /**
     * Cached responses, where null means not yet fetched. In that case onTabSelected requests the
     * list instead of showing it.
     */
    private List<AddressBean> provinceList;
    private List<AddressBean> cityList;
    private boolean isAddressSelected;
    private ViewHolder holder;

    private SelectAddressCtrl() {
    }

    public static SelectAddressCtrl instance() {
        if (selectAddressCtrl == null) {
            selectAddressCtrl = new SelectAddressCtrl();
        }
        return selectAddressCtrl;
    }

    /**
     * 显示选择地址弹窗
     *
     * @param isAddressSelected 是否已选择地址
     * @param view              弹窗依附的视图
     * @param iSelectAddressCtrl   回调接口
     * @return 弹窗
     */
    public PopupWindow showAddressPopup(boolean isAddressSelected, View view, ISelectAddressCtrl iSelectAddressCtrl){
        this.isAddressSelected = isAddressSelected;
        this.iSelectAddressCtrl = iSelectAddressCtrl;
        return PopupModel.INSTANCE.showPopup(view, PopupModel.INSTANCE.getSELECT_ADDRESS(), this, false, true);
    }

    /**
     * 隐藏地址选择弹层
     */
    public void hideAddressPopup() {
        addressCode = null;
        selectProvincePosition = 0;
        selectCityPosition = 0;
        provinceList = null;
        cityList = null;
        PopupModel.INSTANCE.hidePopup(PopupModel.INSTANCE.getSELECT_ADDRESS());
    }

    @Override
    public void initPopupView(@NonNull View view) {
        holder = new ViewHolder(view);
        // tab0 holds the province and tab1 the city. Both Tab objects are kept on the holder so
        // later calls can relabel and select them.
        holder.tab0 = holder.tlSelectAddress.newTab().setText(defaultProvince);
        holder.tlSelectAddress.addTab(holder.tab0);
        holder.tab1 = holder.tlSelectAddress.newTab().setText(defaultCity);
        holder.tlSelectAddress.addTab(holder.tab1);
        // The listener is registered after the tabs are added, so adding them does not route
        // through onTabSelected.
        holder.tlSelectAddress.addOnTabSelectedListener(this);
        //获取省份
        param = new JSONObject();
        //设置适配器
        addressAdapter = new SelectAddressAdapter(addressList, this);
        holder.rvSelectAddress.setAdapter(addressAdapter);
        holder.rvSelectAddress.setLayoutManager(new LinearLayoutManager(UiUtils.getContext()));
        // Stored as the tag so initPopupData can recover the same holder from the view.
        view.setTag(holder);
        requestAddressList("100000");

    }

    @Override
    public void initPopupData(@NonNull View view) {
        holder = (ViewHolder) view.getTag();
        holder.tab0.setText(defaultProvince);
        holder.tab1.setText(defaultCity);
        requestAddressCode = "100000";
        // The clear button starts enabled only if the caller says an address is already chosen.
        // Confirm always starts disabled until a new pick.
        if (!isAddressSelected) {
            setClickEnableFalse(holder.tvClear);
        }else {
            holder.tvClear.setEnabled(true);
            holder.tvClear.setTextColor(UiUtils.getColor(R.color.tv_black_gray_selector));
        }
        //设置确定按钮不可点击
        setClickEnableFalse(holder.tvConfirm);
        // Selecting a tab that is already selected reports a reselection, which is ignored here,
        // so in that case provinces are requested directly. Otherwise select() fires
        // onTabSelected, which shows the cached provinces or requests them.
        if (holder.tab0.isSelected()) {
            requestAddressList("100000");
        } else {
            holder.tab0.select();
        }
    }

    private void requestAddressList(String code) {
        // param is one shared object, so each call overwrites regioncode rather than adding to it.
        param.put("regioncode", code);
        GsonRequest.post("MOBILE_USERVEHICLEAREA_TPS", param, this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        List<AddressBean> addressBeans;
        // Tab position picks the list: 0 shows provinces, and 1 shows the cities of addressCode.
        switch (tab.getPosition()) {
            case 0:
                addressBeans = provinceList;
                if (addressBeans != null) {
                    addressList.clear();
                    addressList.addAll(addressBeans);
                    addressAdapter.notifyDataSetChanged();
                    // Scrolls back to the previous pick, for example row 5 if the sixth province
                    // was chosen.
                    holder.rvSelectAddress.smoothScrollToPosition(selectProvincePosition);
                } else {
                    requestAddressList("100000");
                }
                break;

            case 1:
                // With no province chosen there is no code to query, so the list is emptied and
                // the user is told to pick a province first.
                if (addressCode == null) {
                    addressList.clear();
                    addressAdapter.notifyDataSetChanged();
                    ToastUtils.show("请先选择省份");
                    return;
                }
                addressBeans = cityList;
                if (addressBeans != null) {
                    addressList.clear();
                    addressList.addAll(addressBeans);
                    addressAdapter.notifyDataSetChanged();
                    holder.rvSelectAddress.smoothScrollToPosition(selectCityPosition);
                } else {
                    requestAddressList(addressCode);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSuccess(String code, @NonNull List<AddressBean> addressBeans) {
        // Province responses refresh the list by calling onTabSelected directly, without changing
        // which tab is selected.
        if (requestAddressCode.equals("100000")) {
            provinceList = addressBeans;
            onTabSelected(holder.tab0);
        } else {
            cityList = addressBeans;
            // Selecting tab1 fires onTabSelected, which copies cityList into the adapter. If tab1
            // is already selected, onTabSelected is called directly to refresh the list.
            if (holder.tab1.isSelected()) {
                onTabSelected(holder.tab1);
            } else {
                holder.tab1.select();
            }
        }
    }

    @Override
    public void onFailure(String code, HttpException e, String s) {

    }

    @Override
    public boolean onResult(String code, String s) {
        return false;
    }

    @Override
    public void onAddressItemClick(TextView view, int position) {
        // Any pick makes clearing possible, and the clicked row turns blue at once.
        holder.tvClear.setEnabled(true);
        holder.tvClear.setTextColor(UiUtils.getColor(R.color.tv_black_gray_selector));
        view.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
        switch (holder.tlSelectAddress.getSelectedTabPosition()) {
            case 0:
                selectProvincePosition = position;
                // The row's hint carries the region code. It becomes addressCode and the tab tag,
                // and later the code passed to onAddressConfirmClick.
                addressCode = view.getHint().toString();
                holder.tab0.setText(view.getText());
                holder.tab0.setTag(view.getHint());
                requestAddressCode = addressCode;
                // A new province voids the old city, so tab1 returns to its placeholder label
                // before the new cities arrive.
                holder.tab1.setText(defaultCity);
                if (isProvinceSelected) {
                    holder.tvConfirm.setEnabled(true);
                    holder.tvConfirm.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
                }
                // The cities come back to onSuccess, which stores cityList and selects tab1 to
                // show it.
                requestAddressList(requestAddressCode);
                break;
            case 1:
                selectCityPosition = position;
                holder.tab1.setText(view.getText());
                holder.tab1.setTag(view.getHint());
                holder.tvConfirm.setEnabled(true);
                holder.tvConfirm.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
                // Rebinds the rows so ifAddressIsSelected recolors them against the new tab1 text.
                addressAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void ifAddressIsSelected(TextView view, int position) {
        List<AddressBean> addressBeans;
        // Called with a row's position. The row turns blue when its name in the cached list equals
        // the selected tab's text, and nothing happens while that list is still null.
        switch (holder.tlSelectAddress.getSelectedTabPosition()) {
            case 0:
                addressBeans = provinceList;
                if (addressBeans != null){
                    if (addressBeans.get(position).getRegionName().equals(holder.tab0.getText())) {
                        view.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
                    }
                }
                break;
            case 1:
                addressBeans = cityList;
                if (addressBeans != null){
                    if (addressBeans.get(position).getRegionName().equals(holder.tab1.getText())) {
                        view.setTextColor(UiUtils.getColor(R.color.tv_blue_gray_selector));
                    }
                }
                break;
            default:
                break;
        }
    }

    public interface ISelectAddressCtrl {
        void onAddressClearClick();

        void onAddressConfirmClick(String address, String code);
    }

    // 设置按钮不可点击，并且变灰色
    private static void setClickEnableFalse(TextView view) {
        view.setEnabled(false);
        view.setTextColor(Color.GRAY);
    }

    /**
     * Stored in a static field, so the setting applies to every later opening until it is changed.
     */
    public void setProvinceSelected(boolean provinceSelected) {
        isProvinceSelected = provinceSelected;
    }

    static class ViewHolder {
        @BindView(R.id.tl_select_address)
        TabLayout tlSelectAddress;
        @BindView(R.id.tv_clear)
        TextView tvClear;
        @BindView(R.id.tv_confirm)
        TextView tvConfirm;
        @BindView(R.id.rv_select_address)
        RecyclerView rvSelectAddress;
        private TabLayout.Tab tab0;
        private TabLayout.Tab tab1;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.tv_clear)
        void onTvClearClick() {
            // Greys out the clear button before notifying the caller.
            setClickEnableFalse(tvClear);
            iSelectAddressCtrl.onAddressClearClick();
        }

        @OnClick(R.id.tv_confirm)
        void onTvConfirmCLick() {
            if (iSelectAddressCtrl != null) {
                CharSequence address;
                Object value;
                // The province is reported when isProvinceSelected is set and either tab1's text
                // is the defaultCity object itself or the province tab is showing. Otherwise the
                // city tab's text and tag are used.
                if (isProvinceSelected && (tab1.getText() == defaultCity || tab0.isSelected())){
                    address = tab0.getText();
                    value = tab0.getTag();
                }else {
                    address = tab1.getText();
                    value = tab1.getTag();
                }
                // A tab's tag is set only when a row is clicked on that tab, so a null tag means
                // that tab was never picked. The user is warned and the caller is told to clear.
                if (address != null && value != null){
                    iSelectAddressCtrl.onAddressConfirmClick(address.toString(), value.toString());
                }else{
                    CommonExtensionsKt.showToast("数据异常，请重新选择");
                    iSelectAddressCtrl.onAddressClearClick();
                }
            }
        }
    }

}
