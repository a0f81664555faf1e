/*
 * Fields are private behind getters and setters. areaList starts empty and has no setter:
 * getAreaList returns the same live list, so callers fill it by adding to what it returns, and it
 * is never null.
 */
package com.brilarix.app.tps.view.wheelView;

import java.util.ArrayList;

/**
 * 市: 编码、名称、所属省编码及所辖区县
 */
public class CityModel {

	private String CityCode;
	private String CityName;
	private String ProvinceId;
	private ArrayList<AreaModel> areaList = new ArrayList<AreaModel>();

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public ArrayList<AreaModel> getAreaList() {
		return areaList;
	}
}
