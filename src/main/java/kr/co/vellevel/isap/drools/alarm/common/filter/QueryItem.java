/*
 * Describes one alarm to test against the filters: company, rule, detect type, agent IP, and
 * source and destination IPs. Both constructors funnel through the main one, which turns null
 * strings into empty ones and lowercases detect type and agent IP. As a result getMapKey yields
 * the same key shape as FilterItem. getMapAnyKey gives the company's catch-all key, built from
 * FilterUtils constants.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryItem {
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private long companyId;
	private long ruleId;
	@Override
	public String toString() {
		return "QueryItem [companyId=" + companyId + ", ruleId=" + ruleId + ", detectType=" + detectType + ", agentIp="
				+ agentIp + ", srcIp=" + srcIp + ", destIp=" + destIp + "]";
	}

	private String detectType = "";
	private String agentIp = "";
	private String srcIp = "";
	private String destIp = "";
	
	/**
	 * Nulls become "" before the setters run, because setAgentIp and setDetectType call
	 * toLowerCase and would throw on null.
	 */
	public QueryItem(long companyId, long ruleId, String agentIp, String srcip, String destip, String detectType) {
		setCompanyId(companyId);
		setRuleId(ruleId);
		if(agentIp == null)
			setAgentIp("");
		else
			setAgentIp(agentIp);
		if(srcip == null)
			setSrcIp("");
		else
			setSrcIp(srcip);
		if(destip == null)
			setDestIp("");
		else
			setDestIp(destip);		
		if(detectType == null)
			setDetectType("");
		else
			setDetectType(detectType);
	}
	
	/**
	 * Reads the keys companyId, ruleId, agentIp, srcIp, destIp and detectType. A missing id
	 * becomes 0, and an id that is present must be a Long object or the cast throws
	 * ClassCastException.
	 */
	public QueryItem(Map<String, Object> alarmResult) {
		this(	alarmResult.get("companyId") == null ? 0L : (Long)alarmResult.get("companyId"),
				alarmResult.get("ruleId") == null ? 0L : (Long)alarmResult.get("ruleId"),
				(String)alarmResult.get("agentIp"), (String)alarmResult.get("srcIp"),
				(String)alarmResult.get("destIp"), (String)alarmResult.get("detectType"));
	}
	
	public String getMapKey() {
		return Long.toString(getCompanyId()) + "_"
				+ Long.toString(getRuleId()) + getDetectType();
	}
	
	/**
	 * Ignores this item's own rule and detect type; only the company id varies, so every query of
	 * one company maps to the same catch-all key.
	 */
	public String getMapAnyKey() {
		return Long.toString(getCompanyId()) + "_" 
				+ Long.toString(FilterUtils.anyRuleId) + FilterUtils.anyDetectType;
	}

	public String getDetectType() {
		return detectType;
	}

	public void setDetectType(String detectType) {
		this.detectType = detectType.toLowerCase();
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

	public String getAgentIp() {
		return agentIp;
	}

	public void setAgentIp(String agentIp) {
		this.agentIp = agentIp.toLowerCase();
	}

	public String getSrcIp() {
		return srcIp;
	}

	public void setSrcIp(String srcIp) {
		this.srcIp = srcIp;
	}

	public String getDestIp() {
		return destIp;
	}

	public void setDestIp(String destIp) {
		this.destIp = destIp;
	}
}
