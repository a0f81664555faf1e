/*
 * Counts down from a given hour, minute and second on a new background thread and sends the
 * remaining time to the supplied Handler once a second as a zero-padded "HH:MM:SS" string. The
 * three counters are instance fields that the thread reads and decrements, and countDownLatch
 * writes them just before starting that thread.
 */
package com.brilarix.app.tps.Interface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CountdownInvoke {
	// 时
	int hh = 0;
	// 分
	int mm = 0;
	// 秒
	int ss = 0;
	
	//上下文对象
	Context context;
	
	Handler handler;
      
	/**
	 * @MethodName countDownLatch
	 * @Description 倒计时，每秒通过handler发送一次时间字符串
	 * @param context  上下文对象
	 * @param hour 时
	 * @param min 分
	 * @param second 秒
	 * @param handler 上下文处理句柄
	 */
	public void countDownLatch(Context context,int hour,int min,int second,Handler handler){
		this.hh=hour;
		this.mm=min;
		this.ss=second;
		this.context=context;
		this.handler=handler;
		// The thread only posts Messages, so the Handler's own thread decides where the strings
		// are used.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
                try {  
                	
                    // The loop ends once the hours drop to -1: from 0,0,1 it sends "00:00:01",
                    // then "00:00:00", then the seconds roll to -1 and borrow down to hours -1. If
                    // any argument starts negative, nothing is sent.
                    while (hh >= 0 & mm >= 0 & ss >= 0) {  
                    	// A new Message is built each pass because the previous one may still be
                    	// waiting in the Handler's queue.
                    	Message msg = new Message();
                    	// Each part under 10 gets a leading "0", so 1,5,30 gives "01:05:30". Hours
                    	// of 100 or more print in full.
                    	if (hh < 10) {
                    		if (mm < 10) {
                    			if (ss < 10) {
                    			msg.obj = "0" + hh + ":" + "0" + mm + ":" + "0" + ss;
                    			} else {
                    			msg.obj = "0" + hh + ":" + "0" + mm + ":" + ss;
                    			}
                    		} else {
                    			if (ss < 10) {
                    			msg.obj = "0" + hh + ":" + mm + ":" + "0" + ss;
                    			} else {
                    			msg.obj = "0" + hh + ":" + mm + ":" + ss;
                    			}
                    		}
                    	} else {
                    		if (mm < 10) {
                    			if (ss < 10) {
                    			msg.obj = hh + ":" + "0" + mm + ":" + "0" + ss;
                    			} else {
                    			msg.obj = hh + ":" + "0" + mm + ":" + ss;
                    			}
                    		} else {
                    			if (ss < 10) {
                    			msg.obj = hh + ":" + mm + ":" + "0" + ss;
                    			} else {
                    			msg.obj = hh + ":" + mm + ":" + ss;
                    			}
                    		}
                    	    }
                        // Only obj is set, so the receiver must read obj as the String.
                        handler.sendMessage(msg);
                        //线程休眠  
                        Thread.sleep(1000);  
                        //秒数  
                        ss--;  
                        //判断秒数是否小于0
                        if (ss < 0) {
                        	//分钟--
                        	mm--;
                        	//将秒数改为59秒
                        	ss = 59;
                        	//判断分钟是否小于0
                            if (mm < 0) { 
                            	//小时--
                            	hh--;
                            	//重置时间为59分钟
                            	mm=59;                      
                            }
                        }                    
                 }
            } catch (Exception e) {  
                // An interrupt during sleep lands here and ends the countdown without a final
                // message.
                e.printStackTrace();  
            }
				
			}
		}).start();

		
	}
}
