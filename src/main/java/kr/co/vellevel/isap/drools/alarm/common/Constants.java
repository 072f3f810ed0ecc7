/*
 * Loads config.properties from the classpath once, when the class is initialized, and exposes
 * eight settings as static final fields. Each lookup goes through get, which prefers a JVM system
 * property of the same key over the file value.
 */
package kr.co.vellevel.isap.drools.alarm.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Constants {
	// config.properties (classpath), each value overridable with -Dkey=value
	private static final Properties config = load();

	/**
	 * These initializers run in textual order after config is assigned above. If any of them is
	 * moved above the config field, get would dereference a null config.
	 */
	public static final String ACTIVITI_URL = get("activiti.url");
	public static final String ACTIVITI_AUTH = get("activiti.auth");
	public static final String SMS_SEND_YN = get("sms.send.yn");
	public static final String ZK_SERVERS = get("zookeeper.servers");
	public static final String REDIS_HOST = get("redis.host");
	/**
	 * This is parsed during class initialization. A missing or non-numeric redis.port throws
	 * NumberFormatException there, while -Dredis.port=6380 yields 6380 whatever the file says.
	 */
	public static final int REDIS_PORT = Integer.parseInt(get("redis.port"));
	public static final String SMTP_HOST = get("smtp.host");
	public static final String SMTP_PORT = get("smtp.port");

	private static Properties load() {
		Properties props = new Properties();
		try (InputStream in = Constants.class.getClassLoader().getResourceAsStream("config.properties")) {
			props.load(in);
		} catch (IOException e) {
			// Turning the read error into an unchecked exception lets it escape the static
			// initializer, so the first use of Constants fails with ExceptionInInitializerError.
			throw new IllegalStateException("config.properties cannot be read", e);
		}
		return props;
	}

	private static String get(String key) {
		// A system property wins over the file, the file value is used next, and the result is
		// null when neither source has the key.
		return System.getProperty(key, config.getProperty(key));
	}
}
