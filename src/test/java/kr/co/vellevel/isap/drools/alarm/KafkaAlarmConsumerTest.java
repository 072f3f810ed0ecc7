/*
 * Integration tests of the Kafka consumer path. They cover startup state, records holding several
 * alarms or no JSON, the rows one alarm leaves, BlackIP, C&CIP and Correlation alarms, and repeats
 * counted in Redis. The tests share one context and one database, so each uses its own company id
 * and source addresses to keep its counts apart.
 */
package kr.co.vellevel.isap.drools.alarm;

import static kr.co.vellevel.isap.drools.alarm.AlarmTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import kr.co.vellevel.isap.drools.alarm.common.filter.FilterUtils;

import org.apache.zookeeper.ZooKeeper;
import org.junit.jupiter.api.Test;
import org.springframework.integration.kafka.inbound.KafkaMessageDrivenChannelAdapter;

import redis.clients.jedis.Jedis;

/** Start, consume, store, duplicates */
class KafkaAlarmConsumerTest {

	private static Timestamp time(String value) throws Exception {
		// Parses the fixture's 'yyyy-MM-dd HH:mm:ss KST' form; the English locale keeps parsing of
		// the zone name independent of the host locale.
		return new Timestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.ENGLISH).parse(value).getTime());
	}

	@Test
	void startLoadsListsWatchesTheirNodesAndListens() throws Exception {
		assertTrue(context().getBean("kafkaListener", KafkaMessageDrivenChannelAdapter.class).isRunning());
		ZooKeeper zk = new ZooKeeper(config.getProperty("zookeeper.servers"), 3000, event -> { });
		try {
			// All four nodes exist after startup, because FilterUtils.watch creates any that are
			// absent.
			for (String path : new String[] { FilterUtils.viewZkPath, FilterUtils.reportZkPath, FilterUtils.autoZkPath, FilterUtils.suppZkPath }) {
				assertNotNull(zk.exists(path, false), path);
			}
		} finally {
			zk.close();
		}
	}

	@Test
	void recordOfTwoAlarmsStoresBothAndSkipsText() throws Exception {
		context();
		// A record that is not JSON must be skipped without stopping the consumer, or the next
		// record would never be stored.
		send("this is not json");
		send(alarm(1011, 5001, "198.51.100.1") + "#convertToJson#," + alarm(1011, 5001, "198.51.100.2"));
		waitForResults(1011, 2);
		// The extra second lets any surplus rows arrive, so the exact count below also catches
		// duplicates.
		Thread.sleep(1000);
		assertEquals(2, count("SELECT count(*) FROM alarm_result WHERE company_id = 1011 AND src_ip IN ('198.51.100.1', '198.51.100.2')"));
	}

	@Test
	void alarmLeavesResultGroupAndDetailRows() throws Exception {
		context();
		// An earlier detail (09:58:00, port 40000) is put first, so the summary row must come from
		// the later detail, not from the first in the list.
		String older = detail("ISAPLog", 1002, "198.51.100.30").replace("09:59:58", "09:58:00").replace("51515", "40000");
		send(alarm(1002, 5001, "198.51.100.31").replace("\"results\":[", "\"results\":[" + older + ","));
		long resultSeq = waitForResults(1002, 1);
		Map<String, Object> row = db().queryForMap("SELECT * FROM alarm_result WHERE result_seq = ?", resultSeq);
		assertEquals("198.51.100.31", row.get("src_ip"), "summary of the latest ISAPLog detail");
		assertEquals(51515, row.get("src_port"));
		assertEquals(time("2026-12-10 09:59:58 KST"), row.get("log_dttm"));
		assertEquals(10L, row.get("company_group_id"));
		assertEquals(3, row.get("count"));
		Map<String, Object> group = db().queryForMap("SELECT * FROM alarm_group_result WHERE alarm_group_result_seq = ?", row.get("alarm_group_result_seq"));
		assertEquals(1002L, group.get("company_id"));
		assertEquals(5001L, group.get("rule_id"));
		assertEquals("192.0.2.5", group.get("agent_ip"));
		assertEquals(2, count("SELECT count(*) FROM alarm_result_detail WHERE result_seq = ? AND agent_ip = '192.0.2.5'::inet"
				+ " AND dest_ip = '203.0.113.9'::inet AND spark_dttm IS NOT NULL", resultSeq));

		// The replace drops companyId from the detail only, because in the alarm header companyId
		// is followed by ruleId; the alarm must still get a ticket.
		send(alarm(1002, 5001, "198.51.100.32").replace("\"companyId\":1002,\"companyGroupId\"", "\"companyGroupId\""));
		waitFor(() -> count("SELECT count(*) FROM alarm_result WHERE src_ip = '198.51.100.32' AND ticket_seq > 0") == 1);
	}

	@Test
	void blackIpCncIpAndCorrelationAreStored() throws Exception {
		context();
		// BlackIP messages carry no ruleId or detectDttm. The test expects rule 0 and the detail's
		// logDttm as detect time, and rule -1 with rule name C&CIP for the C&CIP copy.
		String blackIp = "{\"detectType\":\"BlackIP\",\"companyId\":1013,\"results\":[" + detail("BlackIP", 1013, "198.51.100.40")
				.replace("09:59:58", "09:30:00") + "]}";
		send(blackIp + "#convertToJson#," + blackIp.replace("BlackIP", "C&CIP").replace("198.51.100.40", "198.51.100.41"));
		send(alarm("Correlation", 1013, 7001, "Scan then exploit", "198.51.100.42"));
		waitForResults(1013, 3);
		assertEquals(time("2026-12-10 09:30:00 KST"),
				db().queryForObject("SELECT detect_dttm FROM alarm_result WHERE company_id = 1013 AND rule_id = 0 AND detect_type = 'BlackIP'", Timestamp.class));
		assertEquals(1, count("SELECT count(*) FROM alarm_result WHERE company_id = 1013 AND rule_id = -1 AND rule_nm = 'C&CIP'"));
		assertEquals(100000523L, db().queryForObject("SELECT ticket_seq FROM alarm_result WHERE company_id = 1013 AND detect_type = 'Correlation'", Long.class));
		assertEquals(3, count("SELECT count(*) FROM alarm_result_detail d JOIN alarm_result r USING (result_seq) WHERE r.company_id = 1013"));
	}

	@Test
	void repeatWithinSuppressionCountsInRedisOnly() throws Exception {
		context();
		String configured = alarm(1014, 5002, "198.51.100.50");
		String unconfigured = alarm(1014, 5001, "198.51.100.51");
		String blackIp = "{\"detectType\":\"BlackIP\",\"companyId\":1014,\"results\":[" + detail("BlackIP", 1014, "198.51.100.52") + "]}";
		// Three kinds in one record: a rule with a suppression time in the DB, a rule without one,
		// and a BlackIP alarm.
		send(configured + "#convertToJson#," + unconfigured + "#convertToJson#," + blackIp);
		waitForResults(1014, 3);
		send(configured + "#convertToJson#," + unconfigured + "#convertToJson#," + blackIp);
		try (Jedis jedis = new Jedis(config.getProperty("redis.host"), Integer.parseInt(config.getProperty("redis.port")))) {
			String alarmKey = "Alarm:1014_5002_192.0.2.5_198.51.100.50_203.0.113.9";
			// BlackIP keys end at the source address, without the destination that Alarm keys
			// carry.
			String blackIpKey = "BlackIP:1014_0_192.0.2.5_198.51.100.52";
			waitFor(() -> "2".equals(jedis.get(alarmKey)) && "2".equals(jedis.get(blackIpKey))
					&& "2".equals(jedis.get("Alarm:1014_5001_192.0.2.5_198.51.100.51_203.0.113.9")));
			assertTrue(jedis.ttl(alarmKey) > 90, "suppression of the rule from the DB (120 s)");
			assertTrue(jedis.ttl(blackIpKey) > 60 && jedis.ttl(blackIpKey) <= 90, "BlackIP suppression (90 s)");
			long defaultTtl = jedis.ttl("Alarm:1014_5001_192.0.2.5_198.51.100.51_203.0.113.9");
			assertTrue(defaultTtl > 0 && defaultTtl <= 60, "default suppression of 60 s");
		}
		// Repeats only raise the Redis counters to 2; alarm_result still holds just the three
		// first alarms.
		assertEquals(3, count("SELECT count(*) FROM alarm_result WHERE company_id = 1014"));
	}
}
