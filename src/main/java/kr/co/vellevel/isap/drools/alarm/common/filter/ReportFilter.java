/*
 * Indexes report filter rows by company, rule and detect type, and answers whether a query alarm
 * falls under any of them. The list constructor turns each database row into a FilterItem.
 * insertFilterItem then groups items that share a map key into one AgentIpRanges, which does the
 * per-key matching. contains looks up the query's key and delegates to that group.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportFilter {
	/**
	 * Keyed by FilterItem.getMapKey, with one AgentIpRanges per key collecting every item that has
	 * that key.
	 */
	private HashMap<String, AgentIpRanges> reportFilterMap = new HashMap<String, AgentIpRanges>();
	
	public ReportFilter(List<HashMap<String, Object>> reportFilterDBItemList) {
		List<FilterItem> reportFilterItemList = new ArrayList<FilterItem>();
		for (int i=0; i<reportFilterDBItemList.size(); i++) {
			HashMap<String, Object> reportFilterDBItem = reportFilterDBItemList.get(i);
			FilterItem filterItem = new FilterItem();
			// company_seq and rule_seq must be non-null Longs, since they are unboxed into long.
			// detect_type and agent_ip must be non-null, because their setters lowercase them.
			filterItem.setCompanyId((Long)reportFilterDBItem.get("company_seq"));
			filterItem.setRuleId((Long)reportFilterDBItem.get("rule_seq"));
			filterItem.setDetectType((String)reportFilterDBItem.get("detect_type"));
			filterItem.setAgentIp((String)reportFilterDBItem.get("agent_ip"));
			filterItem.setSrcFromIp((String)reportFilterDBItem.get("src_ip"));
			filterItem.setSrcToIp((String)reportFilterDBItem.get("src_ip_range"));
			filterItem.setDestFromIp((String)reportFilterDBItem.get("dest_ip"));
			filterItem.setDestToIp((String)reportFilterDBItem.get("dest_ip_range"));
			reportFilterItemList.add(filterItem);
		}
		updateMap(reportFilterItemList);
	}
	
	public ReportFilter() { }

	public void updateMap(List<FilterItem> filterItems) {
		for (int i=0; i<filterItems.size(); i++) {
			insertFilterItem(filterItems.get(i));
		}
	}
	
	/**
	 * Items with an equal key, duplicates included, are added to the existing group rather than
	 * replacing it.
	 */
	public void insertFilterItem(FilterItem filterItem) {
		AgentIpRanges foundAgentIpRanges = reportFilterMap.get(filterItem.getMapKey());
		if (foundAgentIpRanges != null) {
			foundAgentIpRanges.insert(filterItem);
		} else {
			AgentIpRanges tmpAgentIpRanges = new AgentIpRanges();
			tmpAgentIpRanges.insert(filterItem);
			reportFilterMap.put(filterItem.getMapKey(),  tmpAgentIpRanges);
		}
	}
	
	/**
	 * Returns false when no group has the query's exact key. Only getMapKey is tried here, not
	 * getMapAnyKey.
	 */
	public boolean contains(QueryItem queryItem) {
		boolean isContains = false;
		AgentIpRanges foundAgentIpRanges = reportFilterMap.get(queryItem.getMapKey());
		if (foundAgentIpRanges != null) {
			isContains = foundAgentIpRanges.contains(queryItem);
		}
		return isContains;
	}
}
