/*
 * Plain mutable holder for one alarm mail record: the mail's own fields (sequence, receiver,
 * title, content, send flag and dates), the sender and masked-receiver addresses, and a block of
 * detection details copied from an alarm result. Every field starts as null and each setter stores
 * its argument as given, with no checks, defaults or links between fields. Any value the mail
 * needs must therefore be set explicitly by the code that fills it.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.Date;

public class AlarmMailHistoryVO {
	private Long mailSeq;
	/**
	 * Numeric alarm result key. alarmResultSeqStr below is a separate field, and setting one never
	 * updates the other, so code that reads either one must fill it itself.
	 */
	private Long alarmResultSeq;
	private String alarmResultSeqStr;
	/**
	 * Stored separately from receiverEmailHidden; neither setter derives or updates the other
	 * value.
	 */
	private String receiverEmail;
	private String sendTypeFlag;
	private String mailContent;
	private String mailTitle;
	/**
	 * Held as java.util.Date, while the detail timestamps below (startDttm, logDttm) are kept as
	 * Strings. setSendDate and setRegDate store the caller's Date object itself, so later changes
	 * to that object show through the getters.
	 */
	private Date sendDate;
	private String regUserId;
	private Date regDate;
	/* email */
	private String receiverEmailHidden;
	private String senderEmail;
	/* detail */
	private String startDttm;
	private String ruleNm;
	/**
	 * ruleId is the only numeric detail field. companySeq, ticketSeq and the ports are carried as
	 * Strings, so no parsing or range check happens here.
	 */
	private Long ruleId;
	private String srcIp;
	/**
	 * srcPort and sourcePort are two distinct fields with no link between them; a reader must know
	 * which one the filling code sets.
	 */
	private String srcPort;
	private String srcCountry;
	private String sourcePort;
	private String description;
	private String takeActionDescription;
	private String takeBActionDescription;
	/**
	 * rawData and payload are kept as separate Strings, and this class applies no encoding or
	 * escaping to either.
	 */
	private String rawData;
	private String companyName;
	private String companySeq;
	private String logDttm;
	private String agentIp;
	private String destIp;
	private String destPort;
	private String attackCode;
	private String severityCode;
	private String detectType;
	private String ticketSeq;
	private String payload;

	/**
	 * The accessors below are plain get/set pairs with no side effects. A getter returns exactly
	 * what the last setter stored, or null if that setter was never called.
	 */
	public Long getMailSeq() {
		return mailSeq;
	}

	public void setMailSeq(Long mailSeq) {
		this.mailSeq = mailSeq;
	}

	public Long getAlarmResultSeq() {
		return alarmResultSeq;
	}

	public void setAlarmResultSeq(Long alarmResultSeq) {
		this.alarmResultSeq = alarmResultSeq;
	}

	public String getAlarmResultSeqStr() {
		return alarmResultSeqStr;
	}

	public void setAlarmResultSeqStr(String alarmResultSeqStr) {
		this.alarmResultSeqStr = alarmResultSeqStr;
	}

	public String getReceiverEmail() {
		return receiverEmail;
	}

	public void setReceiverEmail(String receiverEmail) {
		this.receiverEmail = receiverEmail;
	}

	public String getSendTypeFlag() {
		return sendTypeFlag;
	}

	public void setSendTypeFlag(String sendTypeFlag) {
		this.sendTypeFlag = sendTypeFlag;
	}

	public String getMailContent() {
		return mailContent;
	}

	public void setMailContent(String mailContent) {
		this.mailContent = mailContent;
	}

	public String getMailTitle() {
		return mailTitle;
	}

	public void setMailTitle(String mailTitle) {
		this.mailTitle = mailTitle;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public String getRegUserId() {
		return regUserId;
	}

	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	public String getReceiverEmailHidden() {
		return receiverEmailHidden;
	}

	public void setReceiverEmailHidden(String receiverEmailHidden) {
		this.receiverEmailHidden = receiverEmailHidden;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	public String getStartDttm() {
		return startDttm;
	}

	public void setStartDttm(String startDttm) {
		this.startDttm = startDttm;
	}

	public String getRuleNm() {
		return ruleNm;
	}

	public void setRuleNm(String ruleNm) {
		this.ruleNm = ruleNm;
	}

	public Long getRuleId() {
		return ruleId;
	}

	public void setRuleId(Long ruleId) {
		this.ruleId = ruleId;
	}

	public String getSrcIp() {
		return srcIp;
	}

	public void setSrcIp(String srcIp) {
		this.srcIp = srcIp;
	}

	public String getSrcPort() {
		return srcPort;
	}

	public void setSrcPort(String srcPort) {
		this.srcPort = srcPort;
	}

	public String getSrcCountry() {
		return srcCountry;
	}

	public void setSrcCountry(String srcCountry) {
		this.srcCountry = srcCountry;
	}

	public String getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(String sourcePort) {
		this.sourcePort = sourcePort;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTakeActionDescription() {
		return takeActionDescription;
	}

	public void setTakeActionDescription(String takeActionDescription) {
		this.takeActionDescription = takeActionDescription;
	}

	public String getTakeBActionDescription() {
		return takeBActionDescription;
	}

	public void setTakeBActionDescription(String takeBActionDescription) {
		this.takeBActionDescription = takeBActionDescription;
	}

	public String getRawData() {
		return rawData;
	}

	public void setRawData(String rawData) {
		this.rawData = rawData;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanySeq() {
		return companySeq;
	}

	public void setCompanySeq(String companySeq) {
		this.companySeq = companySeq;
	}

	public String getLogDttm() {
		return logDttm;
	}

	public void setLogDttm(String logDttm) {
		this.logDttm = logDttm;
	}

	public String getAgentIp() {
		return agentIp;
	}

	public void setAgentIp(String agentIp) {
		this.agentIp = agentIp;
	}

	public String getDestIp() {
		return destIp;
	}

	public void setDestIp(String destIp) {
		this.destIp = destIp;
	}

	public String getDestPort() {
		return destPort;
	}

	public void setDestPort(String destPort) {
		this.destPort = destPort;
	}

	public String getAttackCode() {
		return attackCode;
	}

	public void setAttackCode(String attackCode) {
		this.attackCode = attackCode;
	}

	public String getSeverityCode() {
		return severityCode;
	}

	public void setSeverityCode(String severityCode) {
		this.severityCode = severityCode;
	}

	public String getDetectType() {
		return detectType;
	}

	public void setDetectType(String detectType) {
		this.detectType = detectType;
	}

	public String getTicketSeq() {
		return ticketSeq;
	}

	public void setTicketSeq(String ticketSeq) {
		this.ticketSeq = ticketSeq;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

}
