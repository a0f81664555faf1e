/*
 * Scales dp by the display density without rounding: at density 2.0, dip2px(context, 8) returns
 * 16f.
 */
package com.brilarix.common.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp与像素换算
 */
public class DimensionPixelUtil {

	public static float dip2px(Context context, int dip) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
}
