/*
 * Holds a success flag and a failure reason for a response; resultFlag starts false and
 * failureReason null until set, and subclasses can read both fields directly.
 */
package com.brilarix.app.tps.bean;

/**
 * 判断返回是否成功的实体
 * 
 */
public class ResponseJudgeBean {
	protected String failureReason;//失败原因
	protected boolean resultFlag;//请求判断标识

	public String getFailureReason() {
		return failureReason;
	}

	public void setFailureReason(String failureReason) {
		this.failureReason = failureReason;
	}

	public boolean getResultFlag() {
		return resultFlag;
	}

	public void setResultFlag(boolean resultFlag) {
		this.resultFlag = resultFlag;
	}

	@Override
	public String toString() {
		return "ResponseJudgeBean{" +
				"failureReason='" + failureReason + '\'' +
				", resultFlag=" + resultFlag +
				'}';
	}
}
