/*
 * Collects numeric parameters shared across the app: named numbers, tab positions, countdown
 * timings, an HTTP timeout and sleep lengths. Many fields are static but not final, so any code
 * can reassign them at run time. The final ones are compile-time constants and can serve as switch
 * case labels.
 */
package com.brilarix.app.tps.constant;

/**
 * 本类用来放一些数字参数.
 */
public class ConstantsParams {
	// 存放数字
	public static int resultCode_202 = 514;
	/**
	 * Non-final, so reading this field gives whatever value was last assigned, starting at 514.
	 */
	public static int number_40 = 40;
	public static int number_50 = 50;
	public static int number_1000 = 1000;
	public static int number_60 = 60;
	public static int number_10 = 10;
	public static int number_20 = 20;

	public static int number_24 = 24;
	public static int number_30 = 30;
	public static int number_3600 = 3600;
	public static int number_100000 = 100000;

	
	/**
	 * These number fields are also reassignable, because they lack final.
	 */
	public static int number_100 = 100;
	public static int number_150 = 150;
	public static int number_220 = 220;
	public static final int oldSeconds = 1000000;
	public static int number_90 = 90;
	public static int number_80 = 80;
	public static int number_70 = 70;
	/**
	 * The total of 60000 divided by the step of 1000 gives 60 ticks. Changing either field changes
	 * the tick count.
	 */
	public static int countDownTime = 60000;// 总时间
	public static int countDownTimer = 1000;// 倒计时

	/**
	 * 地址选择框有几组选择
	 */
	public static final int areaPickWheelDialogColNumber = 3;
	/**
	 * numberEight:8
	 */
	public static final int numberEight = 8;
	/**
	 * 选择的位置为2
	 */
	public static final int tabThirdFragment = 2;
	/**
	 * 选择的位置为4
	 */
	public static final int tabFifthFragment = 4;
	/**
	 * 选择的位置为3
	 */
	public static final int tabFourthFragment = 3;
	/**
	 * 选择的位置为1
	 */
	public static final int tabSecondtFragment = 1;
	/**
	 * 选择的位置为0
	 */
	public static final int tabFirstFragment = 0;
	/**
	 * tabFragmengLength:5
	 */
	public static final int tabFragmengLength = 5;
	/**
	 * numberOne:1
	 */
	public static final int numberOne = 1;

	/**
	 * numberEleven:11
	 */
	public static final int numberEleven = 11;

	/**
	 * numberZero:0
	 */
	public static final int numberZero = 0;

	/**
	 * numberTwo:2
	 */
	public static final int numberTwo = 2;

	/**
	 * numberThree:3
	 */
	public static final int numberThree = 3;

	/**
	 * numberFour:4
	 */
	public static final int numberFour = 4;

	/**
	 * numberFive:5
	 */
	public static final int numberFive = 5;

	/**
	 * numberSix:6
	 */
	public static final int numberSix = 6;

	/**
	 * numberSeven:7
	 */
	public static final int numberSeven = 7;

	/**
	 * numberNine:9
	 */
	public static final int numberNine = 9;

	/**
	 * numberTen:10
	 */
	public static final int numberTen = 10;

	/**
	 * numberTwelve:12
	 */
	public static final int numberTwelve = 12;

	/**
	 * numberFifTeen:15
	 */
	public static final int numberFifTeen = 15;

	/**
	 * 发送post请求的链接超时时间：这里是30s
	 */
	public static final int HTTP_CONFIG_TIMEOUT = 30000;

	/**
	 * Sleep lengths rise from 100 to 3000. Passed to Thread.sleep, which takes milliseconds, they
	 * span 0.1 s to 3 s.
	 */
	public static final int THREAD_SLEEP_100 = 100;
	public static final int THREAD_SLEEP_500 = 500;
	public static final int THREAD_SLEEP_1000 = 1000;
	public static final int THREAD_SLEEP_2000 = 2000;

	public static final int THREAD_SLEEP_3000 = 3000;
}
