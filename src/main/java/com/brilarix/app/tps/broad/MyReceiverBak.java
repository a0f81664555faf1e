/*
 * Routes JPush broadcasts by action. It reads the registration id and notification id. For custom
 * messages it builds an Intent for TabActivity carrying the payload. For opened notifications it
 * reports the open to JPush, parses the nested payload and builds an Intent aimed at LoginActivity
 * for L-0 or at WelcomePicActivity otherwise.
 */
package com.brilarix.app.tps.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.brilarix.app.tps.activity.LoginActivity;
import com.brilarix.app.tps.activity.TabActivity;
import com.brilarix.app.tps.activity.WelcomePicActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 自定义极光推送接收器 
 */  
public class MyReceiverBak extends BroadcastReceiver {  

    @Override  
    public void onReceive(Context context, Intent intent) {  
        Bundle bundle = intent.getExtras();  
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {   
            bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);  
                          
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {  
        	String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	Intent i = new Intent(context, TabActivity.class);  
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          	
            i.putExtra("message", message);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {  
            bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);  
                          
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {  
        	// Passing the message id lets JPush record that this notification was opened.
        	JPushInterface.reportNotificationOpened(context,bundle.getString(JPushInterface.EXTRA_MSG_ID));   
        	
        	String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	 
        	try {
    			// Same nested format as MyReceiver: the outer "message" value is a JSON string
    			// parsed again. Parse errors are printed and the broadcast is otherwise ignored.
    			JSONObject json = new JSONObject(message);
    			String jsonstr = json.getString("message");
    			JSONObject jsobject = new JSONObject(jsonstr);
    			
    			String messageType = jsobject.getString("messageType");

    				// Only L-0 targets LoginActivity, and that Intent carries no payload. Every
    				// other type goes to WelcomePicActivity with the raw message attached.
    				if (messageType.equals("L-0"))
    	        	{
    	        		   Intent i = new Intent(context, LoginActivity.class);  
    	                   i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	        	}
    	        	else
    	        	{
    	        		   Intent i = new Intent(context, WelcomePicActivity.class);  
    	                   i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);          	
    	                   i.putExtra("message", message);
    	        	}
    		
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}

        }

    }  

}
