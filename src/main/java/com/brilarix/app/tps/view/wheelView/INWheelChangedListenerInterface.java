/*
 * Callback a WheelView fires when its selected index moves from oldValue to newValue.
 */
package com.brilarix.app.tps.view.wheelView;

import com.brilarix.app.tps.view.customview.WheelView;

/**
 * 滚轮改变侦听器
 */

public interface INWheelChangedListenerInterface {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
