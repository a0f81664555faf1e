/*
 * Builds its whole layout in code: a cancel/sure button row over year, month and day wheels of
 * equal width. Changing the year or month rebuilds the day wheel through updateDays, so the day
 * count follows the month. The sure button turns the three wheel indices back into a date; cancel
 * just dismisses.
 */
package com.brilarix.app.tps.view.wheelView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilarix.app.tps.view.customview.ArrayWheelAdapter;
import com.brilarix.app.tps.view.customview.WheelView;

import java.util.Calendar;

/**
 * 年、月、日三个滚轮的日期选择框; 按确定时把"yyyy-MM-dd"写入传入的TextView
 */
public class PickWheelDateDialog extends PopupWindow {

	/**
	 * The year wheel offers startYear and the next two years.
	 */
	private static final int YEAR_COUNT = 3;
	private final TextView mTextView;
	private final int startYear;
	private WheelView wv_year, wv_month, wv_day;

	private final INWheelChangedListenerInterface monthListener = new INWheelChangedListenerInterface() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			updateDays();
		}
	};

	public PickWheelDateDialog(Activity activity, TextView textView) {
		super(activity);
		this.mTextView = textView;
		Calendar today = Calendar.getInstance();
		// Read once here; index i of the year wheel always means startYear + i, both in the labels
		// and in the result.
		startYear = today.get(Calendar.YEAR);

		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		LinearLayout buttons = new LinearLayout(activity);
		Button btn_cancel = new Button(activity);
		btn_cancel.setText("取消");
		Button btn_sure = new Button(activity);
		btn_sure.setText("确定");
		View space = new View(activity);
		buttons.addView(btn_cancel);
		// A zero-width view with weight 1 pushes the two buttons to opposite ends.
		buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
		buttons.addView(btn_sure);
		content.addView(buttons);

		LinearLayout wheels = new LinearLayout(activity);
		wheels.setGravity(Gravity.CENTER_HORIZONTAL);
		String[] years = new String[YEAR_COUNT];
		for (int i = 0; i < YEAR_COUNT; i++) {
			years[i] = (startYear + i) + "年";
		}
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		wv_year = new WheelView(activity);
		wv_year.setAdapter(new ArrayWheelAdapter<String>(years));
		wv_month = new WheelView(activity);
		wv_month.setAdapter(new ArrayWheelAdapter<String>(months));
		// Calendar.MONTH is 0-based, like the months array.
		wv_month.setCurrentItem(today.get(Calendar.MONTH), false);
		wv_day = new WheelView(activity);
		// Must run before the day is set, since it gives wv_day its adapter.
		updateDays();
		// DAY_OF_MONTH is 1-based, the wheel index 0-based.
		wv_day.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1, false);
		// Added after the initial items are set, so updateDays has already run once with the right
		// month.
		wv_year.addChangingListener(monthListener);
		wv_month.addChangingListener(monthListener);
		// The same weight-1 parameters on all three wheels split the width into thirds.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		wheels.addView(wv_year, lp);
		wheels.addView(wv_month, lp);
		wheels.addView(wv_day, lp);
		content.addView(wheels);

		setContentView(content);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// With focus and outside touches allowed, a touch outside the popup dismisses it.
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Year index 1, month index 0, day index 4 give startYear+1, then 01 and 05,
				// zero-padded by %02d.
				mTextView.setText(String.format("%d-%02d-%02d", startYear + wv_year.getCurrentItem(),
						wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1));
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/** 按选中的年月重建日滚轮, 保留仍然有效的日 */
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		// Clearing first and setting day 1 keeps today's day and time from rolling the date into
		// the next month.
		c.clear();
		c.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		// The real length of that month, 29 for February in a leap year.
		int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[max];
		for (int i = 0; i < max; i++) {
			days[i] = (i + 1) + "日";
		}
		// Keeps the chosen day when it still exists, else the last day: index 30 moved to a 28-day
		// month becomes 27.
		int day = Math.min(wv_day.getCurrentItem(), max - 1);
		wv_day.setAdapter(new ArrayWheelAdapter<String>(days));
		wv_day.setCurrentItem(day, false);
	}
}
