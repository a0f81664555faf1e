package com.brilarix.app.tps.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.brilarix.app.tps.constant.ConstantDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期转换与显示
 */
public class DateUtils {

	private static final String[] WEEK_DAYS = { ConstantDate.SUNDAY, ConstantDate.MONDAY, ConstantDate.TUESDAY,
			ConstantDate.WEDNESDAY, ConstantDate.THURSDAY, ConstantDate.FRIDAY, ConstantDate.SATURDAY };

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的字符串转换为日期, 不能解析时返回null
	 */
	public static Date convertStringToDate(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 相差天数为0、1、2时显示今天、明天、后天, 否则显示星期几
	 * @param days 目标日期与今天相差的天数
	 * @param dayOfWeek 目标日期的Calendar.DAY_OF_WEEK
	 */
	public static String showDateDetail(int days, int dayOfWeek) {
		switch (days) {
		case 0:
			return ConstantDate.TODAY;
		case 1:
			return ConstantDate.TOMORROW;
		case 2:
			return ConstantDate.AFTER_TOMORROW;
		default:
			return WEEK_DAYS[dayOfWeek - 1];
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为 "HH:mm" */
	public static String translateTime(String date) {
		Date d = convertStringToDate(date);
		return d == null ? "" : new SimpleDateFormat("HH:mm").format(d);
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为 "M月d日" */
	public static String translateTimeDay(String date) {
		Date d = convertStringToDate(date);
		return d == null ? "" : new SimpleDateFormat("M月d日").format(d);
	}

	/**
	 * 弹出日期选择框, 选定的日期以"yyyy-MM-dd"写入textView
	 */
	public static void setDate2(Activity activity, final TextView textView) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, dayOfMonth);
				textView.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
