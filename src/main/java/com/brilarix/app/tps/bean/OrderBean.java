/*
 * Holds one order as flat String fields plus three lists of nested records: AVENUE entries,
 * QueryRightLonLatListBean coordinate entries and TrunksonOrder route nodes. Each setter stores
 * its argument as given and each getter returns it unchanged; nothing is parsed, validated or
 * derived here, so counts, prices, times and coordinates all stay text. The outer fields have
 * package access, so other classes in the same package can read and write them without the
 * accessors. toString prints 39 of the scalar fields and none of the lists.
 */
package com.brilarix.app.tps.bean;

import java.util.List;

/**
 * @title OrderBean
 * @description 订单列表实体类
 * @fields fcMsg       送货订单逆向提示语  String
 *	avenueList   大道实体集合  List<AVENUE>
 *	queryRightLonLatList  用来获取正确的经纬度的集合 List<QueryRightLonLatListBean>
 *	rightLon  纠正之后的经度  String
 *	rightLat  纠正之后的纬度  String
 *	departLon  启运经度  String
 *	departLat   启运纬度 String
 *	arrivalLon   到达经度  String
 *	arrivalLat   到达纬度 String
 *	departureCityName   下单城市名称    String
 *	departureAreaName    启运部名称 String
 *	pickTime    取货时间 String
 *	deliverytime     送货时间 String
 *	departureDepartment    启运部编码  String
 *	arriveDepartment    到达部编码  String
 *	arrivalsAreaName   到达部名称   String
 *	arrivalsCityName    到达部城市名  String
 *	orderCode   运单号 订单编号  String
 *	cargoname     货物名称 String
 *	quantity      开单件数  String
 *	packagie      包装  String
 *	arrivalAddress  到达地址 String
 *	cargophone   联系方式 String
 *	throughCount              目的地部	到达部  String
 *	volume              尺寸 String
 *	departureAddress          始发地	出发地  String 
 *	quotePrice          应付合计	运费 String 
 *	transportPropert          运输属性 String
 *	weight          重量  String
 *	hasReturnReceipt          是否需要回单  String
 *	isPilot          是否协助  String
 *	lookremarks          随车单签收特殊要求/提货备注 String
 *	vehicleNo          车牌号  String
 *	orderType          运单业务类型  String
 *	appOrderStatus        运单状态  String
 *	signTotalCount        运单总件数 String
 *	signedCount        已完成总件数 String
 *	childOrderType        子运单类型  String
 *	cargoDeliveryState      货物签收状态  String
 *	isMustReach        是否必达  String
 *	vehicleFlag        供应商订单标志  String
 *  trunksonOrderList    路由节点  List<TrunksonOrder>
 */
public class OrderBean extends BaseResponse {

	/**
	 * None of these fields has an access modifier, so code elsewhere in com.brilarix.app.tps.bean
	 * can set them directly and skip any check later added to a setter. This field and the next
	 * six, through fcMsg, are the scalar fields that toString leaves out.
	 */
	String addReceivingGoodsName;
	String addReceivingGoodsPhone;
	String isDryMix;
	/**
	 * specialVehicleNo, specialName and specialMobile are stored apart from vehicleNo and
	 * cargophone; setting one group never updates the other.
	 */
	String specialVehicleNo;
	String specialName;
	String specialMobile;
	String fcMsg;
	/**
	 * The three list fields start as null and stay null until their setters run, so any loop over
	 * them must check for null as well as for an empty list.
	 */
	List<AVENUE> avenueList;
	List<QueryRightLonLatListBean> queryRightLonLatList;
	List<TrunksonOrder> trunksonOrderList;
	/**
	 * Coordinates are Strings, so a value such as "114.05" must go through Double.parseDouble
	 * before any distance or map use; a null or non-numeric value makes that call throw.
	 */
	String departLon;
	String departLat;
	String arrivalLon;
	String arrivalLat;
	/**
	 * rightLon and rightLat are only ever what setRightLon and setRightLat stored; nothing here
	 * fills them from queryRightLonLatList or from the depart and arrival pairs.
	 */
	String rightLon;
	String rightLat;
	String departureCityName;
	String departureAreaName;
	/**
	 * pickTime and deliverytime hold text with no enforced format, so parsing them into dates
	 * needs the format agreed with whatever supplies them.
	 */
	String pickTime;
	String deliverytime;
	String departureDepartment;
	String arriveDepartment;
	String arrivalsAreaName;
	String arrivalsCityName;
	String orderCode;
	String cargoname;
	/**
	 * quantity, volume, weight and quotePrice are text; adding weights "1.5" and "2" needs
	 * Double.parseDouble on each, giving 3.5, while plain string concatenation would give "1.52".
	 */
	String quantity;
	String packagie;
	String arrivalAddress;
	String cargophone;
	String throughCount;
	String volume;
	String departureAddress;
	String quotePrice;
	String transportPropert;
	String weight;
	/**
	 * hasReturnReceipt, isPilot, isMustReach and isDryMix are Strings, not booleans, so tests must
	 * compare text and also handle null.
	 */
	String hasReturnReceipt;
	String isPilot;
	String lookremarks;
	String vehicleNo;
	String orderType;
	String appOrderStatus;
	/**
	 * signTotalCount and signedCount are separate strings; showing progress such as 3 of 5 needs
	 * Integer.parseInt on both, and nothing here keeps signedCount at or below signTotalCount.
	 */
	String signTotalCount;
	String signedCount;
	String childOrderType;
	String deliveryOrderType;
	String cargoDeliveryState;
	// 是否必达
	String isMustReach;
	String vehicleFlag;
	public String getAddReceivingGoodsName() {
		return addReceivingGoodsName;
	}
	/**
	 * Like every setter in this class, stores the reference as passed, null or empty included,
	 * without trimming or checking.
	 */
	public void setAddReceivingGoodsName(String addReceivingGoodsName) {
		this.addReceivingGoodsName = addReceivingGoodsName;
	}
	public String getAddReceivingGoodsPhone() {
		return addReceivingGoodsPhone;
	}
	public void setAddReceivingGoodsPhone(String addReceivingGoodsPhone) {
		this.addReceivingGoodsPhone = addReceivingGoodsPhone;
	}
	public String getIsDryMix() {
		return isDryMix;
	}
	public void setIsDryMix(String isDryMix) {
		this.isDryMix = isDryMix;
	}
	public String getSpecialVehicleNo() {
		return specialVehicleNo;
	}
	public void setSpecialVehicleNo(String specialVehicleNo) {
		this.specialVehicleNo = specialVehicleNo;
	}
	public String getSpecialName() {
		return specialName;
	}
	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}
	public String getSpecialMobile() {
		return specialMobile;
	}
	public void setSpecialMobile(String specialMobile) {
		this.specialMobile = specialMobile;
	}
	public String getFcMsg() {
		return fcMsg;
	}

	public void setFcMsg(String fcMsg) {
		this.fcMsg = fcMsg;
	}

	/**
	 * Returns the stored list itself rather than a copy, so adding or removing entries through the
	 * result changes this order.
	 */
	public List<AVENUE> getAvenueList() {
		return avenueList;
	}

	/**
	 * Keeps the caller's list object; later edits the caller makes to that list also show up in
	 * this order.
	 */
	public void setAvenueList(List<AVENUE> avenueList) {
		this.avenueList = avenueList;
	}

	public List<QueryRightLonLatListBean> getQueryRightLonLatList() {
		return queryRightLonLatList;
	}

	/**
	 * Same sharing as setAvenueList: the passed list is kept, not copied.
	 */
	public void setQueryRightLonLatList(
			List<QueryRightLonLatListBean> queryRightLonLatList) {
		this.queryRightLonLatList = queryRightLonLatList;
	}
	public List<TrunksonOrder> getTrunksonOrderList() {
		return trunksonOrderList;
	}

	/**
	 * Stores the caller's list of route nodes; a null argument makes getTrunksonOrderList return
	 * null again.
	 */
	public void setTrunksonOrderList(List<TrunksonOrder> trunksonOrderList) {
		this.trunksonOrderList = trunksonOrderList;
	}

	public String getDepartLon() {
		return departLon;
	}

	public void setDepartLon(String departLon) {
		this.departLon = departLon;
	}

	public String getDepartLat() {
		return departLat;
	}

	public void setDepartLat(String departLat) {
		this.departLat = departLat;
	}

	public String getArrivalLon() {
		return arrivalLon;
	}

	public void setArrivalLon(String arrivalLon) {
		this.arrivalLon = arrivalLon;
	}

	public String getArrivalLat() {
		return arrivalLat;
	}

	public void setArrivalLat(String arrivalLat) {
		this.arrivalLat = arrivalLat;
	}
	public String getRightLon() {
		return rightLon;
	}

	public void setRightLon(String rightLon) {
		this.rightLon = rightLon;
	}

	public String getRightLat() {
		return rightLat;
	}

	public void setRightLat(String rightLat) {
		this.rightLat = rightLat;
	}

	/**
	 * Returns the text flag as stored; callers decide which values mean yes, since no value is
	 * interpreted here.
	 */
	public String getHasReturnReceipt() {
		return hasReturnReceipt;
	}

	public void setHasReturnReceipt(String hasReturnReceipt) {
		this.hasReturnReceipt = hasReturnReceipt;
	}

	public String getDepartureCityName() {
		return departureCityName;
	}

	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}

	public String getDepartureAreaName() {
		return departureAreaName;
	}

	public void setDepartureAreaName(String departureAreaName) {
		this.departureAreaName = departureAreaName;
	}

	public String getPickTime() {
		return pickTime;
	}

	public void setPickTime(String pickTime) {
		this.pickTime = pickTime;
	}

	public String getArrivalsAreaName() {
		return arrivalsAreaName;
	}

	public void setArrivalsAreaName(String arrivalsAreaName) {
		this.arrivalsAreaName = arrivalsAreaName;
	}

	public String getAppOrderStatus() {
		return appOrderStatus;
	}

	public void setAppOrderStatus(String appOrderStatus) {
		this.appOrderStatus = appOrderStatus;
	}

	public String getSignedCount() {
		return signedCount;
	}

	public void setSignedCount(String signedCount) {
		this.signedCount = signedCount;
	}

	/**
	 * Returns the total exactly as stored; no sum over trunksonOrderList or quantity is made.
	 */
	public String getSignTotalCount() {
		return signTotalCount;
	}

	public void setSignTotalCount(String signTotalCount) {
		this.signTotalCount = signTotalCount;
	}

	public String getArrivalsCityName() {
		return arrivalsCityName;
	}

	public void setArrivalsCityName(String arrivalsCityName) {
		this.arrivalsCityName = arrivalsCityName;
	}

	public String getDepartureAddress() {
		return departureAddress;
	}

	public void setDepartureAddress(String departureAddress) {
		this.departureAddress = departureAddress;
	}

	public String getQuotePrice() {
		return quotePrice;
	}

	public void setQuotePrice(String quotePrice) {
		this.quotePrice = quotePrice;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	/**
	 * Returns the code as stored; no formatting or check is applied, and it is null if never set.
	 */
	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Returns vehicleNo only; specialVehicleNo is read separately through getSpecialVehicleNo.
	 */
	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getTransportPropert() {
		return transportPropert;
	}

	public void setTransportPropert(String transportPropert) {
		this.transportPropert = transportPropert;
	}

	public String getDepartureDepartment() {
		return departureDepartment;
	}

	public void setDepartureDepartment(String departureDepartment) {
		this.departureDepartment = departureDepartment;
	}

	public String getArriveDepartment() {
		return arriveDepartment;
	}

	public void setArriveDepartment(String arriveDepartment) {
		this.arriveDepartment = arriveDepartment;
	}

	public String getArrivalAddress() {
		return arrivalAddress;
	}

	public void setArrivalAddress(String arrivalAddress) {
		this.arrivalAddress = arrivalAddress;
	}

	public String getCargoname() {
		return cargoname;
	}

	public void setCargoname(String cargoname) {
		this.cargoname = cargoname;
	}

	public String getThroughCount() {
		return throughCount;
	}

	public void setThroughCount(String throughCount) {
		this.throughCount = throughCount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getPackagie() {
		return packagie;
	}

	public void setPackagie(String packagie) {
		this.packagie = packagie;
	}

	public String getVolume() {
		return volume;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getCargophone() {
		return cargophone;
	}

	public void setCargophone(String cargophone) {
		this.cargophone = cargophone;
	}

	public String getIsPilot() {
		return isPilot;
	}

	public void setIsPilot(String isPilot) {
		this.isPilot = isPilot;
	}

	public String getDeliverytime() {
		return deliverytime;
	}

	public void setDeliverytime(String deliverytime) {
		this.deliverytime = deliverytime;
	}

	public String getLookremarks() {
		return lookremarks;
	}

	public void setLookremarks(String lookremarks) {
		this.lookremarks = lookremarks;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getChildOrderType() {
		return childOrderType;
	}

	public void setChildOrderType(String childOrderType) {
		this.childOrderType = childOrderType;
	}

	public String getVehicleFlag() {
		return vehicleFlag;
	}

	public void setVehicleFlag(String vehicleFlag) {
		this.vehicleFlag = vehicleFlag;
	}

	public String getDeliveryOrderType() {
		return deliveryOrderType;
	}

	public void setDeliveryOrderType(String deliveryOrderType) {
		this.deliveryOrderType = deliveryOrderType;
	}

	public String getCargoDeliveryState() {
		return cargoDeliveryState;
	}

	public void setCargoDeliveryState(String cargoDeliveryState) {
		this.cargoDeliveryState = cargoDeliveryState;
	}

	public String getIsMustReach() {
		return isMustReach;
	}

	public void setIsMustReach(String isMustReach) {
		this.isMustReach = isMustReach;
	}

	/**
	 * Builds one line of name='value' pairs by string concatenation; a null field prints as the
	 * text null inside the quotes, for example pickTime='null'.
	 */
	@Override
	public String toString() {
		// Fields appear in a fixed order that differs from the declaration order; a field added to
		// the class is printed only if it is also added to this chain.
		return "OrderBean{" +
				"departureCityName='" + departureCityName + '\'' +
				", departureAreaName='" + departureAreaName + '\'' +
				", pickTime='" + pickTime + '\'' +
				", arrivalsAreaName='" + arrivalsAreaName + '\'' +
				", appOrderStatus='" + appOrderStatus + '\'' +
				", signedCount='" + signedCount + '\'' +
				", signTotalCount='" + signTotalCount + '\'' +
				", arrivalsCityName='" + arrivalsCityName + '\'' +
				", departureAddress='" + departureAddress + '\'' +
				", quotePrice='" + quotePrice + '\'' +
				", orderType='" + orderType + '\'' +
				", orderCode='" + orderCode + '\'' +
				", vehicleNo='" + vehicleNo + '\'' +
				", transportPropert='" + transportPropert + '\'' +
				", departureDepartment='" + departureDepartment + '\'' +
				", arriveDepartment='" + arriveDepartment + '\'' +
				", arrivalAddress='" + arrivalAddress + '\'' +
				", cargoname='" + cargoname + '\'' +
				", throughCount='" + throughCount + '\'' +
				", quantity='" + quantity + '\'' +
				", packagie='" + packagie + '\'' +
				", volume='" + volume + '\'' +
				", cargophone='" + cargophone + '\'' +
				", isPilot='" + isPilot + '\'' +
				", deliverytime='" + deliverytime + '\'' +
				", lookremarks='" + lookremarks + '\'' +
				", weight='" + weight + '\'' +
				", childOrderType='" + childOrderType + '\'' +
				", vehicleFlag='" + vehicleFlag + '\'' +
				", deliveryOrderType='" + deliveryOrderType + '\'' +
				", cargoDeliveryState='" + cargoDeliveryState + '\'' +
				", isMustReach='" + isMustReach + '\'' +
				", hasReturnReceipt='" + hasReturnReceipt + '\'' +
				", departLon='" + departLon + '\'' +
				", departLat='" + departLat + '\'' +
				", arrivalLon='" + arrivalLon + '\'' +
				", arrivalLat='" + arrivalLat + '\'' +
				", rightLon='" + rightLon + '\'' +
				", rightLat='" + rightLat + '\'' +
				'}';
	}

	/**
	 * @title AVENUE
	 * @description 大道实体
	 */

	public static class AVENUE {
		/**
		 * An AVENUE's values come only from its constructor or its three setters; it has no link
		 * back to the OrderBean that lists it.
		 */
		private String avenueId;
		private String deptCode;
		private String deptName;

		public String getAvenueId() {
			return avenueId;
		}

		public void setAvenueId(String avenueId) {
			this.avenueId = avenueId;
		}

		public String getDeptCode() {
			return deptCode;
		}

		public void setDeptCode(String deptCode) {
			this.deptCode = deptCode;
		}

		public String getDeptName() {
			return deptName;
		}

		public void setDeptName(String deptName) {
			this.deptName = deptName;
		}

		/**
		 * Declaring this constructor removes the implicit no-argument one, so each AVENUE must be
		 * built with all three values, as new OrderBean.AVENUE(id, code, name); any code that
		 * needs a no-argument constructor cannot create it.
		 */
		public AVENUE(String avenueId, String deptCode, String deptName) {
			super();
			this.avenueId = avenueId;
			this.deptCode = deptCode;
			this.deptName = deptName;
		}
	}

	/**
	 * @title QueryRightLonLatListBean
	 * @description 用于获取纠正后经纬度的实体
	 */

	public static class QueryRightLonLatListBean {
		/**
		 * The depart, arrival and right coordinate pairs, the three addresses and the three
		 * department codes are independent fields; nothing keeps them consistent with one another
		 * or with the outer OrderBean's fields of the same name.
		 */
		private String departLon;
		private String departLat;
		private String arrivalLon;
		private String arrivalLat;
		private String rightLon;
		private String rightLat;
		private String arrivalAddress;
		private String departAddress;
		private String rightAddress;
		private String arrivalDeptCode;
		private String sonDeptCode;
		private String departDeptCode;


		/**
		 * The getters and setters are declared in a different order from the fields; each pair
		 * still reads or writes only its own field.
		 */
		public String getDepartDeptCode() {
			return departDeptCode;
		}

		public void setDepartDeptCode(String departDeptCode) {
			this.departDeptCode = departDeptCode;
		}

		
		public String getDepartLon() {
			return departLon;
		}

		public void setDepartLon(String departLon) {
			this.departLon = departLon;
		}

		public String getArrivalLat() {
			return arrivalLat;
		}

		public void setArrivalLat(String arrivalLat) {
			this.arrivalLat = arrivalLat;
		}

		public String getRightLon() {
			return rightLon;
		}

		public void setRightLon(String rightLon) {
			this.rightLon = rightLon;
		}

		public String getDepartLat() {
			return departLat;
		}

		public void setDepartLat(String departLat) {
			this.departLat = departLat;
		}

		public String getArrivalLon() {
			return arrivalLon;
		}

		public void setArrivalLon(String arrivalLon) {
			this.arrivalLon = arrivalLon;
		}

		public String getRightLat() {
			return rightLat;
		}

		public void setRightLat(String rightLat) {
			this.rightLat = rightLat;
		}

		public String getArrivalAddress() {
			return arrivalAddress;
		}

		public void setArrivalAddress(String arrivalAddress) {
			this.arrivalAddress = arrivalAddress;
		}

		public String getDepartAddress() {
			return departAddress;
		}

		public void setDepartAddress(String departAddress) {
			this.departAddress = departAddress;
		}

		public String getRightAddress() {
			return rightAddress;
		}

		public void setRightAddress(String rightAddress) {
			this.rightAddress = rightAddress;
		}

		public String getArrivalDeptCode() {
			return arrivalDeptCode;
		}

		public void setArrivalDeptCode(String arrivalDeptCode) {
			this.arrivalDeptCode = arrivalDeptCode;
		}

		public String getSonDeptCode() {
			return sonDeptCode;
		}

		public void setSonDeptCode(String sonDeptCode) {
			this.sonDeptCode = sonDeptCode;
		}

	}
	/**
	 * @title TrunksonOrder
	 * @description 路由节点
	 */
	public static class TrunksonOrder{
		/**
		 * A static nested class, so it can be created as new OrderBean.TrunksonOrder() without an
		 * outer OrderBean; every field, including id, price and times, is a String that starts as
		 * null.
		 */
		private String id;
		/**
		 * departTime and arrivalTime are unparsed text; comparing them as strings misorders
		 * unpadded times, since "10:00" sorts before "9:00".
		 */
		private String departTime;
		private String arriveCode;
		private String arriveName;
		/**
		 * isxie is a String, not a boolean; its accessors are getIsxie and setIsxie.
		 */
		private String isxie;
		private String orderSon;
		private String orderNumber;
		private String status;
		/**
		 * carPrice is text, so totalling two nodes priced "100" and "50.5" needs
		 * Double.parseDouble on each, giving 150.5.
		 */
		private String carPrice;
		private String channelAddress;
		private String arrivalAddress;
		private String arrivalTime;
		private String departAddress;
		/**
		 * Declared latitude first, the reverse of the lon-then-lat order in OrderBean, so take
		 * care not to swap sonOrderLat and sonOrderLon when copying between the two.
		 */
		private String sonOrderLat;
		private String sonOrderLon;
		/**
		 * channelCode, channelName and channelAddress are set independently; setting the code does
		 * not fill the name or address.
		 */
		private String channelCode;
		private String channelName;

		/**
		 * Returns the node's own id; it is separate from orderSon and orderNumber, which are
		 * stored in their own fields.
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getDepartTime() {
			return departTime;
		}

		public void setDepartTime(String departTime) {
			this.departTime = departTime;
		}

		public String getArriveCode() {
			return arriveCode;
		}

		public void setArriveCode(String arriveCode) {
			this.arriveCode = arriveCode;
		}

		public String getArriveName() {
			return arriveName;
		}

		public void setArriveName(String arriveName) {
			this.arriveName = arriveName;
		}

		public String getIsxie() {
			return isxie;
		}

		public void setIsxie(String isxie) {
			this.isxie = isxie;
		}

		public String getOrderSon() {
			return orderSon;
		}

		public void setOrderSon(String orderSon) {
			this.orderSon = orderSon;
		}

		public String getOrderNumber() {
			return orderNumber;
		}

		public void setOrderNumber(String orderNumber) {
			this.orderNumber = orderNumber;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getCarPrice() {
			return carPrice;
		}

		public void setCarPrice(String carPrice) {
			this.carPrice = carPrice;
		}

		public String getChannelAddress() {
			return channelAddress;
		}

		public void setChannelAddress(String channelAddress) {
			this.channelAddress = channelAddress;
		}

		public String getArrivalAddress() {
			return arrivalAddress;
		}

		public void setArrivalAddress(String arrivalAddress) {
			this.arrivalAddress = arrivalAddress;
		}

		public String getArrivalTime() {
			return arrivalTime;
		}

		public void setArrivalTime(String arrivalTime) {
			this.arrivalTime = arrivalTime;
		}

		public String getDepartAddress() {
			return departAddress;
		}

		public void setDepartAddress(String departAddress) {
			this.departAddress = departAddress;
		}

		public String getSonOrderLat() {
			return sonOrderLat;
		}

		public void setSonOrderLat(String sonOrderLat) {
			this.sonOrderLat = sonOrderLat;
		}

		public String getSonOrderLon() {
			return sonOrderLon;
		}

		public void setSonOrderLon(String sonOrderLon) {
			this.sonOrderLon = sonOrderLon;
		}

		public String getChannelCode() {
			return channelCode;
		}

		public void setChannelCode(String channelCode) {
			this.channelCode = channelCode;
		}

		public String getChannelName() {
			return channelName;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}

	}
}
