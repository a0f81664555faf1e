/*
 * A popup window shows cascading province, city and area wheels filled from a ProvinceModel list.
 * The constructor stores the data and column count, then initView inflates the layout and
 * configures the popup. findView fills the wheels from the first province's first city and wires
 * the listeners. Turning the province wheel reloads the city and area wheels, and turning the city
 * wheel reloads the area wheel. Each listener records its index in shared fields, which the
 * confirm button hands to the registered listener.
 */
package com.brilarix.app.tps.view.wheelView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.view.customview.ArrayWheelAdapter;
import com.brilarix.app.tps.view.customview.WheelView;
import com.brilarix.common.utils.Logger;

import java.util.ArrayList;

public class PickWheelAreaDialog extends PopupWindow {
	/**
	 * findView reads index 0 directly, so this list must hold at least one province whose first
	 * city exists; otherwise construction throws IndexOutOfBoundsException.
	 */
	private ArrayList<ProvinceModel> provinces;
	/**
	 * Start at 0 to match the wheels' first items; confirm reports whatever these hold at click
	 * time.
	 */
	private int provinceIndex = 0, cityIndex = 0, areaIndex = 0;
	private WheelView wv_province, wv_city, wv_area;
	private Button btn_sure, btn_cancel;
	private OnChangedListenerinterface listener;
	/**
	 * 2 hides the area wheel and 3 shows it; any other value leaves the visibility set by the
	 * layout.
	 */
	private int column;
	private int lastColumn = column;
	private final Context mContext;
	public PickWheelAreaDialog dialog = null;

	private final INWheelChangedListenerInterface wheelListener_province = new INWheelChangedListenerInterface() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			provinceIndex = newValue;
			ArrayList<CityModel> citys = provinces.get(provinceIndex).getCityList();
			try {
				// If the chosen province has no cities, get(0) throws; the catch logs the index
				// and city list, and both wheels keep their previous adapters.
				ArrayList<AreaModel> areas = citys.get(0).getAreaList();
				String[] NCity = new String[citys.size()];
				String[] NArea = new String[areas.size()];
				String string = "";
				for (int i = 0; i < citys.size(); i++) {
					string = citys.get(i).getCityName();
					// Names longer than five characters become their first four plus "..", so
					// "abcdef" shows as "abcd..", while a five-character name is kept whole.
					if (string.length() > 5) {
						string = string.substring(0, 4) + "..";
					}
					NCity[i] = string;
				}
				for (int i = 0; i < areas.size(); i++) {
					string = areas.get(i).AreaName;
					if (string.length() > 5) {
						string = string.substring(0, 4) + "..";
					}
					NArea[i] = string;
				}
				wv_city.setAdapter(new ArrayWheelAdapter<String>(NCity));
				wv_city.setCurrentItem(0,true);
				wv_area.setAdapter(new ArrayWheelAdapter<String>(NArea));
				wv_area.setCurrentItem(0, true);
			}catch (Exception e) {
				Logger.d("provinceIndex----", provinceIndex + "");
				Logger.d("provinceIndex----", citys.toString());
				e.printStackTrace();
			}
		}
	};

	private final INWheelChangedListenerInterface wheelListener_city = new INWheelChangedListenerInterface() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			cityIndex = newValue;
			// The lookup uses provinceIndex as last set by the province listener, so the city
			// index is read within the currently chosen province.
			ArrayList<AreaModel> areas = provinces.get(provinceIndex).getCityList().get(cityIndex).getAreaList();
			String string = "";
			String[] NArea = new String[areas.size()];
			for (int i = 0; i < areas.size(); i++) {
				string = areas.get(i).AreaName;
				if (string.length() > 5) {
					string = string.substring(0, 4) + "..";
				}
				NArea[i] = string;
			}
			wv_area.setAdapter(new ArrayWheelAdapter<String>(NArea));
			wv_area.setCurrentItem(0, true);
		}
	};

	private final INWheelChangedListenerInterface wheelListener_area = new INWheelChangedListenerInterface() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			areaIndex = newValue;
		}
	};

	/**
	 * Fields must be set before initView, because findView reads provinces and column while
	 * building the wheels.
	 */
	public PickWheelAreaDialog(Context context, ArrayList<ProvinceModel> arrayList, int col){
		super(context);
		this.mContext = context;
		this.provinces = arrayList;
		this.column = col;
		initView();
	}

	/**
	 * 初始化视图
	 */
	@SuppressLint("InflateParams")
	protected void initView() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root the layout's own size params are not applied, so width and height are
		// set explicitly on the popup below.
		View view = inflater.inflate(R.layout.layout_picker_area_layout, null);
		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.home_popupmenu_animation);
		this.setFocusable(true);
		// A background together with outside-touchable lets a touch outside the popup dismiss it.
		this.setBackgroundDrawable(new PaintDrawable());
		this.setOutsideTouchable(true);
		findView(view);
		adjustView();
	}

	private void adjustView(){
		// Despite its name, pixelsToDip scales 15 by density with rounding: at density 1.5, 15 ×
		// 1.5 + 0.5 = 23.
		int pix = pixelsToDip(mContext.getResources(), 15);
		wv_area.setTextSize(pix);
		wv_city.setTextSize(pix);
		wv_province.setTextSize(pix);
	}

	public static int pixelsToDip(Resources res, int pixels) {
		final float scale = res.getDisplayMetrics().density;
		return (int) (pixels * scale + 0.5f);
	}

	private void findView(final View view) {
		ArrayList<CityModel> citys = provinces.get(0).getCityList();
		ArrayList<AreaModel> areas = citys.get(0).getAreaList();
		String[] PProvince = new String[provinces.size()];
		String string = "";
		for (int i = 0; i < provinces.size(); i++) {
			string = provinces.get(i).getProvinceName();
			// Names containing 黑龙江 or 内蒙古 keep three characters and all others keep two; a name
			// shorter than the kept length makes substring throw.
			if(string.contains("黑龙江") ||string.contains("内蒙古")){
				PProvince[i] = string.substring(0, 3);
			}else {
				PProvince[i] = string.substring(0, 2);
			}
		}
		String[] PCity = new String[citys.size()];
		for (int i = 0; i < citys.size(); i++) {
			string = citys.get(i).getCityName();
			if (string.length() > 5) {
				string = string.substring(0, 4) + "..";
			}
			PCity[i] = string;
		}
		String[] PArea = new String[areas.size()];
		for (int i = 0; i < areas.size(); i++) {
			string = areas.get(i).AreaName;
			if (string.length() > 5) {
				string = string.substring(0, 4) + "..";
			}
			PArea[i] = string;
		}
		// The layout ids year, month and day hold the province, city and area wheels respectively.
		wv_province = (WheelView) view.findViewById(R.id.year);
		wv_province.setAdapter(new ArrayWheelAdapter<String>(PProvince));
		wv_city = (WheelView) view.findViewById(R.id.month);
		wv_city.setAdapter(new ArrayWheelAdapter<String>(PCity));
		wv_area = (WheelView) view.findViewById(R.id.day);
		wv_area.setAdapter(new ArrayWheelAdapter<String>(PArea));
		if(column == 2){
			wv_area.setVisibility(View.GONE);
		}
		if(column == 3){
			wv_area.setVisibility(View.VISIBLE);
		}
		btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		wv_province.addChangingListener(wheelListener_province);
		wv_city.addChangingListener(wheelListener_city);
		wv_area.addChangingListener(wheelListener_area);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does not dismiss the popup, and with no listener set it does nothing.
				if (listener != null) {
					listener.onChanged(provinceIndex, cityIndex, areaIndex);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	/**
	 * 消除对话框
	 */
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * 设置改变侦听
	 * @param listener
	 */
	public void setOnChangedListener(
			OnChangedListenerinterface listener) {
		// Only the first non-null listener is kept and later calls are ignored; passing null
		// leaves the slot open for the next call.
		if (this.listener == null) {
			this.listener = listener;
		}
	}

	/**
	 * 返回改变的监听接口
	 */
	public interface OnChangedListenerinterface {
		/**
		 * The indexes point into provinces, that province's city list, and that city's area list.
		 */
		public void onChanged(int pIndex, int cIndex, int aIndex);
	}
}
