package com.brilarix.app.tps.common.constants

// API地址
enum class ApiEndpoint(val url: String = "", val timeOut: Long?=null) {
    // 基础模块
    DRIVER_INFORMATION_QUERY,   // 查询用户信息
    /**
     * Only these two entries set a url and timeout; every other entry keeps the empty url and null
     * timeout defaults.
     */
    SUBMIT_USER_INFO("addDriverInformation", 25),    // 认证，提交用户信息

    SUBMIT_CAR_INFO("vehicleSideAdd", 30),           // 车辆挂靠，提交车辆信息
    VEHICLENO_CERTIFIED_QUERY,
    DRIVER_CHECK_MOBILE,        // 验证手机号码
    DRIVER_INFORMATION_MOBILE_UPDATE, // 更改手机号码
    ISVEHICLENO_QUERY,          // 车牌查询
    VEHICLE_BASIC_QUERY,        // 查询车辆基本资料
    VEHICLE_UPLOADLIST_QUERY,   // App查询所有上传资料
    PERMISSION_ADJUST,          // 权限调整
    PRICE_PLAN_SHOW,            // 查询价格方案
    INTENTIONLINE_QUERY,        // 查询微信号等信息
    INTENTIONLINE_ADD,          // 保存微信号等信息
    QUERYSTARTUPPAGE,           // 查询启动页
    ;
}
