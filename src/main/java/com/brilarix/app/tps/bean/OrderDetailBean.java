/*
 * Carries the full detail of one transport order as a single response object, extending
 * BaseResponse. It adds order-level text fields (addresses, contacts, prices, dates, flags,
 * coordinates), plus lists of small nested record types for consignees, status time entries,
 * coordinate sets, route nodes, pass-through departments and trunk segments. No method here
 * validates, parses, copies or converts anything: setters store exactly what they are given and
 * getters hand the same value or list reference back. Before a setter runs, object fields read
 * null and the two int fields read 0, so no call order is required, but callers must expect nulls.
 */
package com.brilarix.app.tps.bean;

import java.util.List;

/**
 * Inherits whatever BaseResponse declares, so an instance of this class also holds those members
 * alongside the order fields. Each field starts null (or 0 for the int fields) until its setter is
 * called.
 */
public class OrderDetailBean extends BaseResponse {

    /**
     * Holds one entry per consignee as WarehouseCosigneeListBean. The setter keeps the caller's
     * list object itself, so later changes to that list show up here too.
     */
    private List<WarehouseCosigneeListBean> warehouseCosigneeList;
    private String addReceivingGoodsName;
    private String addReceivingGoodsPhone;
    private String useCarStartDate;
    private String useCarEndDate;
    private String orderType;
    private String departureAddress;
    /**
     * One of only two primitive ints in the outer class (the other order-level values are text).
     * An instance whose setter was never called reads 0, which cannot be told apart from a real
     * count of zero.
     */
    private int quotationtimes;
    /**
     * Kept as raw text: nothing in this class parses it as a date or compares it with the use-car
     * dates.
     */
    private String quotationEndDate;
    private String boxType;
    private String boxTypeName;
    /**
     * Stored as text rather than a boolean, so any yes/no reading depends on the string's exact
     * content; this class gives it no meaning.
     */
    private String carryOrNot;
    private String businessType;
    private String transportPropert;
    private String transportPropertName;
    private String productType;
    private String productTypeName;
    private String arrivalsAreaName;
    /**
     * Independent of rightAddress and of the arrival coordinates; setting one never updates the
     * others.
     */
    private String arrivalAddress;
    private String vehicleNo;
    /**
     * Text, not a number: a value such as "12.5" is returned exactly as "12.5", and any arithmetic
     * needs a parse that the caller must guard against null or non-numeric content.
     */
    private String weight;
    private String remark;
    private String capacityModel;
    /**
     * Separate from quotePrice; the two prices are stored and returned independently and nothing
     * here compares or derives one from the other.
     */
    private String biddingPrice;
    private String appOrderStatus;
    private String lookremarks;
    private String deliverytime;
    //实车签收单
    private String realVehicle;
    /**
     * Ordered list of TimeTable entries; order is whatever the setter was given, since this class
     * never sorts it.
     */
    private List<TimeTable> timeTable;
    /**
     * Each element carries its own depart, arrival and right coordinates and addresses, separate
     * from the flat coordinate fields further down; updating an element does not touch those
     * fields and vice versa.
     */
    private List<QueryRightLonLatListBean> queryRightLonLatList;
    private String homeDecorationConnector;//提货联系人
    private String homeDecorationAddress;//提货地址
    private String homeDecorationPhone;//提货联系电话
    /**
     * Text only; it is not derived from rightLon and rightLat, so the three can disagree if set
     * from different sources.
     */
    private String rightAddress;//正确地址  获取定位的真实地址
    private String specialVehicleNo;//专线车牌号
    private String specialMobile;//专线电话
    private String specialName;//专线联系人
    private String deliveryOrderType;
    private String cargoDeliveryState;
    private String consignorName;
    private String consignorPhone;

    /**
     * Four fixed slots, each with its own accessor pair, rather than a list; an absent attachment
     * simply leaves its slot null.
     */
    private String attachStr;//附件1
    private String attachStr2;//附件2
    private String attachStr3;//附件3
    private String attachStr4;//附件4

    private String packagie;//包装
    private String isDryMix;//是否与干混放
    /**
     * Held as a String, so checks against the listed codes must use equals (for example
     * "1".equals(getChildOrderType())) rather than ==, and a null value must be allowed for.
     */
    private String childOrderType;     //  0表示默认值,后台无值 1表示整车订单 2表示零担订单
    private String orderCode;
    private String quotePrice;
    private String jsContactsName;
    private String jsContactsPhone;
    /**
     * Text flag, not boolean; the class attaches no meaning to its values.
     */
    private String isPilot;
    /**
     * Both counters are text. After setSignedCount("3") and setSignTotalCount("5"), the getters
     * return "3" and "5" unchanged; a ratio or comparison needs both parsed first, and either may
     * be null.
     */
    private String signedCount;//已签收运单
    private String signTotalCount;//总运单数
    private String feedbackStr;
    private String quantity;//数量
    private String speciallineContactsPhone;//干线联系人电话
    private String speciallineContactsName;//干线联系人名称
    /**
     * All six coordinates are strings. A value like "116.40" is stored and returned as that exact
     * text; converting it (for example with Double.parseDouble) throws on null or on an empty
     * string, so callers must check first.
     */
    private String departLon;
    private String departLat;
    private String arrivalLon;
    private String arrivalLat;
    private String rightLon;
    private String rightLat;
    private String  linkMan;
    private String  linkPhone;
    private String cargophone;
    /**
     * List of image URLs as plain strings; stored by reference, with no de-duplication or ordering
     * applied.
     */
    private List<String> urlOrderImgList;
    /**
     * Elements are AVENUE records, which can only be built through their three-argument
     * constructor.
     */
    private List<AVENUE> avenueList;
    /**
     * Free text, returned as set.
     */
    private String path;

    private String pleasecarname;
    private String cargoname;
    private String waitedTime;
    private String natureOfDelivery;
    private String isFurniture;
    private String arriveDepartment;
    private String departureDepartment;
    private String isMustReach;

    /**
     * Read through getPassDepartmentList and written through setPassDepartment; both touch this
     * same field despite the differing names.
     */
    private List<passDepartmentBean> passDepartment;

    private String  volume;
    /**
     * Same type as expressBillPathStr, but the two fields are independent objects.
     */
    private ImagesStrBean imagesStr;
    /**
     * Typed as the non-static inner class SignaturePathStr, so any instance placed here is tied to
     * some enclosing OrderDetailBean instance.
     */
    private SignaturePathStr signaturePathStr;//上传的附件
    /**
     * Has a getter but no setter in this class, so outside code can read this object but cannot
     * replace it through this class.
     */
    private  ImagesStrBean expressBillPathStr;//客户自制运单
    /**
     * Reached through the generic names getList and setList; its elements are ArteryTrunkEntity
     * records.
     */
    private List<ArteryTrunkEntity> list;
    //车长车型
    private String models;

    private String departureCityName;

    //发货区名称
    private String departureAreaName;

    private String arrivalsCityName;

    /**
     * Like every accessor in this class, returns the stored reference as is, null if the setter
     * was never called.
     */
    public String getAddReceivingGoodsName() {
        return addReceivingGoodsName;
    }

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public String getHomeDecorationAddress() {
        return homeDecorationAddress;
    }

    public void setHomeDecorationAddress(String homeDecorationAddress) {
        this.homeDecorationAddress = homeDecorationAddress;
    }

    public String getHomeDecorationConnector() {
        return homeDecorationConnector;
    }

    public void setHomeDecorationConnector(String homeDecorationConnector) {
        this.homeDecorationConnector = homeDecorationConnector;
    }

    public String getHomeDecorationPhone() {
        return homeDecorationPhone;
    }

    public void setHomeDecorationPhone(String homeDecorationPhone) {
        this.homeDecorationPhone = homeDecorationPhone;
    }

    public String getIsFurniture() {
        return isFurniture;
    }

    public void setIsFurniture(String isFurniture) {
        this.isFurniture = isFurniture;
    }

    public String getNatureOfDelivery() {
        return natureOfDelivery;
    }

    public void setNatureOfDelivery(String natureOfDelivery) {
        this.natureOfDelivery = natureOfDelivery;
    }

    /**
     * Reads a field declared further down the class; field position has no effect on Java access.
     */
    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContactsNum() {
        return contactsNum;
    }

    public void setContactsNum(String contactsNum) {
        this.contactsNum = contactsNum;
    }


    public String getContactsAddress() {
        return contactsAddress;
    }

    public void setContactsAddress(String contactsAddress) {
        this.contactsAddress = contactsAddress;
    }

    public String getRightAddress() {
        return rightAddress;
    }

    public void setRightAddress(String rightAddress) {
        this.rightAddress = rightAddress;
    }

    /**
     * These three fields sit between methods, yet behave the same as those declared at the top,
     * defaulting to null.
     */
    private String contacts;//实时定位
    private String contactsNum;
    private String contactsAddress;

    /**
     * Returns the live list, not a copy, so adding or removing elements through the result changes
     * this bean's data.
     */
    public List<QueryRightLonLatListBean> getQueryRightLonLatList() {
        return queryRightLonLatList;
    }

    public void setQueryRightLonLatList(List<QueryRightLonLatListBean> queryRightLonLatList) {
        this.queryRightLonLatList = queryRightLonLatList;
    }

    public List<TimeTable> getTimeTable() {
        return timeTable;
    }

    public void setTimeTable(List<TimeTable> timeTable) {
        this.timeTable = timeTable;
    }



    /**
     * Live reference as well; each element's three values can be read here or replaced through its
     * own setters.
     */
    public List<AVENUE> getAvenueList() {
        return avenueList;
    }

    public void setAvenueList(List<AVENUE> avenueList) {
        this.avenueList = avenueList;
    }

    /**
     * Returned as text; see the coordinate fields above for parsing caveats.
     */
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
     * Returns the stored list itself; null when never set, which callers iterating over it must
     * check.
     */
    public List<String> getUrlOrderImgList() {
        return urlOrderImgList;
    }

    public void setUrlOrderImgList(List<String> urlOrderImgList) {
        this.urlOrderImgList = urlOrderImgList;
    }

    /**
     * Accessor for the list field of ArteryTrunkEntity records; the name does not say which list
     * it is.
     */
    public List<ArteryTrunkEntity> getList() {
        return list;
    }

    public void setList(List<ArteryTrunkEntity> list) {
        this.list = list;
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

    public String getIsPilot() {
        return isPilot;
    }

    public void setIsPilot(String isPilot) {
        this.isPilot = isPilot;
    }

    /**
     * Returns the feedback text exactly as set.
     */
    public String getFeedbackStr() {
        return feedbackStr;
    }

    public void setFeedbackStr(String feedbackStr) {
        // Stores the given string as is; null is accepted and later returned as null.
        this.feedbackStr =feedbackStr;
    }

    public String getJsContactsName() {
        return jsContactsName;
    }

    public void setJsContactsName(String jsContactsName) {
        this.jsContactsName = jsContactsName;
    }

    public String getJsContactsPhone() {
        return jsContactsPhone;
    }

    public void setJsContactsPhone(String jsContactsPhone) {
        this.jsContactsPhone = jsContactsPhone;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public void setLinkPhone(String linkPhone) {
        this.linkPhone = linkPhone;
    }
    /**
     * Returns the stored code text; no default is substituted, so an unset field reads null rather
     * than "0".
     */
    public String getChildOrderType() {
        return childOrderType;
    }

    public void setChildOrderType(String childOrderType) {
        this.childOrderType = childOrderType;
    }

    public ImagesStrBean getImagesStr() {
        return imagesStr;
    }

    public void setImagesStr(ImagesStrBean imagesStr) {
        this.imagesStr = imagesStr;
    }

    /**
     * Only way to reach expressBillPathStr from outside the class; returns null unless the field
     * was filled by some other means.
     */
    public ImagesStrBean getExpressBillPathStr() {
        return expressBillPathStr;
    }

    public String getSpeciallineContactsName() {
        return speciallineContactsName;
    }

    public void setSpeciallineContactsName(String speciallineContactsName) {
        this.speciallineContactsName = speciallineContactsName;
    }

    public String getSpeciallineContactsPhone() {
        return speciallineContactsPhone;
    }

    public void setSpeciallineContactsPhone(String speciallineContactsPhone) {
        this.speciallineContactsPhone = speciallineContactsPhone;
    }

    public String getWaitedTime() {
        return waitedTime;
    }

    public void setWaitedTime(String waitedTime) {
        this.waitedTime = waitedTime;
    }

    public SignaturePathStr getSignaturePathStr() {
        return signaturePathStr;
    }

    public void setSignaturePathStr(SignaturePathStr signaturePathStr) {
        this.signaturePathStr = signaturePathStr;
    }

    /**
     * Paired with setPassDepartment; both read and write the passDepartment field.
     */
    public List<passDepartmentBean> getPassDepartmentList() {
        return passDepartment;
    }

    /**
     * Keeps the caller's list reference, so changes the caller makes afterwards are visible
     * through getPassDepartmentList.
     */
    public void setPassDepartment(List<passDepartmentBean> passDepartment) {
        this.passDepartment = passDepartment;
    }

    public String getCapacityModel() {
        return capacityModel;
    }

    public void setCapacityModel(String capacityModel) {
        this.capacityModel = capacityModel;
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

    public String getCargoname() {
        return cargoname;
    }

    public void setCargoname(String cargoname) {
        this.cargoname = cargoname;
    }

    public String getPackagie() {  //包装
        return packagie;
    }

    public void setPackagie(String packagie) {
        this.packagie = packagie;
    }

    public String getQuantity() {  //数量
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getConsignorName() {  //寄件人
        return consignorName;
    }

    public void setConsignorName(String consignorName) {
        this.consignorName = consignorName;
    }

    public String getConsignorPhone() { //寄件人电话号码
        return consignorPhone;
    }

    public void setConsignorPhone(String consignorPhone) {
        this.consignorPhone = consignorPhone;
    }

    public String getAttachStr() {
        return attachStr;
    }

    public void setAttachStr(String attachStr) {
        this.attachStr = attachStr;
    }


    public String getAttachStr2() {
        return attachStr2;
    }

    public void setAttachStr2(String attachStr2) {
        this.attachStr2 = attachStr2;
    }

    public String getAttachStr3() {
        return attachStr3;
    }

    public void setAttachStr3(String attachStr3) {
        this.attachStr3 = attachStr3;
    }

    public String getAttachStr4() {
        return attachStr4;
    }

    public void setAttachStr4(String attachStr4) {
        this.attachStr4 = attachStr4;
    }

    public String getSignedCount() {
        return signedCount;
    }

    public void setSignedCount(String signedCount) {
        this.signedCount = signedCount;
    }

    public String getSignTotalCount() {
        return signTotalCount;
    }

    public void setSignTotalCount(String signTotalCount) {
        this.signTotalCount = signTotalCount;
    }

    public String getAppOrderStatus() {
        return appOrderStatus;
    }

    public void setAppOrderStatus(String appOrderStatus) {
        this.appOrderStatus = appOrderStatus;
    }

    /**
     * Returns 0 when never set, as the field is a primitive int.
     */
    public int getQuotationtimes() {
        return quotationtimes;
    }

    /**
     * Any int is accepted, negatives included; no range is checked.
     */
    public void setQuotationtimes(int quotationtimes) {
        this.quotationtimes = quotationtimes;
    }

    public String getCarryOrNot() {
        return carryOrNot;
    }

    public void setCarryOrNot(String carryOrNot) {
        this.carryOrNot = carryOrNot;
    }

    /**
     * Weight as text, returned unchanged.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    public String getTransportPropertName() {
        return transportPropertName;
    }

    public void setTransportPropertName(String transportPropertName) {
        this.transportPropertName = transportPropertName;
    }

    /**
     * Start and end dates are independent strings; nothing checks that the end comes after the
     * start or that either parses as a date.
     */
    public String getUseCarEndDate() {
        return useCarEndDate;
    }

    public void setUseCarEndDate(String useCarEndDate) {
        this.useCarEndDate = useCarEndDate;
    }

    public String getUseCarStartDate() {
        return useCarStartDate;
    }

    public void setUseCarStartDate(String useCarStartDate) {
        this.useCarStartDate = useCarStartDate;
    }

    /**
     * Independent of biddingPrice; each setter writes only its own field.
     */
    public String getQuotePrice() {
        return quotePrice;
    }

    public void setQuotePrice(String quotePrice) {
        this.quotePrice = quotePrice;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    public String getDepartureCityName() {
        return departureCityName;
    }

    public void setDepartureCityName(String departureCityName) {
        this.departureCityName = departureCityName;
    }

    public String getArrivalsAreaName() {
        return arrivalsAreaName;
    }

    public void setArrivalsAreaName(String arrivalsAreaName) {
        this.arrivalsAreaName = arrivalsAreaName;
    }

    public String getDepartureAreaName() {
        return departureAreaName;
    }

    public void setDepartureAreaName(String departureAreaName) {
        this.departureAreaName = departureAreaName;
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

    public String getQuotationEndDate() {
        return quotationEndDate;
    }

    public void setQuotationEndDate(String quotationEndDate) {
        this.quotationEndDate = quotationEndDate;
    }

    public String getBoxType() {
        return boxType;
    }

    public void setBoxType(String boxType) {
        this.boxType = boxType;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getBiddingPrice() {
        return biddingPrice;
    }

    public void setBiddingPrice(String biddingPrice) {
        this.biddingPrice = biddingPrice;
    }

    public String getCargophone() {
        return cargophone;
    }

    public void setCargophone(String cargophone) {
        this.cargophone = cargophone;
    }

    public String getVolume() {  //体积
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    /**
     * Text address; the arrival coordinates are stored separately and are not derived from it.
     */
    public String getArrivalAddress() {
        return arrivalAddress;
    }

    public void setArrivalAddress(String arrivalAddress) {
        this.arrivalAddress = arrivalAddress;
    }

    public String getBoxTypeName() {  //车长车型
        return boxTypeName;
    }

    public void setBoxTypeName(String boxTypeName) {
        this.boxTypeName = boxTypeName;
    }

    public String getBusinessType() {   //业务类型
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getTransportPropert() {   //运输性质
        return transportPropert;
    }

    public void setTransportPropert(String transportPropert) {
        this.transportPropert = transportPropert;
    }

    public String getPleasecarname() {
        return pleasecarname;
    }

    public void setPleasecarname(String pleasecarname) {
        this.pleasecarname = pleasecarname;
    }

    public String getProductType() {   //货品性质
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public List<WarehouseCosigneeListBean> getWarehouseCosigneeList() {
        return warehouseCosigneeList;
    }

    public void setWarehouseCosigneeList(List<WarehouseCosigneeListBean> warehouseCosigneeList) {
        this.warehouseCosigneeList = warehouseCosigneeList;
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

    /**
     * Static nested record for one status entry, so it can be created without an outer instance.
     * time and timeStr are separate fields, and neither is derived from the other.
     */
    public static class TimeTable {

        private String address;
        private String time;
        /**
         * Code stored as text; this class assigns no meaning to its values.
         */
        private String reportCode;
        private String timeType;
        private String timeStr;
        private String timeTip;//状态描述

        public String getTimeTip() {
            return timeTip;
        }

        public void setTimeTip(String timeTip) {
            this.timeTip = timeTip;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getReportCode() {
            return reportCode;
        }

        public void setReportCode(String reportCode) {
            this.reportCode = reportCode;
        }

        public String getTimeType() {
            return timeType;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public String getTimeStr() {
            return timeStr;
        }

        public void setTimeStr(String timeStr) {
            this.timeStr = timeStr;
        }
    }

    /**
     * Static nested record bundling one set of depart, arrival and right coordinates with matching
     * addresses and department codes. As in the outer class, coordinates are strings and nothing
     * links an address to its coordinates.
     */
    public static class QueryRightLonLatListBean {

        private String departLon;//发货
        private String departLat;
        private String arrivalLat;//到货
        private String arrivalLon;
        private String rightLon;//正确
        private String rightLat;
        private String arrivalAddress;//到达地址
        private String departAddress;//发货地址
        private String rightAddress;//正确地址
        private String  arrivalDeptCode; //到达部门编码
        /**
         * Read and written only through its own accessor pair; no other field depends on it.
         */
        private String  sonDeptCode ;
        private  String departDeptCode;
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

        public String getDepartDeptCode() {
            return departDeptCode;
        }

        public void setDepartDeptCode(String departDeptCode) {
            this.departDeptCode = departDeptCode;
        }
    }

    /**
     * Static nested record of image path strings; one class type serves both imagesStr and
     * expressBillPathStr.
     */
    public static class ImagesStrBean {
        /**
         * Upper-case names are kept exactly as the accessors below spell them, for example
         * getWAYBILL_RECEIPT and setWAYBILL_RECEIPT.
         */
        private  String WAYBILL_RECEIPT;
        private String TAILSTOCK;
        private String HEADSTOCK;

        /**
         * Four numbered path slots, each independent, set through its own setter and null until
         * then.
         */
        private String path1;
        private String path2;
        private String path3;
        private String path4;
        private String CONTRACT;

        public String getPath1() {
            return path1;
        }

        public void setPath1(String path1) {
            this.path1 = path1;
        }

        public String getPath2() {
            return path2;
        }

        public void setPath2(String path2) {
            this.path2 = path2;
        }

        public String getPath3() {
            return path3;
        }

        public void setPath3(String path3) {
            this.path3 = path3;
        }

        public String getPath4() {
            return path4;
        }

        public void setPath4(String path4) {
            this.path4 = path4;
        }

        /**
         * Accessor names repeat the field name character for character, underscore included.
         */
        public String getWAYBILL_RECEIPT() {
            return WAYBILL_RECEIPT;
        }

        public void setWAYBILL_RECEIPT(String WAYBILL_RECEIPT) {
            this.WAYBILL_RECEIPT = WAYBILL_RECEIPT;
        }

        public String getTAILSTOCK() {
            return TAILSTOCK;
        }

        public void setTAILSTOCK(String TAILSTOCK) {
            this.TAILSTOCK = TAILSTOCK;
        }

        public String getHEADSTOCK() {
            return HEADSTOCK;
        }

        public void setHEADSTOCK(String HEADSTOCK) {
            this.HEADSTOCK = HEADSTOCK;
        }

        public String getCONTRACT() {
            return CONTRACT;
        }

        public void setCONTRACT(String CONTRACT) {
            this.CONTRACT = CONTRACT;
        }
    }

    /**
     * Declared without static, so creating one needs an enclosing instance (outer.new
     * SignaturePathStr()); it also exposes only a getter.
     */
    public class SignaturePathStr {

        /**
         * Package-private with no setter, so only code in this package can assign it directly;
         * otherwise it reads null.
         */
        String signaturePath;

        public String getSignaturePath() {
            return signaturePath;
        }
    }

    /**
     * Static nested record for one department on the order's path; class name lower-case as
     * declared. All fields are text, including id and the dates.
     */
    public static class passDepartmentBean {

        private String departmentNameCode;
        private String orderNumber;
        private String createUser;
        private String departmentName;
        private String id;
        private String createDate;
        private String modifyUser;
        private String modifyDate;

        public String getDepartmentNameCode() {
            return departmentNameCode;
        }

        public void setDepartmentNameCode(String departmentNameCode) {
            this.departmentNameCode = departmentNameCode;
        }


        /**
         * Declared between methods; behaves the same as the fields above and starts null.
         */
        private String detailedAddress;

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }


        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getModifyUser() {
            return modifyUser;
        }

        public void setModifyUser(String modifyUser) {
            this.modifyUser = modifyUser;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }


    /**
     * Static nested record for one trunk segment, held in the outer list field. Fields are
     * declared throughout the class body, which has no effect on behavior.
     */
    public static class ArteryTrunkEntity {

        private String departAddress;

        public String getDepartAddress() {
            return departAddress;
        }

        public void setDepartAddress(String departAddress) {
            this.departAddress = departAddress;
        }

        /**
         * Codes and names are stored in separate fields, and nothing here checks that a code
         * matches its name.
         */
        private String channelCode;
        private String arriveName;
        private String orderNumber;
        private String channelName;
        private String orderSon;

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getOrderSon() {
            return orderSon;
        }

        public void setOrderSon(String orderSon) {
            this.orderSon = orderSon;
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

        public String getArriveName() {
            return arriveName;
        }

        public void setArriveName(String arriveName) {
            this.arriveName = arriveName;
        }

        private String arriveCode;
        private String status;

        public String getArriveCode() {
            return arriveCode;
        }

        public void setArriveCode(String arriveCode) {
            this.arriveCode = arriveCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }


        /**
         * Price kept as text, so any arithmetic needs parsing and a null check first.
         */
        private String carPrice;

        public String getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

    }
    /**
     * Static nested record for one consignee of the order: destination, contact, goods,
     * measurements, sign state and abnormal-case details, all as strings except consigneeNo.
     */
    public static class WarehouseCosigneeListBean {
        private String signState;
        private String state;
        private String consignee;
        private String arrivalProvinceName;//到达城市省
        private String arrivalCityName;         //到达城市 市         中文
        private String arrivalDistrictName;     //到达城市 区         中文
        private String arrivalDistrictCode;     //到达城市 行政编码   数字
        /**
         * Primitive int, so an entry whose setter was never called reads 0, outside the range the
         * note gives; a 0 therefore cannot be a set position.
         */
        private int consigneeNo;                //收件人位置;从1开始
        private String trackingNumber;          //快递运单号
        private String goodsName;               //货物名
        /**
         * Per-consignee weight and volume are separate from the order-level weight and volume;
         * nothing here sums them or checks them against the order totals.
         */
        private String weight;                  //重量
        private String volume;                  //体积
        private String arrivalDetailAddress;    //所在地址
        private String consigneePhone;          //收件人电话
        /**
         * The three abnormal fields are independent text values; any may be null while the others
         * are set.
         */
        private String abnormalCause;                  //异常原因
        private String abnormalType;                      //异常类型
        private String abnormityDescription;    //异常说明
        private String createUser;
        private String updateUser;
        private String createTime;
        private String updateTime;
        /**
         * Duplicates the outer orderCode field by name only; the two are not linked, so they can
         * differ if filled from different sources.
         */
        private String orderCode;
        public String getAbnormityDescription() {
            return abnormityDescription;
        }
        public void setAbnormityDescription(String abnormityDescription) {
            this.abnormityDescription = abnormityDescription;
        }
        public String getAbnormalType() {
            return abnormalType;
        }
        public void setAbnormalType(String abnormalType) {
            this.abnormalType = abnormalType;
        }
        public String getAbnormalCause() {
            return abnormalCause;
        }
        public void setAbnormalCause(String abnormalCause) {
            this.abnormalCause = abnormalCause;
        }
        public String getSignState() {
            return signState;
        }
        public void setSignState(String signState) {
            this.signState = signState;
        }
        public String getState() {
            return state;
        }
        public void setState(String state) {
            this.state = state;
        }
        public String getWeight() {
            return weight;
        }
        public void setWeight(String weight) {
            this.weight = weight;
        }
        public String getConsignee() {
            return consignee;
        }
        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }
        public String getArrivalProvinceName() {
            return arrivalProvinceName;
        }
        public void setArrivalProvinceName(String arrivalProvinceName) {
            this.arrivalProvinceName = arrivalProvinceName;
        }
        public String getArrivalCityName() {
            return arrivalCityName;
        }
        public void setArrivalCityName(String arrivalCityName) {
            this.arrivalCityName = arrivalCityName;
        }
        public String getArrivalDistrictName() {
            return arrivalDistrictName;
        }
        public void setArrivalDistrictName(String arrivalDistrictName) {
            this.arrivalDistrictName = arrivalDistrictName;
        }
        public String getArrivalDistrictCode() {
            return arrivalDistrictCode;
        }
        public void setArrivalDistrictCode(String arrivalDistrictCode) {
            this.arrivalDistrictCode = arrivalDistrictCode;
        }
        public int getConsigneeNo() {
            return consigneeNo;
        }
        public void setConsigneeNo(int consigneeNo) {
            this.consigneeNo = consigneeNo;
        }
        public String getTrackingNumber() {
            return trackingNumber;
        }
        public void setTrackingNumber(String trackingNumber) {
            this.trackingNumber = trackingNumber;
        }
        public String getArrivalDetailAddress() {
            return arrivalDetailAddress;
        }
        public void setArrivalDetailAddress(String arrivalDetailAddress) {
            this.arrivalDetailAddress = arrivalDetailAddress;
        }
        public String getCreateTime() {
            return createTime;
        }
        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
        public String getGoodsName() {
            return goodsName;
        }
        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
        public String getUpdateUser() {
            return updateUser;
        }
        public void setUpdateUser(String updateUser) {
            this.updateUser = updateUser;
        }
        public String getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
        public String getConsigneePhone() {
            return consigneePhone;
        }
        public void setConsigneePhone(String consigneePhone) {
            this.consigneePhone = consigneePhone;
        }
        public String getVolume() {
            return volume;
        }
        public void setVolume(String volume) {
            this.volume = volume;
        }
        public String getCreateUser() {
            return createUser;
        }
        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }
        public String getOrderCode() {
            return orderCode;
        }
        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }
    }

    /**
     * Accessors for fields declared near the top, placed after the nested classes; position in the
     * file does not change behavior.
     */
    public String getRealVehicle() {
        return realVehicle;
    }

    public void setRealVehicle(String realVehicle) {
        this.realVehicle = realVehicle;
    }
    /**
     * Flag stored as text; no boolean meaning is applied here.
     */
    public String getIsMustReach() {
        return isMustReach;
    }

    public void setIsMustReach(String isMustReach) {
        this.isMustReach = isMustReach;
    }


    /**
     * Static nested route-node record. Because it declares a constructor, Java gives it no
     * implicit no-argument constructor.
     */
    public static class AVENUE  {
        private String avenueId;//路由ID
        private String deptCode;//《网点编码》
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
         * The only constructor: all three values must be passed at creation, null allowed, and the
         * setters can replace them afterwards.
         */
        public AVENUE(String avenueId, String deptCode, String deptName) {
            this.avenueId = avenueId;
            this.deptCode = deptCode;
            this.deptName = deptName;
        }
    }

}
