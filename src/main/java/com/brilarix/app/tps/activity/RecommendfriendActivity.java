/*
 * Lets the user recommend a friend by phone number, either typed in or picked from the contacts
 * app. A TextWatcher enables the confirm button only while the trimmed text has eleven characters.
 * On click, the number is checked against a mobile-number pattern and, if it passes, is POSTed as
 * JSON together with the saved token and the device id from IApplication. The HTTP callbacks only
 * post messages to mHandler. mHandler shows a timeout toast, or sends the user to LoginActivity
 * when the server reports a missing token.
 */
package com.brilarix.app.tps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilarix.app.tps.R;
import com.brilarix.app.tps.app.BaseActivity;
import com.brilarix.app.tps.app.IApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendfriendActivity extends BaseActivity implements
		View.OnClickListener {
	private Button recommended_friend_return;// 返回按钮
	private Button recommend_friend_fast;// 快速添加请通讯录
	private Button recommend_friend_determine;// 确定推荐好友
	private EditText recommend_friend_phone;// 好友电话

	private IApplication iapp;

	@Override
	public void loadXml() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.recommend_friend);
	}

	@Override
	public void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	public void init() {
		iapp = (IApplication) getApplication();
		recommended_friend_return = (Button) findViewById(R.id.recommended_friend_return);
		recommend_friend_fast = (Button) findViewById(R.id.recommend_friend_fast);
		recommend_friend_determine = (Button) findViewById(R.id.recommend_friend_determine);
		recommend_friend_phone = (EditText) findViewById(R.id.recommend_friend_phone);
		recommended_friend_return.setOnClickListener(this);
		recommend_friend_fast.setOnClickListener(this);
		recommend_friend_determine.setOnClickListener(this);
		// setOnClickListener marks a view clickable, so the button is disabled only after its
		// listener is set; it stays disabled until eleven characters are entered.
		recommend_friend_determine.setClickable(false);
		//文本框的监听
		recommend_friend_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field itself, trimmed, so surrounding spaces do not count toward the
				// eleven characters; setSelected switches the button's drawable state to match.
				String phone_text = recommend_friend_phone.getText().toString().trim();
				if(phone_text.length() == 11){
					recommend_friend_determine.setClickable(true);
					recommend_friend_determine.setSelected(true);
				}else{
					recommend_friend_determine.setClickable(false);
					recommend_friend_determine.setSelected(false);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Disables the button before every edit, so only the length check that follows can
				// enable it again.
				recommend_friend_determine.setClickable(false);
				recommend_friend_determine.setSelected(false);			
			}
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
	}

	@Override
	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recommended_friend_return:
			this.finish();
			break;
		case R.id.recommend_friend_fast:
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the one onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.recommend_friend_determine:
			String phone = recommend_friend_phone.getText().toString().trim();
			// 验证合法性
			if (validation(phone)) {
				// getPushUserlId supplies the value sent as the device number.
				getRecommendPost(phone,iapp.getPushUserlId());
			}

			break;
		}
	}

	// 点击通讯录获取
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// data.getData() is the URI of the chosen contact; only its first row is read, and
			// setText fires the TextWatcher, so the button state follows the picked number.
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				Cursor cur = getContentResolver().query(contactData, null, null,
						null, null);
				if (cur.moveToFirst()) {
					recommend_friend_phone.setText(getContactPhone(cur));
				}
				cur.close();

			}
			break;
		}
	}

	@SuppressWarnings("unused")
	private String getContactPhone(Cursor cursor) {

		// HAS_PHONE_NUMBER on the picked contact row decides whether the phone table is queried at
		// all; otherwise the empty string is returned.
		int phoneColumn = cursor.getColumnIndex(
				ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);

		int phoneNum = cursor.getInt(phoneColumn);

		String result = "";

		if (phoneNum > 0) {

			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);

			String contactId = cursor.getString(idColumn);

			// 获得联系人电话的cursor

			Cursor phone = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,

					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="

					+ contactId, null, null);

			if (phone.moveToFirst()) {

				// Walks every number of the contact and overwrites result each time, so the last
				// number in cursor order is returned.
				for (; !phone.isAfterLast(); phone.moveToNext()) {

					int index = phone.getColumnIndex(

					ContactsContract.CommonDataKinds.Phone.NUMBER);

					phone.getColumnIndex(

					ContactsContract.CommonDataKinds.Phone.TYPE);

					String phoneNumber = phone.getString(index);

					result = phoneNumber;

				}

				if (!phone.isClosed()) {

					phone.close();

				}

			}

		}

		return result;

	}

	@Override
	public void setData() {

	}

	@Override
	public void setOther() {

	}

	@SuppressLint("HandlerLeak") 
	private  Handler mHandler = new Handler(){
		// what 0 carries the raw response JSON under "result"; what 1 means no usable response
		// arrived.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0://请求结果
				String result = msg.getData().getString("result");
				try {
					JSONObject json = new JSONObject(result);// 结果集
					
					// Only a false resultFlag with failureReason MOBILE_TOKENIDISNULL leads to
					// logout; any other result changes nothing. A false flag with no failureReason
					// makes getString throw, and the catch prints it.
					if (!json.getBoolean("resultFlag") && json.getString("failureReason").toString().equals("MOBILE_TOKENIDISNULL")) {//tokenid为空或者失效跳转到登录界面
						// 清空手机的偏好设置
						removePrenfrence();
						
						 Intent close = new Intent();
		                 close.setAction("cn.abel.action.broadcast");
		                 close.putExtra("action", "已注销");
						Intent intent2 = new Intent( RecommendfriendActivity.this,LoginActivity.class);
						startActivity(intent2);
						RecommendfriendActivity.this.finish();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			case 1://错误提示
				Toast.makeText(RecommendfriendActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * 验证手机号
	 * @param phone 手机号
	 * @return 验证结果
	 */
	private boolean validation(String phone) {
		boolean result = true;
		// Accepts 11 digits starting with 13, 14, 17 or 18, or with 15 followed by any digit
		// except 4; a number starting 154 is rejected.
		String regex = "^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(14[0-9]))\\d{8}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phone);
		// Empty input gets its own message, and anything else that fails the length or pattern
		// check gets the format message, so at most one toast is shown.
		if (phone == null || phone.equals("")) {
			Toast.makeText(RecommendfriendActivity.this, "手机号不能为空",Toast.LENGTH_LONG).show();
			result = false;
		} else if (phone.length() != 11 || !m.matches()) {
			Toast.makeText(RecommendfriendActivity.this, "手机号格式错误",Toast.LENGTH_LONG).show();
			result = false;
		}
		return result;
	}
	 /**
			 * 推荐好友信息获取推荐码
			 * 
			 */
			private void getRecommendPost(String phone,String userid) {

				try {
					HttpUtils http = new HttpUtils();
					RequestParams params = new RequestParams();// 请求参数
					JSONObject obj = new JSONObject();
					JSONObject aMap = new JSONObject();
					//1.获取tokenid
					SharedPreferences sp = getSharedPreferences("settings", 0);
					// A missing token yields null, and org.json's put removes a key whose value is
					// null, so tokenid is then left out of the body.
					String tokenid= sp.getString("tokenid",null);
					//2.加上请求参数
					aMap.put("tokenid", tokenid);//tokenid
					aMap.put("telephoneNumber", phone);//手机
					aMap.put("devicenumber", userid);//设备号
					
					// The body wraps the three fields in requestEntity, and type names the server
					// operation.
					obj.put("requestEntity", aMap);
					obj.put("type", "TPS_GENPWDCODE_MOBILE");
					
					params.setBodyEntity(new StringEntity(obj.toString()));
					params.setContentType("application/json;charset=UTF-8");
					
					// A 30000 ms timeout; a request that runs past it ends in onFailure.
					http.configTimeout(30000);//设置加载数据的超时时间
					http.send(
							HttpRequest.HttpMethod.POST,
							"http://tpsmsg.example/msg/webservice/forwardTpsServer/dealForwardMesssage",
						params, new RequestCallBack<String>() {
							public void onStart() {

							}

							public void onLoading(long total, long current,
									boolean isUploading) {
							}

							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								
								// A null body counts as a connection error; any non-null body goes
								// to the handler as what 0 for parsing.
								if(result == null){//服务器连接错误
									mHandler.sendEmptyMessage(1);//错误	
								}else{									
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("result", result);
									msg.setData(bundle);
									msg.what = 0;
									mHandler.sendMessage(msg);
								}
							
							}

							public void onFailure(HttpException error,
									String msg) {// 网络连接读取失败或者连接超时
								mHandler.sendEmptyMessage(1);
											    
							}

						});
			    } catch (Exception e) {
			   	 
			        // Errors while building the request, such as JSONException or
			        // UnsupportedEncodingException from StringEntity, take the same path as a
			        // network failure.
			        mHandler.sendEmptyMessage(1);
			   	 
				    e.printStackTrace();
			    }

			}
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
			        // Back on key-down finishes explicitly, and the event is still passed on to
			        // the superclass.
			        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			            finish();
			        }
			        return super.onKeyDown(keyCode, event);
			    }
}
