package com.brilarix.app.tps.Interface;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view view
	 */
	void setViewPager(ViewPager view);

	/**
	 * Bind the indicator to a ViewPager.
	 * 
	 * @param view view
	 * @param initialPosition initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);
	
	/**
	 * Set the current page of both the ViewPager and indicator.
	 * 
	 * @param item item
	 */
	void setCurrentItem(int item);
	
	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	/**
	 * Notify the indicator that the fragment list has changed.
	 */
	void notifyDataSetChanged();
}
