/*
 * Fields are public and also have setters; CityId has a setter but no getter, so readers use the
 * field itself.
 */
package com.brilarix.app.tps.view.wheelView;

/**
 * 区县: 编码、名称及所属市编码
 */
public class AreaModel {

	public String AreaCode;
	public String AreaName;
	public String CityId;

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}
}
