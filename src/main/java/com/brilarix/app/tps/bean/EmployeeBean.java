/*
 * Holds one employee's record as nine String fields. They are filled either through the
 * all-argument constructor or one at a time through setters, with no validation or defaults, so
 * any field left unset stays null. toString prints every field and shows unset ones as the text
 * null.
 */
package com.brilarix.app.tps.bean;

import java.io.Serializable;

/**
 * 
 * @describe ：用户信息实体bean
 */
public class EmployeeBean implements Serializable {
	/**
	 * Fixed so serialized instances stay readable across builds; changing it makes objects
	 * serialized earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -837127214780614998L;
	private String empCode;
	/**
	 * empId is public, so it can be assigned directly as well as through setEmpId.
	 */
	public String empId;
	private String empName;
	private String gender;
	private String jobDuty;
	private String jobLevel;
	private String jobName;
	private String mobileNo;
	private String orgId;
	@Override
	public String toString() {
		return "EmployeeBean [empCode=" + empCode + ", empId=" + empId
				+ ", empName=" + empName + ", gender=" + gender + ", jobDuty="
				+ jobDuty + ", jobLevel=" + jobLevel + ", jobName=" + jobName
				+ ", mobileNo=" + mobileNo + ", orgId=" + orgId + "]";
	}
	
	
	
	public EmployeeBean() {
		super();
	}



	public String getEmpCode() {
		return empCode;
	}
	public void setEmpCode(String empCode) {
		this.empCode = empCode;
	}
	public String getEmpId() {
		return empId;
	}
	public void setEmpId(String empId) {
		this.empId = empId;
	}
	public String getEmpName() {
		return empName;
	}
	public void setEmpName(String empName) {
		this.empName = empName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	/**
	 * jobDuty, jobLevel, jobName, mobileNo and orgId are read through is-prefixed methods that
	 * return String, so callers use isJobDuty and the like, not get methods.
	 */
	public String isJobDuty() {
		return jobDuty;
	}
	public void setJobDuty(String jobDuty) {
		this.jobDuty = jobDuty;
	}
	public String isJobLevel() {
		return jobLevel;
	}
	public void setJobLevel(String jobLevel) {
		this.jobLevel = jobLevel;
	}
	public String isJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String isMobileNo() {
		return mobileNo;
	}
	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	public String isOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	/**
	 * Arguments are assigned in declaration order, and all nine are Strings, so swapping two still
	 * compiles; callers must match this parameter order exactly.
	 */
	public EmployeeBean(String empCode, String empId, String empName,
			String gender, String jobDuty, String jobLevel, String jobName,
			String mobileNo, String orgId) {
		super();
		this.empCode = empCode;
		this.empId = empId;
		this.empName = empName;
		this.gender = gender;
		this.jobDuty = jobDuty;
		this.jobLevel = jobLevel;
		this.jobName = jobName;
		this.mobileNo = mobileNo;
		this.orgId = orgId;
	}
	
	
}
