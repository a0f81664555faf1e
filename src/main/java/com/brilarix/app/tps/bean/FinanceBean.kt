/*
 * Holds one order's freight-cost record as a BaseResponse subclass, covering route, goods, fee
 * adjustment, approval, payment and reply fields. Every field is a nullable mutable property with
 * a default: String fields start empty and Float fields start at 0.0f.
 */
package com.brilarix.app.tps.bean

class FinanceBean : BaseResponse() {
    /**
     * 调整费用主键id
     */
    var id: String? = ""

    /**
     * 运单号
     */
    var orderCode: String? = ""

    /**
     * 出发市名称
     */
    var departureCityName: String? = ""

    /**
     * 出发县/区名称
     */
    var departureAreaName: String? = ""
    /**
     * Arrival counterparts to the departure city and area names above, both defaulting to empty.
     */
    var arrivalsCityName: String? = ""
    var arrivalsAreaName: String? = ""

    /**
     * 货物名称
     */
    var goodsName: String? = ""

    /**
     * 本次应付运费
     */
    var totalFee: Float? = 0.0f

    /**
     * 调整金额
     */
    var changeFee: String? = ""

    /**
     * 调整后应付运费
     */
    var shouldPay: String? = ""

    /**
     * 审批状态
     */
    var checkStatus: String? = ""

    /**
     * 调增减类型
     */
    var increaseDecreaseType: String? = ""
    var adjustFee: String? = ""


    /**
     * 调整原因
     */
    var feeAdjustReason: String? = ""
    /**
     * Declared with a capital initial and typed as a nullable Float, unlike String amounts such as
     * total.
     */
    var Freight: Float? = 0.0f

    /****总金额*/
    var total: String? = ""
    /**
     * These are nullable Floats, so a reader must still handle null despite the 0.0f defaults.
     */
    var valueAddedServiceFee: Float? = 0.0f
    var otherExpenses: Float? = 0.0f

    var carGoWeight: String? = ""

    var carGoSize: String? = ""

    var insuredMonedy: String? = ""

    /**
     * 包装
     */
    var packagie: String? = ""

    /**
     * 回单
     */
    var hasReturnReceipt: String? = ""

    /**
     * 备注
     */
    var remark: String? = ""

    /**
     * 支付状态
     */
    var paymentStatus: String? = ""

    /**
     * 运单状态
     */
    var billStatus: String? = ""

    /**
     * 运输性质
     */
    var transportPropert: String? = ""

    /**
     * 调整费用提交人手机号码
     */
    var cargophone: String? = ""

    /**
     * 调整费用申报人提交时间
     */
    var pickTime: String? = ""

    /**
     * 私人物品
     */
    var privateFreight: String?=""

    /**
     * 调整费用回复内容
     */
    var feedBackContent: String? = ""

    var feedBackdPay: String? = ""

    /**
     * 出发部门名称
     */
    var departureName: String? = ""

    /**
     * 到达部门名称
     */
    var arrivalsName: String? = ""

    //运输任务号
    var transportTaskNo: String? = ""

    var checkFee: String? = ""

    /**
     * 回复内容
     */
    var content: String? = ""

    /**
     * Kept as a String, like feedBackdPay and checkFee.
     */
    var feedbackFee: String? = ""
}
