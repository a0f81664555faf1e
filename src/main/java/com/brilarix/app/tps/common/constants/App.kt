/*
 * Application subclass that stores itself in a static holder on creation and starts the push
 * library.
 */
package com.brilarix.app.tps.common.constants

import android.app.Application
import cn.jpush.android.api.JPushInterface

/**
 * 应用程序入口: 保存应用实例, 启动推送服务
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        JPushInterface.init(this)
    }

    companion object {
        /**
         * lateinit, so calling getApplication before onCreate has run throws.
         */
        private lateinit var application: App

        @JvmStatic
        fun getApplication(): App = application
    }
}
