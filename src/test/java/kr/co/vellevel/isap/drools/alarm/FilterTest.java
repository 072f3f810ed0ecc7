/*
 * Integration tests of how the view and report filters, the auto-report list and rule suppression
 * change stored alarms, plus Elasticsearch query binding. Each test sends records to the run's
 * topic and polls alarm_result. The ticket path is read back from ticket_history in insertion
 * order.
 */
package kr.co.vellevel.isap.drools.alarm;

import static kr.co.vellevel.isap.drools.alarm.AlarmTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.vellevel.isap.drools.alarm.biz.ElasticSearchHelper;
import kr.co.vellevel.isap.drools.alarm.common.filter.FilterUtils;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/** View and report filters, live reload, Elasticsearch query binding */
class FilterTest {

	private static Map<String, Object> result(long companyId, String srcIp) throws Exception {
		// Waits for exactly one row, so a duplicate store of the same alarm also fails the test,
		// by timeout.
		waitFor(() -> count("SELECT count(*) FROM alarm_result WHERE company_id = ? AND src_ip = ?", companyId, srcIp) == 1);
		return db().queryForMap("SELECT * FROM alarm_result WHERE company_id = ? AND src_ip = ?", companyId, srcIp);
	}

	private static List<String> steps(Map<String, Object> result) throws Exception {
		return db().queryForList("SELECT current_event_id FROM ticket_history WHERE ticket_seq = ? ORDER BY ticket_history_seq",
				String.class, result.get("ticket_seq"));
	}

	@Test
	void viewFilterMarksFalseDetectionInsideItsRange() throws Exception {
		send(alarm(1003, 5003, "10.0.0.100") + "#convertToJson#," + alarm(1003, 5003, "10.0.0.101"));
		Map<String, Object> filtered = result(1003, "10.0.0.100");
		assertEquals("Y", filtered.get("filter_yn"));
		assertEquals("WD", filtered.get("conduct_section"));
		assertEquals("Y", filtered.get("fault_detection_yn"));
		assertEquals(1, count("SELECT count(*) FROM alarm_conduct_history WHERE alarm_result_seq = ? AND conduct_section = 'WD'", filtered.get("result_seq")));
		assertEquals(1, count("SELECT count(*) FROM alarm_result_detail WHERE result_seq = ? AND fault_detection_yn = 'Y'", filtered.get("result_seq")));
		// A filtered alarm goes through usertask3 to the end event, while the unfiltered one below
		// stays at usertask1.
		assertEquals(List.of("startevent1", "usertask1", "usertask3", "endevent1"), steps(filtered));

		Map<String, Object> outside = result(1003, "10.0.0.101");
		assertEquals("N", outside.get("filter_yn"));
		assertEquals(List.of("startevent1", "usertask1"), steps(outside));
	}

	@Test
	void reportFilterKeepsAutoReportRuleFromReport() throws Exception {
		// Rule 5004 is in auto_report_rule and also in the 1004 report filter, so company 1004
		// shows that the filter wins; company 1007 has no filter row.
		send(alarm(1004, 5004, "198.51.100.80") + "#convertToJson#," + alarm(1007, 5004, "198.51.100.81"));
		Map<String, Object> kept = result(1004, "198.51.100.80");
		assertEquals("N", kept.get("report_yn"));
		assertEquals(0, count("SELECT count(*) FROM alarm_conduct_history WHERE alarm_result_seq = ?", kept.get("result_seq")));
		assertEquals(List.of("startevent1", "usertask1"), steps(kept));
		assertEquals("Y", result(1007, "198.51.100.81").get("report_yn"), "the filter is of its company only");
	}

	@Test
	void listsReloadWhenTheirNodeChanges() throws Exception {
		send(alarm(1006, 5006, "198.51.100.90"));
		assertEquals("N", result(1006, "198.51.100.90").get("filter_yn"));

		db().update("INSERT INTO alarm_filter VALUES ('VIEW', 1006, 5006, 'Alarm', '192.0.2.5', 'any', 'any', '203.0.113.9', '203.0.113.9')");
		// Each list is reloaded only after its own node is touched.
		touch(FilterUtils.viewZkPath);
		db().update("INSERT INTO auto_report_rule VALUES ('Alarm', 5007)");
		touch(FilterUtils.autoZkPath);
		db().update("INSERT INTO rule_suppression VALUES ('Alarm', 5006, 300)");
		touch(FilterUtils.suppZkPath);

		send(alarm(1006, 5006, "198.51.100.91") + "#convertToJson#," + alarm(1006, 5007, "198.51.100.92"));
		assertEquals("Y", result(1006, "198.51.100.91").get("filter_yn"));
		assertEquals("Y", result(1006, "198.51.100.92").get("auto_yn"));
		try (Jedis jedis = new Jedis(config.getProperty("redis.host"), Integer.parseInt(config.getProperty("redis.port")))) {
			// The default TTL is at most 60 s, so a TTL above 60 shows that the 300 s suppression
			// loaded after the touch is in use.
			assertTrue(jedis.ttl("Alarm:1006_5006_192.0.2.5_198.51.100.91_203.0.113.9") > 60);
		}
	}

	@Test
	void elasticSearchQueriesAreBoundWithDetailAndPartitions() throws Exception {
		ElasticSearchHelper helper = context().getBean(ElasticSearchHelper.class);
		Map<String, Object> detail = new HashMap<>(Map.of("companyId", 1001L, "companyGroupId", 10L, "srcIp", "198.51.100.7", "destPort", 80));
		// Strings are bound quoted and numbers bare; companyIdIndex becomes rawlog_p3 for company
		// 1001.
		helper.detectBind(5001L, "{\"index\":\"#ES#companyIdIndex#ES#\",\"src\":#ES#srcIp#ES#,\"port\":#ES#destPort#ES#}", detail);
		assertEquals("{\"index\":\"rawlog_p3\",\"src\":\"198.51.100.7\",\"port\":80}", detail.get("esQuery"));

		Map<String, Object> unbound = new HashMap<>(detail);
		unbound.remove("esQuery");
		// agentIp is not in the detail, so binding fails and no esQuery is set.
		helper.detectBind(5001L, "#ES#companyIdIndex#ES# #ES#agentIp#ES#", unbound);
		assertFalse(unbound.containsKey("esQuery"));

		List<Map<String, Object>> results = new ArrayList<>();
		results.add(new HashMap<>(detail));
		results.add(new HashMap<>(Map.of("companyId", 1001L, "destIp", "203.0.113.9")));
		// The query splits at #ES#Split#ES# into one part per result. 0.srcIp takes srcIp from the
		// first result, and the group index lists both group-10 companies of the fixture.
		helper.correlationBind(7001L, "#ES#companyGroupIdIndex#ES# #ES#srcIp#ES##ES#Split#ES##ES#companyGroupIdIndex#ES# #ES#0.srcIp#ES# #ES#destIp#ES#", results);
		assertEquals("rawlog_p3,rawlog_p4 \"198.51.100.7\"", results.get(0).get("esQuery"));
		assertEquals("rawlog_p3,rawlog_p4 \"198.51.100.7\" \"203.0.113.9\"", results.get(1).get("esQuery"));
	}
}
