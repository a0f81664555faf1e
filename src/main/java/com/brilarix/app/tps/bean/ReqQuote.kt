/*
 * Holds a quote request; the bidding model defaults to "JJ" unless set.
 */
package com.brilarix.app.tps.bean

data class ReqQuote(
    var quotationNumber: String = "",
    var remarks: String = "",
    var biddingmodel: String = "JJ",
    var price: String = "",
    var accept: String = ""
)
