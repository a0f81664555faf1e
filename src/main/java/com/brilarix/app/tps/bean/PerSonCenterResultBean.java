/*
 * Wraps a call result as a success flag, a failure reason and a payload of any type T, each with a
 * plain getter and setter.
 */
package com.brilarix.app.tps.bean;

import java.io.Serializable;

public class PerSonCenterResultBean<T> implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * A Boolean that may be null, so unboxing it in a condition while unset throws
	 * NullPointerException.
	 */
	private Boolean resultFlag;
	private String failureReason;
	/**
	 * Serializing the wrapper succeeds only if the object held here is itself serializable at
	 * runtime.
	 */
	private T responseEntity;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public Boolean getResultFlag() {
		return resultFlag;
	}
	public void setResultFlag(Boolean resultFlag) {
		this.resultFlag = resultFlag;
	}
	public String getFailureReason() {
		return failureReason;
	}
	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}
	public T getResponseEntity() {
		return responseEntity;
	}
	public void setResponseEntity(T responseEntity) {
		this.responseEntity = responseEntity;
	}

	@Override
	public String toString() {
		return "PerSonCenterResultBean [resultFlag=" + resultFlag + ", failureReason=" + failureReason
				+ ", responseEntity=" + responseEntity + "]";
	}
	

}
