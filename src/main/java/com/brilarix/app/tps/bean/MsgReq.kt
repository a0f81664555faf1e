/*
 * A BaseReq subclass whose single field optType defaults to DETAIL.
 */
package com.brilarix.app.tps.bean

class MsgReq(var optType: String = "DETAIL") : BaseReq()
