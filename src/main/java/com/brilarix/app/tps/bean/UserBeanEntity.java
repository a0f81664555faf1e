/*
 * Holds one carrier's profile and bidding record: contact number, scores, vehicle details, driver
 * identity, approval fields, up to five start and five end cities, and registration data. Every
 * field, including counts, rank and money, is a String with a plain getter and setter, so values
 * are neither parsed nor validated here and unset fields stay null. It overrides no toString,
 * equals or hashCode, so printing shows only the class name and hash, and two instances are equal
 * only when they are the same object.
 */
package com.brilarix.app.tps.bean;

import java.io.Serializable;

public class UserBeanEntity implements Serializable{

	/**
	 * Fixed so serialized profiles stay readable; changing it makes objects serialized earlier
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = -874434277912821658L;
	private String phoneNumber;// 手机号码
	/**
	 * score, credit, rank and money are numeric in meaning but stored as Strings, so comparing
	 * them as text orders "9" after "10".
	 */
	private String score;// 分数
	private String credit;// 信用分
	private String vehicleLength;// 车长
	private String vehicleModel;// 车型
	private String vehicleWeight;// 载重
	private String vehicleVolume;// 容积
	private String rank;// 排名
	private String money;// 总价
	/**
	 * Stored as Strings that callers must parse, and nothing here keeps bidCount at or below
	 * participationCount.
	 */
	private String bidCount;// 中标次数
	private String participationCount;// 参与次数
	private String vehicleNo;// 车牌号码
	/**
	 * isAgreen is a String read through getIsAgreen, not a boolean, and its accepted values are
	 * not fixed here.
	 */
	private String isAgreen;// 同意BIP
	private String approvalOtioin;// 审核意见
	private String producingArea;// 车辆产地
	private String carBrand;// 车辆品牌
	private String driverName;// 司机姓名
	private String driverNo;// 司机工号
	private String usesType;// 车辆用途
	/**
	 * City numbering starts at 0 for lineCity0 but at 1 for the start and end series.
	 */
	private String lineCity0;// 进场城市
	/**
	 * Five fixed slots rather than a list, so a sixth start city has no place; empty slots stay
	 * null and callers must skip them.
	 */
	private String startCity1;// 开单城市
	private String startCity2;// 开单城市
	private String startCity3;// 开单城市
	private String startCity4;// 开单城市
	private String startCity5;// 开单城市

	/**
	 * End cities follow the same 1 to 5 numbering as the start cities, but nothing here ties
	 * startCityN to endCityN.
	 */
	private String endCity1;// 到达城市
	private String endCity2;// 到达城市
	private String endCity3;// 到达城市
	private String endCity4;// 到达城市
	private String endCity5;// 到达城市
	
	private String billNumber;//承运商单数
	/**
	 * status takes any String; this class defines no set of allowed values.
	 */
	private String status;
	/**
	 * The registration date is kept as text, so ordering by it depends on the sender's format.
	 */
	private String regDate; //注册日期
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getBillNumber() {
		return billNumber;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getVehicleLength() {
		return vehicleLength;
	}

	public void setVehicleLength(String vehicleLength) {
		this.vehicleLength = vehicleLength;
	}

	public String getVehicleModel() {
		return vehicleModel;
	}

	public void setVehicleModel(String vehicleModel) {
		this.vehicleModel = vehicleModel;
	}

	public String getVehicleWeight() {
		return vehicleWeight;
	}

	public void setVehicleWeight(String vehicleWeight) {
		this.vehicleWeight = vehicleWeight;
	}

	public String getVehicleVolume() {
		return vehicleVolume;
	}

	public void setVehicleVolume(String vehicleVolume) {
		this.vehicleVolume = vehicleVolume;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBidCount() {
		return bidCount;
	}

	public void setBidCount(String bidCount) {
		this.bidCount = bidCount;
	}

	public String getParticipationCount() {
		return participationCount;
	}

	public void setParticipationCount(String participationCount) {
		this.participationCount = participationCount;
	}

	public String getVehicleNo() {
		return vehicleNo;
	}

	public void setVehicleNo(String vehicleNo) {
		this.vehicleNo = vehicleNo;
	}

	public String getIsAgreen() {
		return isAgreen;
	}

	public void setIsAgreen(String isAgreen) {
		this.isAgreen = isAgreen;
	}

	public String getApprovalOtioin() {
		return approvalOtioin;
	}

	public void setApprovalOtioin(String approvalOtioin) {
		this.approvalOtioin = approvalOtioin;
	}

	public String getProducingArea() {
		return producingArea;
	}

	public void setProducingArea(String producingArea) {
		this.producingArea = producingArea;
	}

	public String getCarBrand() {
		return carBrand;
	}

	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverNo() {
		return driverNo;
	}

	public void setDriverNo(String driverNo) {
		this.driverNo = driverNo;
	}

	public String getUsesType() {
		return usesType;
	}

	public void setUsesType(String usesType) {
		this.usesType = usesType;
	}

	public String getLineCity0() {
		return lineCity0;
	}

	public void setLineCity0(String lineCity0) {
		this.lineCity0 = lineCity0;
	}

	public String getStartCity1() {
		return startCity1;
	}

	public void setStartCity1(String startCity1) {
		this.startCity1 = startCity1;
	}

	public String getStartCity2() {
		return startCity2;
	}

	public void setStartCity2(String startCity2) {
		this.startCity2 = startCity2;
	}

	public String getStartCity3() {
		return startCity3;
	}

	public void setStartCity3(String startCity3) {
		this.startCity3 = startCity3;
	}

	public String getStartCity4() {
		return startCity4;
	}

	public void setStartCity4(String startCity4) {
		this.startCity4 = startCity4;
	}

	public String getStartCity5() {
		return startCity5;
	}

	public void setStartCity5(String startCity5) {
		this.startCity5 = startCity5;
	}

	public String getEndCity1() {
		return endCity1;
	}

	public void setEndCity1(String endCity1) {
		this.endCity1 = endCity1;
	}

	public String getEndCity2() {
		return endCity2;
	}

	public void setEndCity2(String endCity2) {
		this.endCity2 = endCity2;
	}

	public String getEndCity3() {
		return endCity3;
	}

	public void setEndCity3(String endCity3) {
		this.endCity3 = endCity3;
	}

	public String getEndCity4() {
		return endCity4;
	}

	public void setEndCity4(String endCity4) {
		this.endCity4 = endCity4;
	}

	public String getEndCity5() {
		return endCity5;
	}

	public void setEndCity5(String endCity5) {
		this.endCity5 = endCity5;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
	
	
}
