/*
 * Runs a countdown on a button, disabling it and showing the remaining seconds on each tick, then
 * making it clickable again with the text "获取" when time runs out.
 */
package com.brilarix.app.tps.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.brilarix.app.tps.constant.ConstantsParams;

/**
 * 功能说明: 发送短信倒计时
 *
 */
public class CountDownTimerUtils {
	/**
	 * 控件
	 */
	private Button button;
	
	/**
	 * 功能说明:获取验证码倒计时
	 *  @param millisInFuture   毫秒数
     *  @param countDownInterval   时间间隔
	 */
	public void countDownTimerGetCode(Context context, Button button , long millisInFuture,
            long countDownInterval) {
		// The inner timer reads this field, so a second call retargets any timer already running.
		this.button = button;
		CountDownForGetCode cd = new CountDownForGetCode(millisInFuture,countDownInterval);
		cd.start();
		
	}

	class CountDownForGetCode extends CountDownTimer {  
		public CountDownForGetCode(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override  
	    public void onFinish() {

			button.setClickable(true);
			button.setSelected(false);
			button.setEnabled(true);
			button.setText("获取");
	    }

		@Override  
	    public void onTick(long millisUntilFinished) {
	    	button.setClickable(false);
	    	button.setSelected(true);
	    	// Integer division by ConstantsParams.number_1000 drops the remainder, then one is
	    	// subtracted from the count shown.
	    	button.setText((millisUntilFinished / ConstantsParams.number_1000 - 1) + "秒");
	    	button.setEnabled(false);
	    	
	    }  
	}  
}
