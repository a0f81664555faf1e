package com.brilarix.app.tps.activity;

/**
 * @ClassName CataA
 * @Description 静态计数值
 */
public class CataA {
	/**
	 * Shared mutable counter with no synchronization; starts at zero.
	 */
	public static int num=0;
}
