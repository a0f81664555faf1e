package com.brilarix.app.tps.bean

/**
 * <p>
 * resp bean 查询卸货任务信息
 * </p>
 */
data class ResScanTask(
    var incomeDeptCode: String = "",  //	String	收货部门code
    var incomeDeptName: String = "", //	String	收货部门名称
    var tasks: List<ResScanResult> = ArrayList() //	Array<Object>	卸货任务结果列表
) : BaseBean() {

    companion object {
        /**
         * Keep this constant fixed. Changing it makes Java serialization reject objects written
         * under the old value, even if the fields still match.
         */
        private const val serialVersionUID = 4094749134814761181L
    }

    /**
     * Each entry is one waybill's unload result. Only locations and addrs are nullable, so check
     * them for null before use. The other lists default to empty, and upstairs defaults to "N".
     */
    data class ResScanResult(
        var transType: String = "", //	String	运输类型
        var customerPickupOrgCode: String = "", //	String	自提营业部code
        var wblCode: String = "", //	String	运单号
        var takeType: String= "", //	String	是否整票卸货
        var locations: List<String>? = emptyList(), //	Array<String>	在装位号
        var addrs: List<String>? = emptyList(), //	Array<String>	在装地址
        var totalPieces: Int = 0, //	Int	总件数
        var packageType: String = "", //	String	包装类型
        var destinationStationName: String = "", //	String	目的站
        var arriveOutfieldName: String = "", //	String	到达外场
        var originateCityName: String = "", //	String	始发城市
        var isFocusReceiving: String = "", //	String	是否高度优先卸
        var routeLocationMsg: String = "", //	String	路由提示
        var upstairs: String = "N", //	String	是否可上楼
        var weight: Double = 0.0, //	Double	重量
        var volume: Double = 0.0, //	Double	体积
        var scannedPieces: List<Int> = ArrayList(), //	Array<Int>	扫码件数
        var printedPieces: List<Int> = ArrayList(), //	Array<Int>	已打印件数
        var scanProportion: String = "", //	String	扫描比例
        var scanProportionColor: Int = 0, //	int	1绿色 2橙色 0灰色
        var deletedPieces: List<Int> = ArrayList() //	Array<Int>	删除件数

   ) : BaseBean() {

        companion object {
            /**
             * This has its own fixed value, apart from the outer class, because the nested class
             * is serialized separately.
             */
            private const val serialVersionUID = 4938433679551796508L
        }
    }
}
