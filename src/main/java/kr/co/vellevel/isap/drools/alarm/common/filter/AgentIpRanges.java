/*
 * Stores IP range filters per agent key and answers whether a query's source and destination fall
 * inside any stored pair. insert appends a [source range, destination range] pair under the
 * filter's agent key. contains checks the query's own agent list first and then the list stored
 * under the key "any".
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgentIpRanges {
	// agent ip ("any" : 모든 agent) -> [src range, dest range] 목록
	private HashMap<String, List<IPRange[]>> agentIpRangesMap = new HashMap<String, List<IPRange[]>>();

	public void insert(FilterItem filterItem) {
		// A list is created the first time an agent key is seen. Inserting the same filter twice
		// stores two identical pairs, because nothing removes duplicates.
		List<IPRange[]> ranges = agentIpRangesMap.get(filterItem.getAgentIp());
		if (ranges == null) {
			ranges = new ArrayList<IPRange[]>();
			agentIpRangesMap.put(filterItem.getAgentIp(), ranges);
		}
		ranges.add(new IPRange[] { new IPRange(filterItem.getSrcFromIp(), filterItem.getSrcToIp()),
				new IPRange(filterItem.getDestFromIp(), filterItem.getDestToIp()) });
	}

	public boolean contains(QueryItem queryItem) {
		// Example: a query from agent A that has no filters of its own can still match through
		// filters stored under "any".
		return contains(agentIpRangesMap.get(queryItem.getAgentIp()), queryItem)
				|| contains(agentIpRangesMap.get("any"), queryItem);
	}

	private boolean contains(List<IPRange[]> ranges, QueryItem queryItem) {
		if (ranges == null) {
			return false;
		}
		// Both addresses are converted once before the scan. A pair matches only when
		// IPRange.contains returns 1 for the source and also for the destination.
		long srcIp = FilterUtils.ipToLong(queryItem.getSrcIp());
		long destIp = FilterUtils.ipToLong(queryItem.getDestIp());
		// The scan is linear in insertion order and stops at the first matching pair.
		for (IPRange[] range : ranges) {
			if (range[0].contains(srcIp) == 1 && range[1].contains(destIp) == 1) {
				return true;
			}
		}
		return false;
	}
}
