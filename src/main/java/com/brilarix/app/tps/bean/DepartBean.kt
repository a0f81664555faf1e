/*
 * Carries a selected departure province plus departure department and city codes and names.
 */
package com.brilarix.app.tps.bean

class DepartBean : BaseResponse() {
    /**
     * 选中的出发省份名称
     */
    var selectProvinceName: String? = ""

    var departureDeptCode: String? = ""
    var departureDeptName: String? = ""
    var cityCode: String? = ""
    var cityName: String? = ""

}
