/*
 * Holds one freight quotation: origin and destination names with upper-level and detail variants,
 * vehicle and cargo details, pricing, bidding mode and several date ranges. Each field has a plain
 * getter and setter with no checks, so every field stays null until it is set. Unlike the beans
 * beside it, this class does not implement Serializable.
 */
package com.brilarix.app.tps.bean;

import java.math.BigDecimal;

/**
 * 报价Item对象
 *
 */
public class QuotationItem {
	private String beginrouteName;//始发城市
	private String endrouteName;//终点城市
	private String quotationNumber;//报价单号
	/**
	 * load is a String while volume next to it is a BigDecimal, so numeric use of load needs
	 * parsing first.
	 */
	private String load;
	/**
	 * Measures and prices here use BigDecimal, whose equals also compares scale, so 1.0 and 1.00
	 * are unequal; compareTo returns 0 for them and suits value comparison.
	 */
	private BigDecimal volume;//体积
	private BigDecimal vehiclelength;//车长
	private String boxtype;
	/**
	 * Start and end of the vehicle-use period are plain Strings; nothing here checks their format
	 * or that the start comes before the end.
	 */
	private String usercarstartdate;
	private String usercarenddate;
	/**
	 * Any unset BigDecimal comes back from its getter as null, and calling arithmetic on it throws
	 * NullPointerException.
	 */
	private BigDecimal prescription;
	private BigDecimal score;//分数
	private BigDecimal guideprice;
	private String remark;//备注
	private String biddingModel;//竞价模式
	/**
	 * quotationdate is separate from the quotationBeginDate and quotationEndDate pair below; each
	 * is set on its own.
	 */
	private String quotationdate;
	private String beginrouteUpName;
	private String endrouteUpName;
	private String bizType;
	private String midRoute;
	private String beginRouteDetail;
	private String endRouteDetail;
	private String cargoName;
	private String payType;
	/**
	 * payPrice is a BigDecimal while payType and priceofgoods are Strings, so only payPrice can be
	 * used in arithmetic without parsing.
	 */
	private BigDecimal payPrice;
	/**
	 * Begin and end of the quotation window are Strings, with no check that begin precedes end.
	 */
	private String quotationBeginDate;
	private String quotationEndDate;
	
    /**
     * addService and priceofgoods have accessors but are left out of toString, so logged output
     * will not show them.
     */
    private String addService;
	private String priceofgoods;

	

	public String getPriceofgoods() {
		return priceofgoods;
	}
    public void setPriceofgoods(String priceofgoods) {
		this.priceofgoods = priceofgoods;
	}


	public String getAddService() {
		return addService;
	}

	public void setAddService(String addService) {
		this.addService = addService;
	}

	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public QuotationItem() {
		super();
	}
	
	public String getQuotationdate() {
		return quotationdate;
	}
	public void setQuotationdate(String quotationdate) {
		this.quotationdate = quotationdate;
	}
	
	public void setQuotationNumber(String quotationNumber) {
		this.quotationNumber = quotationNumber;
	}
	
	public String getQuotationNumber() {
		return quotationNumber;
	}
	
	

	public String getQuotationBeginDate() {
		return quotationBeginDate;
	}

	public void setQuotationBeginDate(String quotationBeginDate) {
		this.quotationBeginDate = quotationBeginDate;
	}

	public String getQuotationEndDate() {
		return quotationEndDate;
	}

	public void setQuotationEndDate(String quotationEndDate) {
		this.quotationEndDate = quotationEndDate;
	}

	public String getBiddingModel() {
		return biddingModel;
	}

	public void setBiddingModel(String biddingModel) {
		this.biddingModel = biddingModel;
	}

	public String getBeginrouteName() {
		return beginrouteName;
	}

	public void setBeginrouteName(String beginrouteName) {
		this.beginrouteName = beginrouteName;
	}

	public String getEndrouteName() {
		return endrouteName;
	}

	public void setEndrouteName(String endrouteName) {
		this.endrouteName = endrouteName;
	}

	public String getLoad() {
		return load;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public BigDecimal getVolume() {
		return volume;
	}

	public void setVolume(BigDecimal volume) {
		this.volume = volume;
	}

	public BigDecimal getVehiclelength() {
		return vehiclelength;
	}

	public void setVehiclelength(BigDecimal vehiclelength) {
		this.vehiclelength = vehiclelength;
	}

	public String getBoxtype() {
		return boxtype;
	}

	public void setBoxtype(String boxtype) {
		this.boxtype = boxtype;
	}

	public String getUsercarstartdate() {
		return usercarstartdate;
	}

	public void setUsercarstartdate(String usercarstartdate) {
		this.usercarstartdate = usercarstartdate;
	}

	public String getUsercarenddate() {
		return usercarenddate;
	}

	public void setUsercarenddate(String usercarenddate) {
		this.usercarenddate = usercarenddate;
	}

	public BigDecimal getPrescription() {
		return prescription;
	}

	public void setPrescription(BigDecimal prescription) {
		this.prescription = prescription;
	}

	public BigDecimal getScore() {
		return score;
	}

	public void setScore(BigDecimal score) {
		this.score = score;
	}

	public BigDecimal getGuideprice() {
		return guideprice;
	}

	public void setGuideprice(BigDecimal guideprice) {
		this.guideprice = guideprice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBeginrouteUpName() {
		return beginrouteUpName;
	}

	public void setBeginrouteUpName(String beginrouteUpName) {
		this.beginrouteUpName = beginrouteUpName;
	}

	public String getEndrouteUpName() {
		return endrouteUpName;
	}

	public void setEndrouteUpName(String endrouteUpName) {
		this.endrouteUpName = endrouteUpName;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getMidRoute() {
		return midRoute;
	}

	public void setMidRoute(String midRoute) {
		this.midRoute = midRoute;
	}

	public String getBeginRouteDetail() {
		return beginRouteDetail;
	}

	public void setBeginRouteDetail(String beginRouteDetail) {
		this.beginRouteDetail = beginRouteDetail;
	}

	public String getEndRouteDetail() {
		return endRouteDetail;
	}

	public void setEndRouteDetail(String endRouteDetail) {
		this.endRouteDetail = endRouteDetail;
	}

	public String getCargoName() {
		return cargoName;
	}

	public void setCargoName(String cargoName) {
		this.cargoName = cargoName;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public BigDecimal getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(BigDecimal payPrice) {
		this.payPrice = payPrice;
	}

	/**
	 * Concatenates the fields in declaration order except addService and priceofgoods, printing
	 * null for unset ones. BigDecimal values appear through their own toString, which can use
	 * exponent form such as 1E+3.
	 */
	@Override
	public String toString() {
		return "QuotationItem [beginrouteName=" + beginrouteName + ", endrouteName=" + endrouteName
				+ ", quotationNumber=" + quotationNumber + ", load=" + load + ", volume=" + volume + ", vehiclelength="
				+ vehiclelength + ", boxtype=" + boxtype + ", usercarstartdate=" + usercarstartdate
				+ ", usercarenddate=" + usercarenddate + ", prescription=" + prescription + ", score=" + score
				+ ", guideprice=" + guideprice + ", remark=" + remark + ", biddingModel=" + biddingModel
				+ ", quotationdate=" + quotationdate + ", beginrouteUpName=" + beginrouteUpName + ", endrouteUpName="
				+ endrouteUpName + ", bizType=" + bizType + ", midRoute=" + midRoute + ", beginRouteDetail="
				+ beginRouteDetail + ", endRouteDetail=" + endRouteDetail + ", cargoName=" + cargoName + ", payType="
				+ payType + ", payPrice=" + payPrice + ", quotationBeginDate=" + quotationBeginDate
				+ ", quotationEndDate=" + quotationEndDate + "]";
	}

	

	
}
