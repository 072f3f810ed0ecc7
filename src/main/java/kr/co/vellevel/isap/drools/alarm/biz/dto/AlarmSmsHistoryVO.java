/*
 * Plain mutable holder for six values, a long sequence number and five strings named for a
 * message, its sender, its receiver and a registering user; each getter and setter stores and
 * returns its value unchanged, with no checks.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class AlarmSmsHistoryVO {
	/**
	 * This is a primitive long, so an unset value reads as 0 rather than null.
	 */
	private long alarmResultSeq;
	private String sendMessage;
	private String senderPhone;
	private String receiverMobile;
	private String receiverName;
	private String regUserId;

	public long getAlarmResultSeq() {
		return alarmResultSeq;
	}

	public void setAlarmResultSeq(long alarmResultSeq) {
		this.alarmResultSeq = alarmResultSeq;
	}

	public String getSendMessage() {
		return sendMessage;
	}

	public void setSendMessage(String sendMessage) {
		this.sendMessage = sendMessage;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public void setReceiverMobile(String receiverMobile) {
		this.receiverMobile = receiverMobile;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public String getRegUserId() {
		return regUserId;
	}

	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}
}
