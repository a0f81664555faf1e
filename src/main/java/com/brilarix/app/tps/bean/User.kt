/*
 * Holds a user's contact and licence fields as mutable properties with defaults.
 */
package com.brilarix.app.tps.bean

data class User(
    var contacts: String="",
    var contactsAddress: String="",
    var identityCard: String="",
    var mobile: String="",
    var drivinLicenseType: String="",
    var input: String="Y",
    var mode: String="",
    var remark: String="",
    var active: String="",
    var paths: MutableList<String>? = arrayListOf()
):BaseBean()
