/*
 * Holds a nested result made of a log id, a count and a WordsResult whose twenty properties each
 * wrap a single words string. Every class extends BaseBean, and every property has a default, so
 * any instance can be built with no arguments and filled in afterwards.
 */
package com.brilarix.app.tps.bean

/**
 * All three fields are mutable, and nothing here ties words_result_num to how many properties of
 * words_result are filled.
 */
data class CarInfo(
    var log_id: Long = 0,
    var words_result_num: Int = 0,
    var words_result: WordsResult = WordsResult()
) : BaseBean() {
    /**
     * Each property is a non-null type that defaults to a fresh wrapper, so reading any field's
     * words on a default instance gives an empty string rather than null.
     */
    data class WordsResult(
        var 品牌型号: 品牌型号 = 品牌型号(),
        var 发证日期: 发证日期 = 发证日期(),
        var 使用性质: 使用性质 = 使用性质(),
        var 发动机号码: 发动机号码 = 发动机号码(),
        var 号牌号码: 号牌号码 = 号牌号码(),
        var 所有人: 所有人 = 所有人(),
        var 住址: 住址 = 住址(),
        var 注册日期: 注册日期 = 注册日期(),
        var 车辆识别代号: 车辆识别代号 = 车辆识别代号(),
        var 车辆类型: 车辆类型 = 车辆类型(),
        var 整备质量: 整备质量 = 整备质量(),
        var 准牵引总质量: 准牵引总质量 = 准牵引总质量(),
        var 核定载人数: 核定载人数 = 核定载人数(),
        var 外廓尺寸: 外廓尺寸 = 外廓尺寸(),
        var 总质量: 总质量 = 总质量(),
        var 档案编号: 档案编号 = 档案编号(),
        var 检验记录: 检验记录 = 检验记录(),
        var 燃油类型: 燃油类型 = 燃油类型(),
        var 核定载质量: 核定载质量 = 核定载质量(),
        var 备注: 备注 = 备注()
    ) : BaseBean()

    /**
     * Each wrapper below has the same single words property; as data classes, two wrappers of one
     * class are equal when their strings match.
     */
    data class 品牌型号(
        var words: String = "") : BaseBean()

    data class 发证日期(
        var words: String = "") : BaseBean()

    data class 使用性质(
        var words: String = "") : BaseBean()

    data class 发动机号码(
        var words: String = "") : BaseBean()

    data class 号牌号码(
        var words: String = "") : BaseBean()

    data class 所有人(
        var words: String = "") : BaseBean()

    data class 住址(
        var words: String = "") : BaseBean()

    data class 注册日期(
        var words: String = "") : BaseBean()

    data class 车辆识别代号(
        var words: String = "") : BaseBean()

    data class 车辆类型(
        var words: String = "") : BaseBean()

    data class 整备质量(
        var words: String = "") : BaseBean()

    data class 准牵引总质量(
        var words: String = "") : BaseBean()

    data class 核定载人数(
        var words: String = "") : BaseBean()

    data class 外廓尺寸(
        var words: String = "") : BaseBean()

    data class 总质量(
        var words: String = "") : BaseBean()

    data class 档案编号(
        var words: String = "") : BaseBean()

    data class 检验记录(
        var words: String = "") : BaseBean()

    data class 燃油类型(
        var words: String = "") : BaseBean()

    data class 核定载质量(
        var words: String = "") : BaseBean()

    /**
     * Adding a field means adding both a wrapper class here and a matching property in
     * WordsResult.
     */
    data class 备注(
        var words: String = "") : BaseBean()
}
