/*
 * Counts down once a second, reading the remaining time for its position from MyApplication and
 * showing it as hours, minutes and seconds until the value reaches zero.
 */
package com.brilarix.app.tps.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimeTextView extends TextView implements Runnable{
	
	private int position;
	
	public void setPosition(int position){
		this.position = position;
	}

	public TimeTextView(Context context) {
		this(context, null);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The first tick comes one second after construction, so setPosition must be called before
		// then, or position 0 is read.
		postDelayed(this, 1000);
	}

	@Override
	public void run() {		
		long timedifference = MyApplication.get(position, "tradeState", "nowServerTime");
		String mistiming = null;
		long hour,minute,second;
		// Treats the value as milliseconds: 3723000 splits into 1:2:3, with no zero padding.
		if(timedifference>0){
			hour = timedifference/(1000*60*60);
			minute = timedifference/(1000*60)-60*hour;
			second = timedifference/(1000)-60*60*hour-60*minute;	
			mistiming = "剩余确认承运时间:"+hour+":"+minute+":"+second;
		}
		setText(mistiming);
		// At zero or below, the text is cleared and no further tick is scheduled.
		if (timedifference>0){
			postDelayed(this, 1000);
		}
	
	}

}
