/*
 * Document photo quality verdicts with Chinese descriptions; parsing falls back to NORMAL.
 */
package com.brilarix.app.tps.common.constants

enum class PhotoQuality(val desc: String) {
    NORMAL("正常"),
    BLUR("证件模糊"),
    DISLOCATION("证件照打印错位"),
    OTHER("其他");

    companion object {
        private val byDesc = PhotoQuality.values().map { it.desc to it }.toMap()
        /**
         * Matches the constant name, not desc, so "XYZ" or a description gives NORMAL.
         */
        fun fromName(name: String) = try {
            PhotoQuality.valueOf(name)
        } catch (e: Exception) {
            NORMAL
        }
    }
}
