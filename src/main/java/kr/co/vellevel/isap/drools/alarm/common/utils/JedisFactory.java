/*
 * Holds one shared Redis connection pool built from the configured host and port. Each static
 * method borrows a connection, runs one command and returns the connection to the pool when the
 * try block closes.
 */
package kr.co.vellevel.isap.drools.alarm.common.utils;

import kr.co.vellevel.isap.drools.alarm.common.Constants;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class JedisFactory {
	private static final JedisPool pool = new JedisPool(Constants.REDIS_HOST, Constants.REDIS_PORT);

	public static boolean hasKey(String key) {
		try (Jedis jedis = pool.getResource()) {
			return jedis.exists(key);
		}
	}

	// 중복 알람 카운트 증가, 증가된 값 반환
	public static long increaseCountAlarm(String key) {
		try (Jedis jedis = pool.getResource()) {
			// INCR treats a missing key as 0, so the first call for a key returns 1.
			return jedis.incr(key);
		}
	}

	// 신규 알람 키를 suppression 시간(초) 동안 유지
	public static void addAlarm(String key, String value, int seconds) {
		try (Jedis jedis = pool.getResource()) {
			// SETEX overwrites any existing value and restarts its expiry at the given number of
			// seconds.
			jedis.setex(key, seconds, value);
		}
	}
}
