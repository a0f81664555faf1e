/*
 * Holds one attachment string, nullable and empty by default.
 */
package com.brilarix.app.tps.bean

data class ResImg(
    var attachStr: String? = ""
)
