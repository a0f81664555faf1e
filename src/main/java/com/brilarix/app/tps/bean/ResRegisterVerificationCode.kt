/*
 * Wraps a required list of nested RetValue records in a BaseRes subclass, with no default for the
 * list.
 */
package com.brilarix.app.tps.bean

data class ResRegisterVerificationCode(
    var retValue: List<RetValue>
)  : BaseRes(){
    /**
     * Strings default to empty and Any-typed fields to a plain Any() instance.
     */
    data class RetValue(
        var errCode: Any = Any(),
        var errId: Any = Any(),
        var errMsg: String = "",
        var retMapValue: Any = Any(),
        var retStatus: String = "",
        var retValue: String = "",
        var tokenCode: String = ""
    )
}
