/*
 * Keeps an in-memory set of auto-report rule keys from the DAO and reloads it whenever the data of
 * its ZooKeeper node changes. The constructor loads the set before FilterUtils.watch registers
 * this object as watcher. process then swaps in a freshly built set, so a contains call sees
 * either the old set or the new one whole.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;

import kr.co.vellevel.isap.drools.alarm.biz.AlarmProcessDAO;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class AutoReportList implements Watcher {
	// detect type + rule id (예: Alarm5001)
	private volatile HashSet<String> autoReportListSet;

	private String zkPath;
	private ZooKeeper zk = null;

	private AlarmProcessDAO alarmProcessDAO;

	public AutoReportList(AlarmProcessDAO alarmProcessDAO, String zkServers, String zkPath) throws IOException, KeeperException, InterruptedException {
		this.alarmProcessDAO = alarmProcessDAO;
		this.zkPath = zkPath;
		autoReportListSet = new HashSet<String>(alarmProcessDAO.selectAutoReportRules());
		zk = FilterUtils.watch(zkServers, zkPath, this);
	}

	public boolean contains(String detectTypeRuleId) {
		return autoReportListSet.contains(detectTypeRuleId);
	}

	public void process(WatchedEvent event) {
		if (event.getType() == Event.EventType.NodeDataChanged && event.getPath().equals(zkPath)) {
			System.out.println("Zookeeper Path=" + zkPath + " Changed at " + new Date());
			autoReportListSet = new HashSet<String>(alarmProcessDAO.selectAutoReportRules());
			try {
				// ZooKeeper watches fire once, so the watch is set again here; without it, later
				// node changes would not reload the set.
				zk.getData(zkPath, this, null);
			} catch (KeeperException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
