/*
 * Reads and writes the app's default SharedPreferences through the application context from
 * UiUtils. The key constants name the stored token, phone number and car number. Writes use apply,
 * so they reach storage in the background.
 */
package com.brilarix.app.tps.common.util

import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * SharedPreferences读写
 */
object PrefUtils {

    const val keyToken = "keyToken"

    const val keyPhoneNum = "keyPhoneNum"

    const val keyCarNum = "keyCarNum"

    private fun prefs(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(UiUtils.getContext())

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs().getString(key, defValue) ?: defValue

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    @JvmStatic
    fun setString(key: String, value: String) {
        prefs().edit().putString(key, value).apply()
    }

    /**
     * 一次保存多个值, 值为null的键被移除
     */
    @JvmStatic
    fun saveAll(values: Map<String, String?>) {
        // putString with a null value removes that key, so a null map entry deletes the stored
        // value in the same edit.
        prefs().edit().apply { values.forEach { (key, value) -> putString(key, value) } }.apply()
    }

    @JvmStatic
    fun clear() {
        prefs().edit().clear().apply()
    }
}
