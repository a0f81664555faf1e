/*
 * Caches the text views and background layout of one list row, so an adapter can skip repeated
 * findViewById lookups.
 */
package com.brilarix.app.tps.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
	TextView volumn;
	/** 重量*/
	TextView weight;
	/** 起点*/
	TextView start;
	/** 终点*/
	TextView end;
	TextView time;
	TextView day;
	TextView hour;
	/** 背景颜色**/
	LinearLayout copreationlistBackground;
}
