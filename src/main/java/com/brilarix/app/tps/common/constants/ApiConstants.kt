package com.brilarix.app.tps.common.constants

/** TPS 接口类型 */
object ApiConstants {
    /** 出发部门模糊查询 */
    const val QUERY_DEPARTURE_DEPT = "MOBILE_QUERY_DEPARTURE_DEPT"
}
