/*
 * Models a user info response as nested data classes: UserInfo holds a RetMapValue with driver,
 * vehicle, credential and audit fields, beside an untyped retValue. Every property has a default,
 * so each class also gets a no-argument constructor on the JVM. RetMapValue and its Driver
 * implement Serializable with fixed serialVersionUID values.
 */
package com.brilarix.app.tps.bean

import java.io.Serializable

/**
 * retValue is typed Any?, so readers must cast whatever it holds.
 */
data class UserInfo(
    var retMapValue: RetMapValue = RetMapValue(),
    var retValue: Any? = null
) : BaseRes() {
    data class RetMapValue(
        var driver: Driver = Driver(),
        var certified: String = "",
        var vehicle: VehicleInfo? = VehicleInfo(),//车辆信息
        var empCode: String = "",
        var pollingTime: String = "",
        var token: String = "",
        var userName: String = "",
        var pwd: String = "",
        var lastLoginTime: Long = 0L,
        var vehicleAuditStatus: String? = "", // 车辆审核状态
        var driverAuditStatus: String? = "" // 司机审核状态
    ) : BaseBean(), Serializable {
        /**
         * Driver must be Serializable itself, because Java serialization of a RetMapValue writes
         * this field and would otherwise throw NotSerializableException.
         */
        data class Driver(
            var bind_state: Int = 0,
            var car_number: String = "",
            var depart_code: String = "",
            var depart_name: String = "",
            var driver_id: String = "",
            var driver_name: String = "",
            var gps_time: Long = 0L,
            var lat: String = "",
            var lon: String = "",
            var order_count: String = "",
            var order_money: String = "",
            var passWord: String = "",
            var pdaCode: String = "",
            var phone: String = "",
            var push_id: String = "",
            var registerDate: Long = 0,
            var set_name: String = "",
            var set_time: Long = 0,
            var source: String = "",
            var user_state: Int = 0,
            var vehicleLengthCode: String = "",
            var vehicleLengthName: String = "",
            var work_state: String = ""
        ) : BaseBean(), Serializable {
            companion object{
                /**
                 * A fixed serialVersionUID keeps stored instances readable after compatible field
                 * changes; changing it makes them fail with InvalidClassException.
                 */
                private const val serialVersionUID = 4094749134814761181L
            }
        }

        companion object{
            private const val serialVersionUID = -3884297666266621666L
        }
    }

    data class RetValue(
        var errCode: Any = Any(),
        var errId: Any = Any(),
        var errMsg: String = "",
        var retMapValue: Any = Any(),
        var retStatus: String = "",
        var retValue: String = ""
    )
}
