/*
 * Lenient string conversions, plus a date-format rewrite and a plate-pattern check. Each converter
 * catches any parse failure and returns zero, or the current time for dates, so callers never see
 * an exception.
 */
package com.brilarix.app.tps.util

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.toDoubleOrZero(): Double {
    return try {
        toDouble()
    } catch (e: Exception) {
        0.0
    }
}

fun String.toFloatOrZero(): Float {
    if (isBlank()) {
        return 0f
    }

    return try {
        toFloat()
    } catch (e: Exception) {
        0f
    }
}

fun String.toChineseDateTime(): String {
    val format = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
    return try {
        format.format(
            when (this.length == 19) {
                true -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this)
                else -> SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(this)
            }
        )
    } catch (ignore: Exception) {
        // Input that cannot be parsed is shown as the current time, not as an error.
        format.format(Date())
    }
}

/**
 * 是否为车牌号格式（新能源车牌及普通车牌）
 */
fun String.isLicensePlate(): Boolean {
    val regex =
        "^([冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新京军空海北沈兰济南广成使领][a-zA-Z](([DF](?![IO])[A-Z0-9][0-9]{4})|([0-9]{5}[DF])))\$|^[冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新京军空海北沈兰济南广成使领A-Z]{1}[a-zA-Z0-9]{5}[a-zA-Z0-9挂学警港澳]{1}\$"
    return regex.toRegex().matches(this)
}

/**
 * Both zero returns use valueOf(0), which has scale 0.
 */
fun String.toBigDecimalOrZero(): BigDecimal {
    if (isBlank()) {
        return BigDecimal.valueOf(0)
    }

    return try {
        BigDecimal(this)
    } catch (ignore: Exception) {
        BigDecimal.valueOf(0)
    }
}
