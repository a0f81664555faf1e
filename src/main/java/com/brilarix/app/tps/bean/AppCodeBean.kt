/*
 * Holds an optional list of URL strings, null when not set.
 */
package com.brilarix.app.tps.bean

data class AppCodeBean(
        var urlList: MutableList<String>? = null
) : BaseBean()
