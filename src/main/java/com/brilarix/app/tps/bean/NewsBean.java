/*
 * Carries one message record as plain fields with no logic of its own; it extends the empty
 * BaseResponse, so it inherits no state or behaviour from it.
 */
package com.brilarix.app.tps.bean;

/**
 * 消息的实体类
 * 
 */
public class NewsBean extends BaseResponse {
	private String content;// 消息内容
	private String label;
	private String transModel;// 消息类型
	private String readStatus;// 是否已读
	private String msgLevel;// 消息等级
	private String auditCase;// 审核结果
	private String auditRemark;// 审核备注
	/**
	 * logicState is a primitive int, so it reads as 0 when never set, while the String and Object
	 * fields default to null.
	 */
	private int logicState;// 状态
	private String phoneNumber;// 手机号
	private String id;// 主键
	/**
	 * startDate, endDate, optType, unReadNum and tokenid are typed Object, so readers must cast or
	 * check the runtime type before use.
	 */
	private Object startDate;// 开始时间
	private Object endDate;// 结束时间
	private String modifyUser;// 修改人
	private String modifyDate;// 修改时间
	private String createDate;// 创建时间
	private String createUser;// 创建人
	private Object optType;// 操作类型
	private Object unReadNum;// 未阅读消息数
	private Object tokenid;// 登录标识

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTransModel() {
		return transModel;
	}

	public void setTransModel(String transModel) {
		this.transModel = transModel;
	}

	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	public String getMsgLevel() {
		return msgLevel;
	}

	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}

	public String getAuditCase() {
		return auditCase;
	}

	public void setAuditCase(String auditCase) {
		this.auditCase = auditCase;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}
}
