package com.brilarix.app.tps.bean

/**
 * Describe: 车辆还管通用返回类
 *
 */
data class ResUnbindCar(var code : String = "", var errorMsg : String = "") : BaseRes()
