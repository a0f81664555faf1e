/*
 * Carries one home-screen entry: an int picture resource id, a title, and a commission figure kept
 * as text.
 */
package com.brilarix.app.tps.bean;

import java.io.Serializable;

/**
 * @describe ：首页item对象 
 */
public class HomeItemBean implements Serializable {

	private static final long serialVersionUID = -5693453709912727857L;

	private int picResourceId;

	private String title;

	/**
	 * Stored as a String, so any numeric use needs parsing by the caller.
	 */
	private String commissionNum;

	public int getPicResourceId() {
		return picResourceId;
	}

	public void setPicResourceId(int picResourceId) {
		this.picResourceId = picResourceId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommissionNum() {
		return commissionNum;
	}

	public void setCommissionNum(String commissionNum) {
		this.commissionNum = commissionNum;
	}

	@Override
	public String toString() {
		return "HomeItemBean [picResourceId=" + picResourceId + ", title=" + title + ", commissionNum=" + commissionNum
				+ "]";
	}

	/**
	 * This is the only constructor and it takes all three values, so there is no no-argument form;
	 * setters can still change each field afterwards.
	 */
	public HomeItemBean(int picResourceId, String title, String commissionNum) {
		super();
		this.picResourceId = picResourceId;
		this.title = title;
		this.commissionNum = commissionNum;
	}

}
