/*
 * Serializable base item with name, code and id, all defaulting to empty.
 */
package com.brilarix.app.tps.bean

open class BaseItem : BaseBean() {
	/**
	 * 项目名称
	 */
	var name = ""

	/**
	 * code
	 */
	var code = ""

	/**
	 * id
	 */
	var id = ""

}
