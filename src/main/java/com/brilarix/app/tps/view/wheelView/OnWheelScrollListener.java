package com.brilarix.app.tps.view.wheelView;

import com.brilarix.app.tps.view.customview.WheelView;

/**
 * 滚动的消息
 */

public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 * 
	 * @param wheel
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 停止滚动
	 * 
	 * @param wheel
	 */
	void onScrollingFinished(WheelView wheel);
}
