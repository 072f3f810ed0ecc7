/*
 * Holds the setup and helpers shared by the integration tests. The first call to context seeds the
 * database, clears the outside stores and creates this run's topic, and only then starts Spring.
 * Every helper goes through context first, so each runs against that state. The rest build alarm
 * JSON, publish it, and poll the database or touch ZooKeeper nodes while the asynchronous consumer
 * catches up.
 */
package kr.co.vellevel.isap.drools.alarm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import javax.sql.DataSource;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.zookeeper.ZooKeeper;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import redis.clients.jedis.Jedis;

/** The real spring-context.xml on the services of bin/services.sh, a topic of its own per run, fixture rows loaded and mail and SMS emptied before the start. */
final class AlarmTestSupport {
	/**
	 * The time suffix gives each run a topic no earlier run has written to, so no old records are
	 * consumed.
	 */
	static final String TOPIC = "alarm-test-" + System.currentTimeMillis();
	static final Properties config = new Properties();
	private static ClassPathXmlApplicationContext context;

	/**
	 * Synchronized and null-checked, so the reset and the context start happen once per JVM,
	 * however many test classes call it.
	 */
	static synchronized ClassPathXmlApplicationContext context() throws Exception {
		if (context == null) {
			try (InputStream in = AlarmTestSupport.class.getResourceAsStream("/config.properties")) {
				config.load(in);
			}
			JdbcTemplate db = new JdbcTemplate(new DriverManagerDataSource(config.getProperty("jdbc.url"), "postgres", ""));
			// RESTART IDENTITY resets the sequences, so generated ids start again from their start
			// values on each run.
			db.execute("TRUNCATE alarm_result, alarm_result_detail, alarm_group_result, alarm_conduct_history, alarm_mail_history,"
					+ " alarm_sms_history, company, alarm_rule, sms_receiver, alarm_filter, auto_report_rule, rule_suppression,"
					+ " ticket, ticket_history, member, work_schd RESTART IDENTITY");
			db.execute("INSERT INTO company VALUES (1001, 'Company A', 10, 3, NULL), (1002, 'Company B', 10, 4, NULL),"
					+ " (1005, 'Company E', 20, 5, 'soc1005@customer.example'), (1002961, 'Customer A', 30, 6, 'soc@custa.example'),"
					+ " (1002238, 'Customer B', 30, 7, 'soc@custb.example')");
			db.execute("INSERT INTO alarm_rule VALUES (5005, 'Web attack', 'SQL injection seen', 'blocked at firewall', 'watch', 'Injection', 'High')");
			db.execute("INSERT INTO auto_report_rule VALUES ('Alarm', 5004), ('Alarm', 5005)");
			db.execute("INSERT INTO sms_receiver VALUES (1005, 'kim', '010-1234-5678'), (1005, 'office', '02-123-4567'),"
					+ " (1002961, 'lee', '010-2222-3333'), (1002238, 'park', '010-4444-5555')");
			db.execute("INSERT INTO rule_suppression VALUES ('Alarm', 5002, 120), ('BlackIP', 0, 90)");
			db.execute("INSERT INTO alarm_filter VALUES ('VIEW', 1003, 5003, 'Alarm', 'any', '10.0.0.1', '10.0.0.100', 'any', 'any'),"
					+ " ('REPORT', 1004, 5004, 'Alarm', 'any', 'any', 'any', 'any', 'any')");
			db.execute("INSERT INTO member VALUES (7, 'requester')");
			// The three duty rows run from an hour ago to an hour ahead, so they are current
			// whenever the tests run.
			db.execute("INSERT INTO work_schd VALUES (1, 'duty03', 'WRR03', now() - interval '1 hour', now() + interval '1 hour', 0),"
					+ " (2, 'duty04', 'WRR04', now() - interval '1 hour', now() + interval '1 hour', 0),"
					+ " (3, 'duty03b', 'WRR03', now() - interval '1 hour', now() + interval '1 hour', 0)");
			JdbcTemplate sms = new JdbcTemplate(new DriverManagerDataSource(config.getProperty("sms.jdbc.url"), "root", ""));
			sms.execute("TRUNCATE SC_TRAN");
			sms.execute("TRUNCATE MMS_MSG");
			HttpURLConnection purge = (HttpURLConnection) new URL("http://127.0.0.1:8080/api/mail/purge").openConnection();
			purge.setRequestMethod("POST");
			assertEquals(200, purge.getResponseCode(), "GreenMail mailboxes purged");
			try (Jedis jedis = new Jedis(config.getProperty("redis.host"), Integer.parseInt(config.getProperty("redis.port")))) {
				// Removes the keys with ':10' in them, which covers the counters of the 10xx test
				// companies, so counters left by an earlier run cannot hold back this run's
				// alarms.
				for (String key : jedis.keys("*:10*")) {
					jedis.del(key);
				}
			}
			Properties admin = new Properties();
			admin.put("bootstrap.servers", config.getProperty("kafka.bootstrap.servers"));
			try (AdminClient client = AdminClient.create(admin)) {
				// get waits until the single-partition topic exists, so the listener started next
				// has a topic to join.
				client.createTopics(List.of(new NewTopic(TOPIC, 1, (short) 1))).all().get();
			}
			// Set before the context is created, so anything in it that reads this property finds
			// this run's topic.
			System.setProperty("kafka.topic", TOPIC);
			context = new ClassPathXmlApplicationContext("spring-context.xml");
		}
		return context;
	}

	static JdbcTemplate db() throws Exception {
		// Each call goes through context, so the fixtures are in place before any query runs.
		return new JdbcTemplate(context().getBean("dataSource", DataSource.class));
	}

	static JdbcTemplate sms() throws Exception {
		return new JdbcTemplate(context().getBean("dataSourceSms", DataSource.class));
	}

	static void send(String record) throws Exception {
		// Makes sure the topic exists and the consumer is started before the record is produced;
		// get blocks until the broker acknowledges the record.
		context();
		Properties props = new Properties();
		props.put("bootstrap.servers", config.getProperty("kafka.bootstrap.servers"));
		try (KafkaProducer<String, String> producer = new KafkaProducer<>(props, new StringSerializer(), new StringSerializer())) {
			producer.send(new ProducerRecord<>(TOPIC, record)).get();
		}
	}

	/** the README's sample message for a company, rule and source address */
	static String alarm(long companyId, long ruleId, String srcIp) {
		return alarm("Alarm", companyId, ruleId, "SQL Injection Attempt", srcIp);
	}

	static String alarm(String detectType, long companyId, long ruleId, String ruleNm, String srcIp) {
		return "{\"detectType\":\"" + detectType + "\",\"companyId\":" + companyId + ",\"ruleId\":" + ruleId + ",\"ruleNm\":\"" + ruleNm + "\","
				+ "\"kieServerId\":\"kie-1\",\"detectDttm\":\"2026-12-10 10:00:00 KST\",\"results\":[" + detail("ISAPLog", companyId, srcIp) + "]}";
	}

	static String detail(String dataType, long companyId, String srcIp) {
		return "{\"dataType\":\"" + dataType + "\",\"companyId\":" + companyId + ",\"companyGroupId\":10,\"agentIp\":\"192.0.2.5\","
				+ "\"srcIp\":\"" + srcIp + "\",\"srcCountry\":\"KR\",\"destIp\":\"203.0.113.9\",\"srcPort\":51515,\"destPort\":80,\"count\":3,\"action\":\"D\","
				+ "\"string\":\"union select\",\"rawData\":\"GET /?id=1 union select\",\"logDttm\":\"2026-12-10 09:59:58 KST\","
				+ "\"sparkDttm\":\"2026-12-10 09:59:59 KST\"}";
	}

	/** alarm_result rows of a company, once the count reaches expected */
	static long waitForResults(long companyId, int expected) throws Exception {
		waitFor(() -> count("SELECT count(*) FROM alarm_result WHERE company_id = ?", companyId) >= expected);
		// The highest result_seq belongs to the company's latest stored alarm.
		return db().queryForObject("SELECT max(result_seq) FROM alarm_result WHERE company_id = ?", Long.class, companyId);
	}

	static int count(String sql, Object... args) {
		try {
			return db().queryForObject(sql, Integer.class, args);
		} catch (Exception e) {
			// The exception is unchecked so that count can be used inside the Supplier lambdas
			// given to waitFor.
			throw new IllegalStateException(e);
		}
	}

	static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
		// Polls 300 times with 100 ms sleeps, about 30 s in all, before failing the test.
		for (int i = 0; i < 300; i++) {
			if (condition.get()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("condition not met within 30 s");
	}

	/** changes the data of a list's ZooKeeper node, as an operator does after changing the list in the DB */
	static void touch(String zkPath) throws Exception {
		ZooKeeper zk = new ZooKeeper(config.getProperty("zookeeper.servers"), 3000, event -> { });
		try {
			// Version -1 matches any node version, so the write does not depend on the current
			// version and raises NodeDataChanged for the application's watchers.
			zk.setData(zkPath, Long.toString(System.nanoTime()).getBytes(), -1);
		} finally {
			zk.close();
		}
		// Gives the watcher time to reload its list from the DB before the test sends its next
		// alarm.
		Thread.sleep(1000);
	}
}
