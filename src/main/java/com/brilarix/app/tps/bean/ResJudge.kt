/*
 * Holds a judge result's status and error message, both nullable and empty by default.
 */
package com.brilarix.app.tps.bean

data class ResJudge(
    var status: String? = "",
    var errMsg: String? = ""
)
