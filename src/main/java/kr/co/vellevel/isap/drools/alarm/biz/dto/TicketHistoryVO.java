/*
 * Mutable holder for eighteen values: two long sequence numbers, two int approval levels and
 * strings naming a current event, an incoming flow, an outgoing flow, a registering user and a
 * description. Each getter and setter stores and returns its field unchanged, with no checks and
 * no fields derived from others. Nothing ties the incoming fields to the outgoing ones, and any of
 * them may be left null.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class TicketHistoryVO {
	private long ticketSeq;
	private long taskPkSeq;
	/**
	 * The current event is described by three separate strings: its id, its name and a member id.
	 * They are set independently, so they can disagree or be partly null.
	 */
	private String currentEventId;
	private String currentEventName;
	private String currentEventMemberId;
	/**
	 * The incoming side has four strings: flow id, flow name, source id and target id.
	 */
	private String incomingFlowId;
	private String incomingFlowName;
	private String incomingSourceId;
	private String incomingTargetId;
	/**
	 * The outgoing side mirrors the incoming one but has a fifth string, outgoingTargetMemberId,
	 * which has no incoming counterpart.
	 */
	private String outgoingFlowId;
	private String outgoingFlowName;
	private String outgoingSourceId;
	private String outgoingTargetId;
	private String outgoingTargetMemberId;
	/**
	 * The name is spelled regUsrId, with accessors getRegUsrId and setRegUsrId. Mapping keyed on
	 * the regUserId spelling used by the other classes will not reach this field.
	 */
	private String regUsrId;
	private String description;
	/**
	 * These ints default to 0, and the setters take any value without comparing the current level
	 * against the total.
	 */
	private int totalApprovalLevel;
	private int currentApprovalLevel;

	public long getTicketSeq() {
		return ticketSeq;
	}

	public void setTicketSeq(long ticketSeq) {
		this.ticketSeq = ticketSeq;
	}

	public long getTaskPkSeq() {
		return taskPkSeq;
	}

	public void setTaskPkSeq(long taskPkSeq) {
		this.taskPkSeq = taskPkSeq;
	}

	public String getCurrentEventId() {
		return currentEventId;
	}

	public void setCurrentEventId(String currentEventId) {
		this.currentEventId = currentEventId;
	}

	public String getCurrentEventName() {
		return currentEventName;
	}

	public void setCurrentEventName(String currentEventName) {
		this.currentEventName = currentEventName;
	}

	public String getCurrentEventMemberId() {
		return currentEventMemberId;
	}

	public void setCurrentEventMemberId(String currentEventMemberId) {
		this.currentEventMemberId = currentEventMemberId;
	}

	public String getIncomingFlowId() {
		return incomingFlowId;
	}

	public void setIncomingFlowId(String incomingFlowId) {
		this.incomingFlowId = incomingFlowId;
	}

	public String getIncomingFlowName() {
		return incomingFlowName;
	}

	public void setIncomingFlowName(String incomingFlowName) {
		this.incomingFlowName = incomingFlowName;
	}

	public String getIncomingSourceId() {
		return incomingSourceId;
	}

	public void setIncomingSourceId(String incomingSourceId) {
		this.incomingSourceId = incomingSourceId;
	}

	public String getIncomingTargetId() {
		return incomingTargetId;
	}

	public void setIncomingTargetId(String incomingTargetId) {
		this.incomingTargetId = incomingTargetId;
	}

	public String getOutgoingFlowId() {
		return outgoingFlowId;
	}

	public void setOutgoingFlowId(String outgoingFlowId) {
		this.outgoingFlowId = outgoingFlowId;
	}

	public String getOutgoingFlowName() {
		return outgoingFlowName;
	}

	public void setOutgoingFlowName(String outgoingFlowName) {
		this.outgoingFlowName = outgoingFlowName;
	}

	public String getOutgoingSourceId() {
		return outgoingSourceId;
	}

	public void setOutgoingSourceId(String outgoingSourceId) {
		this.outgoingSourceId = outgoingSourceId;
	}

	public String getOutgoingTargetId() {
		return outgoingTargetId;
	}

	public void setOutgoingTargetId(String outgoingTargetId) {
		this.outgoingTargetId = outgoingTargetId;
	}

	public String getOutgoingTargetMemberId() {
		return outgoingTargetMemberId;
	}

	public void setOutgoingTargetMemberId(String outgoingTargetMemberId) {
		this.outgoingTargetMemberId = outgoingTargetMemberId;
	}

	public String getRegUsrId() {
		return regUsrId;
	}

	public void setRegUsrId(String regUsrId) {
		this.regUsrId = regUsrId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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
}
