/*
 * Wraps a required list of RetValue records in a BaseRes subclass; the list has no default, so
 * callers must supply it.
 */
package com.brilarix.app.tps.bean

data class ResRegister(
    var retValue: List<RetValue>
)  : BaseRes(){
    /**
     * The Any-typed fields default to a bare Any() instance, not null.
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
