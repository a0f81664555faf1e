/*
 * Holds a vehicle record as one nested ResultBean of eleven String fields, wrapped in a class that
 * extends BaseBean; values are only stored and returned, never checked or converted. A caller
 * fills it by creating a ResultBean, setting its fields and passing it to setResult, and reads it
 * back through getResult.
 */
package com.brilarix.app.tps.bean;

/**
 * @title HWCarBackInfo.java
 * @description 车辆返回实体类，继承自BaseBean
 */

public class HWCarBackInfo extends BaseBean {

	/**
	 * 车辆信息
	 */
	private ResultBean result;

	/**
	 * Returns null until setResult has been called, so callers must check it before reading any
	 * vehicle field.
	 */
	public ResultBean getResult() {
		return result;
	}

	/**
	 * Stores the reference as given, so later changes to the passed ResultBean also show through
	 * this object.
	 */
	public void setResult(ResultBean result) {
		this.result = result;
	}

	/**
	 * Static nested, so it can be created as new HWCarBackInfo.ResultBean() without an outer
	 * instance; masses, loads and passenger counts are all Strings, so any arithmetic on them
	 * needs parsing first.
	 */
	public static class ResultBean {
		/**
		 * @description  number  序号 file_no  档案号 approved_passengers   核准乘客
		 * gross_mass    总质量  unladen_mass   整备质量 approved_load  核准载重量
		 * dimension     外廓尺寸 traction_mass   准牵引总质量 remarks   备注
		 * inspection_record  检验记录 code_number   车架号(VIN)
		 */
		private String number;
		private String file_no;
		private String approved_passengers;
		/**
		 * gross_mass and unladen_mass are unparsed text; a difference such as gross minus unladen
		 * needs Double.parseDouble on both, and a null or non-numeric value makes that call throw.
		 */
		private String gross_mass;
		private String unladen_mass;
		private String approved_load;
		private String dimension;
		private String traction_mass;
		private String remarks;
		private String inspection_record;
		private String code_number;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getFile_no() {
			return file_no;
		}

		public void setFile_no(String file_no) {
			this.file_no = file_no;
		}

		public String getApproved_passengers() {
			return approved_passengers;
		}

		public void setApproved_passengers(String approved_passengers) {
			this.approved_passengers = approved_passengers;
		}

		public String getGross_mass() {
			return gross_mass;
		}

		public void setGross_mass(String gross_mass) {
			this.gross_mass = gross_mass;
		}

		public String getUnladen_mass() {
			return unladen_mass;
		}

		public void setUnladen_mass(String unladen_mass) {
			this.unladen_mass = unladen_mass;
		}

		public String getApproved_load() {
			return approved_load;
		}

		public void setApproved_load(String approved_load) {
			this.approved_load = approved_load;
		}

		public String getDimension() {
			return dimension;
		}

		public void setDimension(String dimension) {
			this.dimension = dimension;
		}

		public String getTraction_mass() {
			return traction_mass;
		}

		public void setTraction_mass(String traction_mass) {
			this.traction_mass = traction_mass;
		}

		public String getRemarks() {
			return remarks;
		}

		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}

		public String getInspection_record() {
			return inspection_record;
		}

		public void setInspection_record(String inspection_record) {
			this.inspection_record = inspection_record;
		}

		public String getCode_number() {
			return code_number;
		}

		public void setCode_number(String code_number) {
			this.code_number = code_number;
		}
	}
}
