/*
 * Holds the text fields from the front of an identity card, each as a mutable string.
 */
package com.brilarix.app.tps.bean

/**
 * Every field defaults to an empty string, so it can be built with no arguments.
 */
data class IdCardFrontInfo(
    var direction: String = "",
    var wordsResultNumber: String = "",
    var address: String = "",
    var idNumber: String = "",
    var birthday: String = "",
    var name: String = "",
    var gender: String = "",
    var ethnic: String = "",
) : BaseBean(){}
