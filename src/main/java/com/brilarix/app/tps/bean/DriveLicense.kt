/*
 * Holds one driving-licence recognition result: a log id, a count of recognised fields, and a
 * WordsResult that wraps each field's text in its own class. Every property has a default, so each
 * class can be built with no arguments.
 */
package com.brilarix.app.tps.bean

/**
 * 驾驶证内容实体类
 */
data class DriveLicense(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: WordsResult = WordsResult()) : BaseBean() {

    /**
     * Each property is non-null and starts as an empty wrapper, so reading words on any field
     * gives an empty string until a value is set.
     */
    data class WordsResult(
        var 证号: 证号 = 证号(),
        var 有效期限: 有效期限 = 有效期限(),
        var 准驾车型: 准驾车型 = 准驾车型(),
        var 住址: 住址 = 住址(),
        var 至: 至 = 至(),
        var 姓名: 姓名 = 姓名(),
        var 国籍: 国籍 = 国籍(),
        var 出生日期: 出生日期 = 出生日期(),
        var 性别: 性别 = 性别(),
        var 初次领证日期: 初次领证日期 = 初次领证日期()) : BaseBean()

    /**
     * Every wrapper below has the same shape, a single words string defaulting to empty; only the
     * class name tells the fields apart.
     */
    data class 初次领证日期(var words: String = "") : BaseBean()

    data class 有效期限(var words: String = "") : BaseBean()

    data class 国籍(var words: String = "") : BaseBean()

    data class 性别(var words: String = "") : BaseBean()

    data class 至(var words: String = "") : BaseBean()

    data class 准驾车型(var words: String = "") : BaseBean()

    data class 证号(var words: String = "") : BaseBean()

    data class 住址(var words: String = "") : BaseBean()

    data class 姓名(var words: String = "") : BaseBean()

    data class 出生日期(var words: String = "") : BaseBean()
}
