/*
 * Receives batches of Kafka messages grouped by topic and hands each record, together with its
 * topic, to AlarmProcessService.execute one at a time in iteration order.
 */
package kr.co.vellevel.isap.drools.alarm.biz;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class KafkaConsumer {
	@Autowired
	private AlarmProcessService alarmProcess;
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	private final String splitStr = "#convertToJson#,";

	public void process(Map<String, Map<Integer, String>> msgs) {
		logger.debug("Kafka Message : Consumer Start !!!!!!!!!!!!!!!!!!!!!!!!!!!!");

		for (final Map.Entry<String, Map<Integer, String>> entry : msgs.entrySet()) {
			final String topic = entry.getKey();
			for (final String msg : entry.getValue().values()) {
				// One message can carry several records separated by "#convertToJson#,". Each
				// piece is trimmed and stripped of any remaining marker, so
				// "A#convertToJson#,B#convertToJson#" yields "A" and "B".
				final String[] splitData = msg.split(splitStr);
				for (String data : splitData) {
					logger.debug("Kafka Message : " + data);
					final String alarmData = data.trim().replace("#convertToJson#", "");
					alarmProcess.execute(topic, alarmData);
				}
			}
		}

	}
}
