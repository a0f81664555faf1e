/*
 * Serializable record of a cancelled update's version code and name, defaulting to -1 and empty.
 */
package com.brilarix.app.tps.bean

data class CanceledUpdateInfo(
        /**
         * 取消更新 VersionCode
         */
        var versionCode: Int = -1,
        /**
         * 取消更新 VersionName
         */
        var versionName: String = "") : BaseBean() {
	companion object {
		private val serialVersionUID: Long = 4094749134814761181L
	}
}
