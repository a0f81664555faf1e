/*
 * Lists user-info exception states, each with a description; lookups go by description through map
 * or by constant name through formName.
 */
package com.brilarix.app.tps.bean

enum class UserInfoExceptionState(val desc: String) {
    NORMAL("正常认证"),
    BLUR("驾驶证模糊"),
    DISLOCATION("驾驶证打印错位"),
    WITHOUT_LICENSE("无驾驶证"),
    OTHER("其他");

    companion object {
        val map = values().map { it.desc to it }.toMap()

        /**
         * Returns NORMAL when no constant matches, e.g. "blur", because valueOf is case-sensitive.
         */
        fun formName(name: String): UserInfoExceptionState {
            return try {
                valueOf(name)
            } catch (e: Exception) {
                NORMAL
            }
        }
    }
}
