/*
 * Holds a response's profile, audit-state, vehicle and account fields on top of what BaseResponse
 * carries.
 */
package com.brilarix.app.tps.bean

/**
 * Each field is a nullable String defaulting to empty, so numeric values such as score, money or
 * bidCount arrive as text and may be null or empty.
 */
data class MineInfoRes(
        var photoAddress: String? = "",
        var vehicleAuditState: String? = "",
        var driverAuditState: String? = "",
        var hasVehicleinfo: String? = "",
        var phoneNumber: String? = "",
        var score: String? = "",
        var credit: String? = "",
        var vehicleNo: String? = "",
        var vehicleId: String? = "",
        var vehicleLength: String? = "",
        var vehicleModel: String? = "",
        var vehicleWeight: String? = "",
        var vehicleVolume: String? = "",
        var rank: String? = "",
        var money: String? = "",
        var bidCount: String? = "",
        var participationCount: String? = "",
        var approvalOtioin: String? = "",
        var billNumber: String? = "",
        var status: String? = "",
        var persontype: String? = "",
        var useType: String? = "",
        var driverCertifyStatus: String? = "") : BaseResponse()
