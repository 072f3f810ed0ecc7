/*
 * Mutable holder for a long sequence number and a status code string, the same two names and types
 * that TicketAPIDTO also carries.
 */
package kr.co.vellevel.isap.drools.alarm.biz.dto;

public class TicketVO {
	private long ticketSeq;
	private String statusCode;

	public long getTicketSeq() {
		return ticketSeq;
	}

	public void setTicketSeq(long ticketSeq) {
		this.ticketSeq = ticketSeq;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
