/*
 * Starts the alarm consumer by building a Spring context from spring-context.xml on the classpath,
 * then logs the startup time in milliseconds; the context reference is not kept.
 */
package kr.co.vellevel.isap.drools.alarm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DroolsAlarmConsumer {
	private final static Logger logger = LoggerFactory.getLogger(DroolsAlarmConsumer.class);
	
	public static void main(final String[] args) {
		final Long startMills = System.currentTimeMillis();
		new ClassPathXmlApplicationContext("spring-context.xml");
		logger.info("DroolsAlarmConsumer started in {}ms", System.currentTimeMillis() - startMills);
	}
}
