/*
 * Mutable holder for twenty values: long sequence numbers, int approval levels, and strings for
 * request codes, company, assignment, subject, user ids, choice, direction, workflow step and
 * status. Each field has one getter and one setter that store and return the value as given, with
 * no validation or derived state. Six fields share names and types with TicketHistoryVO:
 * ticketSeq, taskPkSeq, currentEventMemberId, description and both approval levels. Two fields,
 * ticketSeq and statusCode, match TicketVO, so values can be moved between these classes field by
 * field. The registering user id is spelled regUsrId in TicketHistoryVO, so a copy keyed on
 * property names does not pair it with regUserId here.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class TicketAPIDTO {
	/**
	 * The long fields in this class default to 0 when never set, so a 0 cannot be told apart from
	 * a sequence that was never assigned.
	 */
	private long ticketSeq;
	/**
	 * These are three parallel code strings stored independently; nothing in this class links
	 * them, orders them or requires all three to be set.
	 */
	private String request1Code;
	private String request2Code;
	private String request3Code;
	private long taskPkSeq;
	private long companySeq;
	private String companyName;
	private String assignSection;
	private long assignSeq;
	private String subjectName;
	private String description;
	private String regUserId;
	private String modUserId;
	private String currentEventMemberId;
	private String choiceValue;
	private String direction;
	/**
	 * Both approval levels are ints that default to 0, and their setters accept any value,
	 * including negatives. Any relation between them, such as the current level not exceeding the
	 * total, has to be kept by the callers.
	 */
	private int totalApprovalLevel;
	private int currentApprovalLevel;
	private String workflowCurrentStepName;
	/**
	 * String fields default to null, so a status that was never set reads as null rather than as
	 * an empty code.
	 */
	private String statusCode;

	public long getTicketSeq() {
		return ticketSeq;
	}

	public void setTicketSeq(long ticketSeq) {
		this.ticketSeq = ticketSeq;
	}

	public String getRequest1Code() {
		return request1Code;
	}

	public void setRequest1Code(String request1Code) {
		this.request1Code = request1Code;
	}

	public String getRequest2Code() {
		return request2Code;
	}

	public void setRequest2Code(String request2Code) {
		this.request2Code = request2Code;
	}

	public String getRequest3Code() {
		return request3Code;
	}

	public void setRequest3Code(String request3Code) {
		this.request3Code = request3Code;
	}

	public long getTaskPkSeq() {
		return taskPkSeq;
	}

	public void setTaskPkSeq(long taskPkSeq) {
		this.taskPkSeq = taskPkSeq;
	}

	public long getCompanySeq() {
		return companySeq;
	}

	public void setCompanySeq(long companySeq) {
		this.companySeq = companySeq;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAssignSection() {
		return assignSection;
	}

	public void setAssignSection(String assignSection) {
		this.assignSection = assignSection;
	}

	public long getAssignSeq() {
		return assignSeq;
	}

	public void setAssignSeq(long assignSeq) {
		this.assignSeq = assignSeq;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRegUserId() {
		return regUserId;
	}

	public void setRegUserId(String regUserId) {
		this.regUserId = regUserId;
	}

	public String getModUserId() {
		return modUserId;
	}

	public void setModUserId(String modUserId) {
		this.modUserId = modUserId;
	}

	public String getCurrentEventMemberId() {
		return currentEventMemberId;
	}

	public void setCurrentEventMemberId(String currentEventMemberId) {
		this.currentEventMemberId = currentEventMemberId;
	}

	public String getChoiceValue() {
		return choiceValue;
	}

	public void setChoiceValue(String choiceValue) {
		this.choiceValue = choiceValue;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public int getTotalApprovalLevel() {
		return totalApprovalLevel;
	}

	public void setTotalApprovalLevel(int totalApprovalLevel) {
		this.totalApprovalLevel = totalApprovalLevel;
	}

	public int getCurrentApprovalLevel() {
		return currentApprovalLevel;
	}

	public void setCurrentApprovalLevel(int currentApprovalLevel) {
		this.currentApprovalLevel = currentApprovalLevel;
	}

	public String getWorkflowCurrentStepName() {
		return workflowCurrentStepName;
	}

	public void setWorkflowCurrentStepName(String workflowCurrentStepName) {
		this.workflowCurrentStepName = workflowCurrentStepName;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
