/*
 * Mutable holder for four values: a long member sequence and three strings for a member user id, a
 * role code and a modifying user id. Each has a plain getter and setter with no validation.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class WorkSchdDTO {
	/**
	 * This is a primitive long, so an unset value reads as 0 rather than null.
	 */
	private long memberSeq;
	private String memberUserId;
	private String roleCode;
	private String modUserId;

	public long getMemberSeq() {
		return memberSeq;
	}

	public void setMemberSeq(long memberSeq) {
		this.memberSeq = memberSeq;
	}

	public String getMemberUserId() {
		return memberUserId;
	}

	public void setMemberUserId(String memberUserId) {
		this.memberUserId = memberUserId;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public void setRoleCode(String roleCode) {
		this.roleCode = roleCode;
	}

	public String getModUserId() {
		return modUserId;
	}

	public void setModUserId(String modUserId) {
		this.modUserId = modUserId;
	}
}
