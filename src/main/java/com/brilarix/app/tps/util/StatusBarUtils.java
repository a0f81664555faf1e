package com.brilarix.app.tps.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 状态栏工具: 设置状态栏颜色和文字颜色
 */
public class StatusBarUtils {

    /**
     * @param darkText 状态栏文字是否用深色(浅色背景时)
     * @param colorRes 状态栏背景颜色资源
     */
    public static void setStatusBar(Activity activity, boolean darkText, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
