/*
 * Holds fixed Chinese display labels: five words for days relative to today and seven weekday
 * names, Monday through Sunday.
 */
package com.brilarix.app.tps.constant;

public class ConstantDate {
	public static final String TODAY = "今天";// 今天
	public static final String YESTERDAY = "昨天";// 昨天
	public static final String TOMORROW = "明天";// 明天
	public static final String BEFORE_YESTERDAY = "前天";// 前天
	public static final String AFTER_TOMORROW = "后天";// 后天
	/**
	 * Weekday labels run from Monday first to Sunday last.
	 */
	public static final String MONDAY = "星期一";// MONDAY
	public static final String TUESDAY = "星期二";// TUESDAY
	public static final String WEDNESDAY = "星期三";// WEDNESDAY
	public static final String THURSDAY = "星期四";// THURSDAY
	public static final String FRIDAY = "星期五";// FRIDAY
	public static final String SATURDAY = "星期六";// SATURDAY
	public static final String SUNDAY = "星期日";// SUNDAY
}
