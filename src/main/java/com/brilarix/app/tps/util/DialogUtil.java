/*
 * Shows AlertDialog pickers that write the user's choice into a TextView. Each method builds and
 * shows its dialog at once, and the result arrives later through click listeners. Those listeners
 * capture the arrays and views passed in, so they must stay usable until the dialog closes. The
 * single-choice forms write on tap, while the multi-choice form writes only when the confirm
 * button is pressed.
 */
package com.brilarix.app.tps.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 
 * 类描述:
 * 对话框工具类
 * 
 *
 */
public class DialogUtil {
	/**
	 * 
	 * 方法详细描述：显示普通单选对话框
	 * @param context	上下文
	 * @param title 	title标签
	 * @param list		数据源
	 * @param tv
	 */
	public static void showDialogList(final Context context, String title, final String[] list, final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);// 标题
		builder.setItems(list, new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped position in list, so the shown text is exactly the tapped
				// entry.
				String itm = list[which];
				tv.setText(itm);// TextView在点击后显示所选条目
			}
		});
		builder.show();

	}
	/**
	 * 
	 * 方法详细描述：显示单选对话框，选中后显示list2中对应位置的文字
	 * @param context	上下文
	 * @param title		title名称
	 * @param list		显示的选项
	 * @param list2		选中后显示的文字
	 * @param tv
	 */
	public static void showDialogList(final Context context, String title, final String[] list, final String[] list2, final TextView tv) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);// 标题
		builder.setItems(list, new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				//list[which]说明： 存放的是选择的是什么
				//list2[which]说明： 根据不同的选择显示不同字符串
				String itm = list2[which];
				tv.setText(itm);// TextView在点击后显示所选条目
				}
			});
		builder.show();

	}
	/**
	 * 
	 * 方法详细描述：显示单选对话框，并根据所选位置切换rl和sl的显示状态
	 * @param context
	 * @param title
	 * @param list
	 * @param tv
	 * @param rl
	 * @param sl
	 */
	
	public static void showDialogList(final Context context, String title, final String[] list, final TextView tv,final  RelativeLayout rl ,final ScrollView sl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);// 标题
		builder.setItems(list, new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				String itm = list[which];
				// Position 0 shows rl and hides sl, position 1 hides rl and shows sl, and position
				// 2 shows both. Any higher position leaves both views as they were but still sets
				// the text.
				if(which==2){
					rl.setVisibility(View.VISIBLE);
					sl.setVisibility(View.VISIBLE);
				}else if(which==1){
					rl.setVisibility(View.GONE);
					sl.setVisibility(View.VISIBLE);
				}else if(which==0){
					rl.setVisibility(View.VISIBLE);
					sl.setVisibility(View.GONE);
				}
				tv.setText(itm);// TextView在点击后显示所选条目
			}
		});
		builder.show();

	}
	
	
	/**
	 * 
	 * 方法详细描述:显示多选对话框
	 * @param context 		上下文
	 * @param title			title名称
	 * @param list			需要显示的集合数据
	 * @param tv
	 */
	public static void showDialogCheckBoxList(final Context context, String title, final String[] list,
			final TextView tv) {
		/* defaultSelectedStatus[i]的初始值执行默认是否选中的设置 */
		final boolean defaultSelectedStatus[] = new boolean[list.length];
		for (int i = 0; i < list.length; i++) {
			defaultSelectedStatus[i] = false;
		}
		final StringBuilder sb = new StringBuilder();
		sb.delete(0, list.length);//清空sb
		String strs=(tv.getText()).toString();
		// TextView中已包含的条目默认选中
		for(int i = 0;i<list.length;i++){
			// Preselection is a substring test on the current text, so an entry is checked
			// whenever its text appears anywhere, including inside a longer entry.
			int index = strs.indexOf(list[i]);
			if(index != -1){
				defaultSelectedStatus[i]=true;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMultiChoiceItems(list, defaultSelectedStatus, new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				// Keeps the array in step with the checkboxes, so the confirm handler reads the
				// latest ticks.
				defaultSelectedStatus[which] = isChecked;
			}
		});
		builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Example: with list {A, B, C} and A and C ticked, the text becomes "A,C,",
				// trailing comma included.
				for (int i = 0; i < list.length; i++) {
					if (defaultSelectedStatus[i])
						sb.append(list[i]+",");
				}
				tv.setText(sb.toString());
			}
		});
		// Cancel closes the dialog without touching tv, so its previous text stays.
		builder.setNegativeButton("取消",null);
		builder.show();

	}

}
