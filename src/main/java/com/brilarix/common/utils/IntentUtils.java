/*
 * Static helpers that hand common actions (wireless settings, APK install, dialing, browsing, SMS,
 * email) to other apps by building an implicit Intent and calling startActivity on the given
 * Context. The confirm dialogs inflate the same layout, prefill its number field from a View's
 * tag, and on OK pass the edited text to call or sendMessage. The View-based overloads read a
 * String tag and delegate to the String versions, which skip null or blank input instead of
 * launching anything.
 */
package com.brilarix.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilarix.lib.R;

import java.io.File;

public class IntentUtils {
	/**
	 * 打开网络设置界面
	 */
	public static void openNetSetting(Context context) {
		// The category is added explicitly so the intent matches settings screens that declare the
		// default category.
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		context.startActivity(intent);
	}
	
	/**
	 * 安装一个apk文件
	 * 
	 * @param context
	 * @param apkPath
	 */
	public static void installApk(Context context, String apkPath) {
		installApk(context, new File(apkPath));
	}

	/**
	 * 安装一个apk文件
	 * 
	 * @param context
	 * @param apkfile
	 */
	public static void installApk(Context context, File apkfile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The MIME type is what routes this to the package installer; setDataAndType is used
		// because calling setData and setType separately would each clear the other.
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 拨打电话
	 * 
	 * @param context
	 * @param number
	 */
	public static void callPhoneDail(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still presses
		// call.
		Uri uri = Uri.parse("tel:" + number);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(intent);
	}

	/**
	 * 拨打电话(直接拨号)
	 * 
	 * @param context
	 * @param number
	 */
	public static void callPhone(Context context, String number) {
		Uri uri = Uri.parse("tel:" + number);
		// ACTION_CALL places the call at once, so the app needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		context.startActivity(intent);
	}

	/**
	 * 打开默认浏览器
	 * 
	 * @param context
	 *            对象
	 * @param url
	 *            地址
	 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The URL is passed unchecked; whatever app handles its scheme opens it.
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}
	/**
	 * 拨打电话确定框
	 * @param ct
	 */
	public static void callConfirm(final Context ct,final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		final EditText et_tel;
		LayoutInflater factory = LayoutInflater.from(ct);
		// The layout must contain tv_title and et_tel, which are looked up below.
		final View textEntryView = factory.inflate(R.layout.common_dialog_callconfirm, null);
		builder.setView(textEntryView);
		TextView tv_title = ((TextView) textEntryView.findViewById(R.id.tv_title));
		tv_title.setText(ct.getResources().getString(R.string.string_input_tel));
		et_tel =(EditText) textEntryView.findViewById(R.id.et_tel);
		// A null tag or an empty tag string both give an empty field, so the user types the number
		// in.
		et_tel.setText((view.getTag()==null||StringUtil.isNullOrEmpty(view.getTag().toString())==true)?"":view.getTag().toString());
		
		et_tel.setFocusable(true);
		et_tel.setFocusableInTouchMode(true);
		// Focus is requested so typing can start in the number field as soon as the dialog opens.
		et_tel.requestFocus();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Goes through call(Context, String), so a blank field on OK does nothing.
				call(ct, CommonUtils.getViewStrValue(et_tel));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 拨打电话
	 * @param ct
	 * @param v 标签中保存电话号码的控件
	 */
	public static void call(final Context ct, View v) {
		// The tag must be a String or null; a tag of another type throws ClassCastException at
		// this cast.
		String tel = (String) v.getTag();
		call(ct, tel);
	}

	/**
	 * 拨打电话
	 * @param ct
	 * @param tel
	 */
    public static void call(final Context ct, String tel) {
		// A null or whitespace-only number, such as "  " which trims to "", is ignored silently;
		// the stored number itself is used untrimmed.
		if (null != tel && !"".equals(tel.trim())) {	
			// 用intent启动拨打电话
			Intent intent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + tel));
			ct.startActivity(intent);
		}
	}
    /**
	 * 发短信确定框
	 * @param ct
	 */
	public static void sendMessageConfirm(final Context ct,final View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ct);
		final EditText et_tel;
		LayoutInflater factory = LayoutInflater.from(ct);
		final View textEntryView = factory.inflate(R.layout.common_dialog_callconfirm, null);
		builder.setView(textEntryView);

		et_tel =(EditText) textEntryView.findViewById(R.id.et_tel);
		// Prefills the field the same way callConfirm does, from the view's tag.
		et_tel.setText((view.getTag()==null||StringUtil.isNullOrEmpty(view.getTag().toString())==true)?"":view.getTag().toString());
		et_tel.setFocusable(true);
		et_tel.setFocusableInTouchMode(true);
		et_tel.requestFocus();
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK sends the field text on, where a blank value is ignored.
				sendMessage(ct, CommonUtils.getViewStrValue(et_tel));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();

		// The title is set after show(); the change still appears since the dialog shows this same
		// inflated view.
		TextView tv_title = ((TextView) textEntryView.findViewById(R.id.tv_title));
		tv_title.setText(ct.getResources().getString(R.string.string_input_msg));
	}

	/**
	 * 发短信
	 * @param ct
	 * @param view 标签中保存电话号码的控件
	 */
	public static void sendMessage(final Context ct, View view) {
		String phone = (String) view.getTag();
		sendMessage(ct, phone);
	}

	/**
	 * 发短信
	 * @param ct
	 * @param phone
	 */
    public static void sendMessage(final Context ct, String phone) {
		if (null != phone && !"".equals(phone.trim())) {
			// The smsto: scheme opens a messaging app with this recipient and no body.
			Uri uri = Uri.parse("smsto:" + phone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			ct.startActivity(intent);
		}
	}
    /**
	 * 发送邮件
	 * @param ct
	 * @param v 标签中保存邮箱地址的控件
	 */
	public static void sendEmail(final Context ct, View v) {
		String toMail = (String) v.getTag();
		sendEmail(ct, toMail);
	}

	/**
	 * 发邮件
	 * @param ct
	 * @param toMail
	 */
    public static void sendEmail(final Context ct, String toMail) {
		if (null != toMail && !"".equals(toMail.trim())) {	
			Intent data = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes an array of addresses, so the single address is wrapped.
			String[] tos = { toMail };
			data.putExtra(Intent.EXTRA_EMAIL, tos);
			data.setType("text/html");
			// The chooser makes the user pick a mail client each time rather than falling to a
			// default.
			ct.startActivity(Intent.createChooser(data, "请选择邮件客户端"));
		}
	}
}
