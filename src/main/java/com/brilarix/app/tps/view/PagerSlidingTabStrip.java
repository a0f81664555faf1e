package com.brilarix.app.tps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * ViewPager的标签条
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 标签以图标或自定义视图显示时由适配器实现
	 */
	public interface IConTabProvider {
		int getPageIconResId(int position);
		View getPageView(int position);
	}

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
