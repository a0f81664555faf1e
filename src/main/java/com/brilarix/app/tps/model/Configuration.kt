package com.brilarix.app.tps.model

import com.brilarix.app.tps.BuildConfig
import com.brilarix.app.tps.R
import com.brilarix.app.tps.common.util.AppContextHolder
import com.brilarix.app.tps.common.util.PrefUtils

/**
 * 服务器地址与构建配置
 */
object Configuration {
    /** 调试版：登录页可进入地址配置 */
    val debug = BuildConfig.DEBUG

    /** 统计只在正式版开启 */
    val uMengEnable = !debug

    var TPS_HOST = ""
        private set

    var RDS_HOST = ""
        private set

    init {
        checkBuildType()
    }

    /**
     * 按构建类型取地址：调试版用地址配置页存下的 url / rdsUrl（未配置时用本地测试地址），正式版用正式地址
     */
    fun checkBuildType() {
        val context = AppContextHolder.getAppContext()
        if (debug) {
            TPS_HOST = PrefUtils.getString("url", context.getString(R.string.test_url_local))
            RDS_HOST = PrefUtils.getString("rdsUrl", context.getString(R.string.test_url_local_rds))
        } else {
            TPS_HOST = context.getString(R.string.production_url)
            RDS_HOST = context.getString(R.string.rds_production_url)
        }
    }
}
