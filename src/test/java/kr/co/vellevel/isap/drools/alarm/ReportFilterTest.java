/*
 * Unit tests of ReportFilter on two rows: rule 10 with a fixed agent and a source range, and rule
 * 20 with any agent and a destination range. The tests expect a match only when company, rule and
 * detect type all equal a row's. The row's agent and ranges then decide.
 */
package kr.co.vellevel.isap.drools.alarm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;

import kr.co.vellevel.isap.drools.alarm.common.filter.QueryItem;
import kr.co.vellevel.isap.drools.alarm.common.filter.ReportFilter;

import org.junit.jupiter.api.Test;

/** the filter rules: key of company + rule + type, agent ip or any, inclusive src / dest ranges */
class ReportFilterTest {

	/**
	 * Builds one filter row keyed by column name; 'any' is given where a field should not be
	 * checked.
	 */
	private static HashMap<String, Object> row(long company, long rule, String type, String agent, String src, String srcTo, String dest, String destTo) {
		HashMap<String, Object> row = new HashMap<>();
		row.put("company_seq", company);
		row.put("rule_seq", rule);
		row.put("detect_type", type);
		row.put("agent_ip", agent);
		row.put("src_ip", src);
		row.put("src_ip_range", srcTo);
		row.put("dest_ip", dest);
		row.put("dest_ip_range", destTo);
		return row;
	}

	private static final ReportFilter filter = new ReportFilter(List.of(
			row(1, 10, "Alarm", "192.0.2.5", "10.0.0.1", "10.0.0.100", "any", "any"),
			row(1, 20, "Alarm", "any", "any", "any", "172.16.0.0", "172.16.0.255")));

	@Test
	void keyIsCompanyRuleAndType() {
		// QueryItem arguments are company, rule, agent, source, destination and detect type, as
		// the cases below vary them one at a time.
		assertTrue(filter.contains(new QueryItem(1, 10, "192.0.2.5", "10.0.0.5", "8.8.8.8", "Alarm")));
		assertFalse(filter.contains(new QueryItem(2, 10, "192.0.2.5", "10.0.0.5", "8.8.8.8", "Alarm")));
		assertFalse(filter.contains(new QueryItem(1, 11, "192.0.2.5", "10.0.0.5", "8.8.8.8", "Alarm")));
		assertFalse(filter.contains(new QueryItem(1, 10, "192.0.2.5", "10.0.0.5", "8.8.8.8", "Correlation")));
	}

	@Test
	void agentIpOrAny() {
		assertFalse(filter.contains(new QueryItem(1, 10, "192.0.2.6", "10.0.0.5", "8.8.8.8", "Alarm")));
		assertTrue(filter.contains(new QueryItem(1, 20, "192.0.2.99", "1.2.3.4", "172.16.0.9", "Alarm")));
	}

	@Test
	void rangesIncludeTheirEdges() {
		assertTrue(filter.contains(new QueryItem(1, 10, "192.0.2.5", "10.0.0.1", "8.8.8.8", "Alarm")));
		assertTrue(filter.contains(new QueryItem(1, 10, "192.0.2.5", "10.0.0.100", "8.8.8.8", "Alarm")));
		assertFalse(filter.contains(new QueryItem(1, 10, "192.0.2.5", "10.0.0.0", "8.8.8.8", "Alarm")));
		assertTrue(filter.contains(new QueryItem(1, 20, "192.0.2.5", "1.2.3.4", "172.16.0.255", "Alarm")));
		assertFalse(filter.contains(new QueryItem(1, 20, "192.0.2.5", "1.2.3.4", "172.16.1.0", "Alarm")));
	}
}
