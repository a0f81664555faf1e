/*
 * Stores the login response fields in preferences and keeps the username and password as
 * properties in a file in the app's files directory. Saving credentials runs on a new thread, so a
 * getUser call made right after saveUser may not see the new entry yet.
 */
package com.brilarix.app.tps.controller

import com.brilarix.app.tps.common.util.FilePathHelper
import com.brilarix.app.tps.common.util.PrefUtils
import com.brilarix.app.tps.http.returns.UserResult

/** 登录控制器 */
class LoginCtrl {
    private val fileName = "userInfo"

    /**
     * The file name is appended directly to the directory string, so the directory must already
     * end with a separator.
     */
    private fun getUserInfo(): String {
        // 含登录密码，调试包也只存应用私有目录，不放外部存储
        return FilePathHelper.getAppFilesDir() + fileName
    }

    /** 保存用户信息 */
    fun saveConfig(result: UserResult?) {
        // When result is null, every key is given a null value.
        PrefUtils.saveAll(
            mapOf(
                "keyPersonType" to result?.persontype,
                "keyToken" to result?.tokenid,
                "useType" to result?.useType,
                "keyCarNum" to result?.carNumber,
                "customerNumber" to result?.customerNumber,
                "driverCertifyStatus" to result?.driverCertifyStatus,
                "registerResource" to result?.registerResource
            )
        )
    }

    /** 保存登录用户名和密码 */
    fun saveUser(userName: String, pwd: String) {
        Thread {
            FilePathHelper.saveProperties(getUserInfo(), linkedMapOf(userName to pwd))
        }.start()
    }

    /** 读取本地登录用户名和密码 */
    fun getUser(): LinkedHashMap<String, String> {
        return FilePathHelper.loadProperties(getUserInfo())
    }
}
