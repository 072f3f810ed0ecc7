/*
 * Holds one filter row: the company, rule and detect type that together form its lookup key, plus
 * the agent IP and the source and destination IP bounds, which stay as raw strings. Detect type
 * and agent IP are stored lowercased, so keys and values match the query side.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

public class FilterItem {
	private long companyId;
	private long ruleId;
	private String detectType;
	private String agentIp;
	private String srcFromIp;
	private String srcToIp;
	private String destFromIp;
	private String destToIp;
	
	public FilterItem() { }
	
	/**
	 * Joins company and rule with an underscore and appends the detect type with no separator,
	 * e.g. company 3, rule 12 and type "ids" give "3_12ids". QueryItem builds the same shape, so
	 * lookups meet.
	 */
	public String getMapKey() {
		return Long.toString(getCompanyId()) + "_"
				+ Long.toString(getRuleId()) + getDetectType();
	}
	
	
	public long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getRuleId() {
		return ruleId;
	}
	public void setRuleId(long ruleId) {
		this.ruleId = ruleId;
	}
	public String getDetectType() {
		return detectType;
	}
	public void setDetectType(String detectType) {
		// The value is lowercased as it is set, so a null argument throws NullPointerException and
		// callers must pass a value.
		this.detectType = detectType.toLowerCase();
	}
	public String getAgentIp() {
		return agentIp;
	}
	public void setAgentIp(String agentIp) {
		this.agentIp = agentIp.toLowerCase();
	}
	public String getSrcFromIp() {
		return srcFromIp;
	}
	public void setSrcFromIp(String srcFromIp) {
		this.srcFromIp = srcFromIp;
	}
	public String getSrcToIp() {
		return srcToIp;
	}
	public void setSrcToIp(String srcToIp) {
		this.srcToIp = srcToIp;
	}
	public String getDestFromIp() {
		return destFromIp;
	}
	public void setDestFromIp(String destFromIp) {
		this.destFromIp = destFromIp;
	}
	public String getDestToIp() {
		return destToIp;
	}
	public void setDestToIp(String destToIp) {
		this.destToIp = destToIp;
	}
}
