/*
 * Holds the detail record of one supply order as a mutable response object that extends
 * BaseResponse. Nearly every field is a string defaulting to an empty string. Two lists must be
 * supplied when the object is built, one image list may be null, and a nested data class describes
 * each department the order passes through.
 */
package com.brilarix.app.tps.bean

/**
 * Callers must pass passDepartment and warehouseCosigneeList because they have no defaults; every
 * other argument may be omitted. Omitted text fields read as "" rather than null, so an empty
 * check is the way to detect a missing value. urlOrderImgList is the only nullable property. Each
 * instance gets its own new ArrayList by default, but readers must still handle null because the
 * type allows it. Prices, weight, volume and dates are all kept as strings, so any arithmetic or
 * comparison needs parsing where the value is used, and the "" case must be handled there. The
 * generated equals, hashCode, copy and toString cover only these constructor properties, not state
 * inherited from BaseResponse.
 */
data class SupplyDetailRes(
        // 司机姓名
        var driverName: String = "",
                           // 司机手机号
                           var driverPhone: String = "",
                           //是否拼单
                           var groupOrNot: String = "",
                           //发货部门
                           var departureDepartment: String = "",
                           //到货部门
                           var arriveDepartment: String = "",
                           //箱型
                           var boxType: String = "",
                           //竞拍价
                           var biddingPrice: String = "",
                           //发货地址
                           var departureAddress: String = "",
                           var quotationEndDate: String = "",
                           //运输性质
                           var transportPropert: String = "",
                           //运单号
                           var orderCode: String = "",
                           //车牌号
                           var vehicleNo: String = "",
                           //报价
                           var quotePrice: String = "",
                           //货物类型
                           var productTypeName: String = "",
                           //运输性质
                           var transportPropertName: String = "",
                           //用车开始时间
                           var useCarStartDate: String = "",
                           //用车截止时间
                           var useCarEndDate: String = "",
                           //重量
                           var weight: String = "",
                           var productType: String = "",
                           //订单类型
                           var orderType: String = "",

                           var models: String = "",
                           var businessType: String = "",
                           //	体积
                           var volume: String = "",
                           var quotationtimes: String = "",
                           // 货主手机号
                           var cargophone: String = "",
                           //始发城市
                           var departureCityName: String = "",
                           //发货区域
                           var departureAreaName: String = "",
                           //到货区域
                           var arrivalsAreaName: String = "",
                           var remark: String = "",
                           //  请货公司
                           var pleasecarname: String = "",
                           var arrivalAddress: String = "",
                           //箱型
                           var boxTypeName: String = "",
                           //目的地
                           var arrivalsCityName: String = "",
                           var appOrderStatus: String = "",
                           //声明价值
                           var declaredValue: String = "",
                           var cargoname: String = "",
                           // 需要配载
                           var carryOrNot: String = "",
                           //经过部门
                           var passDepartment: List<PassDepartment>,
                           //仓库收货人列表
                           var warehouseCosigneeList: List<WarehouseRes>,
                           //送货时间
                           var deliverytime: String = "",
                           var lookremarks: String = "",
                           var urlOrderImgList: List<String>? = ArrayList(),
                           /***家装需求字段 */
                           var isFurniture: String = "",
                           var natureOfDelivery: String = "",
                           //收货人名称
                           var contacts: String = "",
                           //收货人电话
                           var contactsNum: String = "",
                           //收货人地址
                           var contactsAddress: String = "",
                           //家装地址
                           var homeDecorationAddress: String = "",
                           //家装联系人
                           var homeDecorationConnector: String = "",
                           //家装联系电话
                           var homeDecorationPhone: String = ""
) : BaseResponse() {

    // Describes one entry of the passDepartment list. All nine fields default to "", so an entry
    // can be built with no arguments. Because this is a data class, equality compares every field,
    // including id and the create and modify fields. Two entries for the same department with
    // different ids or timestamps are therefore not equal. The class is nested rather than inner,
    // so an entry holds no reference to the enclosing SupplyDetailRes.
    data class PassDepartment(
            var departmentNameCode: String = "",
            var detailedAddress: String = "",
            var orderNumber: String = "",
            var departmentName: String = "",
            var createUser: String = "",
            var createDate: String = "",
            var modifyDate: String = "",
            var modifyUser: String = "",
            var id: String = ""
    )

}
