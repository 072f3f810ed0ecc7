/*
 * Holds shared constants for the filter lists and two helpers. ipToLong turns a dotted address
 * into a number for range checks. watch opens a ZooKeeper session and arms a data watch on a node,
 * creating the node first when it is absent.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.io.IOException;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;

public class FilterUtils {
	// ZooKeeper nodes whose data change reloads each list
	public static final String viewZkPath = "/alarmViewFilter";
	public static final String reportZkPath = "/alarmReportFilter";
	public static final String autoZkPath = "/alarmAutoReport";
	public static final String suppZkPath = "/alarmSuppression";

	public static final long anyRuleId = 0L;
	public static final String anyDetectType = "any";

	public static long ipToLong(String ip) {
		long result = 0;
		for (String octet : ip.trim().split("\\.")) {
			result = (result << 8) | Long.parseLong(octet);
		}
		return result;
	}

	// connect and watch zkPath, creating the node when it does not exist yet
	public static ZooKeeper watch(String zkServers, String zkPath, Watcher watcher) throws IOException, KeeperException, InterruptedException {
		// 3000 is the session timeout in milliseconds; callers keep the returned client, because
		// their watcher needs it to re-arm.
		ZooKeeper zk = new ZooKeeper(zkServers, 3000, watcher);
		try {
			zk.getData(zkPath, watcher, null);
		} catch (KeeperException.NoNodeException ke) {
			try {
				zk.create(zkPath, "creat".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
			} catch (KeeperException.NodeExistsException ne) {
				// another process created it meanwhile
			}
			zk.getData(zkPath, watcher, null);
		}
		return zk;
	}
}
