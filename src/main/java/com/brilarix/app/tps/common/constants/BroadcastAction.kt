/*
 * Named broadcast actions: stop order alive, refresh order list, registration finished.
 */
package com.brilarix.app.tps.common.constants

enum class BroadcastAction {
    STOP_ALIVE,         // 停止订单的alive
    REFRESH_ORDER_LIST, // 刷新订单列表
    REGISTERED_FINISH,  // 注册结束
}
