/*
 * Backs a ListView with a list of JSON objects, showing one plain TextView per row. Each row holds
 * the "xuhao" and "val" fields separated by two spaces. setData swaps the list and refreshes the
 * view.
 */
package com.brilarix.app.tps.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**报价列表适配: 每行显示序号(xuhao)和报价(val)**/
public class QuotedPriceListAdapter extends BaseAdapter {

	private final Context mContext;
	private List<JSONObject> listData = new ArrayList<JSONObject>();

	public QuotedPriceListAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<JSONObject> listData) {
		// The list is kept by reference, so changing it afterwards without a refresh leaves the
		// view out of date.
		this.listData = listData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			// 8 dp of padding converted to pixels, e.g. 16 px at density 2.
			int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			textView.setPadding(padding, padding, padding, padding);
		}
		JSONObject item = listData.get(position);
		// optString does not throw on a missing key, so a row lacking a field still renders.
		textView.setText(item.optString("xuhao") + "  " + item.optString("val"));
		return textView;
	}
}
