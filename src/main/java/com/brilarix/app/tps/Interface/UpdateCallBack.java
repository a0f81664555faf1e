/*
 * Single no-argument callback used to signal that an update happened.
 */
package com.brilarix.app.tps.Interface;

/**
 * <p>类功能说明<br>
 * 更新回调
 */
public interface UpdateCallBack {
	void callback();
}
