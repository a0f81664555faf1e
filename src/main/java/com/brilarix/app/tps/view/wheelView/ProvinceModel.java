/*
 * Fields are private behind getters and setters. cityList starts empty and has no setter:
 * getCityList returns the same live list, so cities are added to it directly and it is never null.
 */
package com.brilarix.app.tps.view.wheelView;

import java.util.ArrayList;

/**
 * 省: 编码、名称及所辖城市
 */
public class ProvinceModel {

	private String ProvinceCode;
	private String ProvinceName;
	private ArrayList<CityModel> cityList = new ArrayList<CityModel>();

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public ArrayList<CityModel> getCityList() {
		return cityList;
	}
}
