/*
 * Keeps an in-memory map of per-rule suppression values loaded from the database and reloads it
 * whenever a ZooKeeper node changes. The constructor connects, sets a data watch on zkPath
 * (creating the node first if it is absent), then fills the map through AlarmProcessDAO. process
 * reacts to a data change on that path by rebuilding the map and re-arming the watch.
 * getSuppression reads the current map by detect type and rule id.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kr.co.vellevel.isap.drools.alarm.biz.AlarmProcessDAO;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;

public class RuleSuppressionList implements Watcher {
	/**
	 * Declared volatile so threads that read it see the reference swapped in by
	 * replaceSuppression.
	 */
	private volatile HashMap<String, Integer> suppressionListMap = new HashMap<String, Integer>();

	private String zkPath;
	private ZooKeeper zk = null;
	private String zkServers = null;
	private Stat stat = null;
	
	private AlarmProcessDAO alarmProcessDAO;
	
	public RuleSuppressionList(AlarmProcessDAO alarmProcessDAO, String zkServers, String zkPath) throws IOException, KeeperException, InterruptedException {
		this.zkServers = zkServers;
		this.zkPath = zkPath;
		// Uses a 3000 ms session timeout; this object is also the default watcher for connection
		// events.
		zk = new ZooKeeper(this.zkServers, 3000, this);
		try {
			// Calling getData with this as the watcher arms a one-shot watch that calls process on
			// the next data change.
			zk.getData(this.zkPath, this, this.stat);
		} catch (KeeperException ke) {
			// create the watched node if it does not exist yet, then watch it
			if (ke.code() == KeeperException.Code.NONODE) {
				try {
					// Created persistent with the open ACL, so it outlives this session and any
					// client may set its data to trigger a reload.
					zk.create(this.zkPath, "creat".getBytes(), ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
				} catch (KeeperException.NodeExistsException ne) {
					// another process created it meanwhile
				}
				zk.getData(this.zkPath, this, this.stat);
			} else {
				throw ke;
			}
		}
		// Must be set before the load below, which queries through the DAO.
		this.alarmProcessDAO = alarmProcessDAO;
		bulkInsertSuppressionItems(suppressionListMap);
	}
	
	/**
	 * Fills the given map rather than the field, so replaceSuppression can build a fresh one. The
	 * key is rule_type followed by rule_id, e.g. "ids" and 12 give "ids12", and a later row with
	 * the same key overwrites an earlier one.
	 */
	public void bulkInsertSuppressionItems(HashMap<String, Integer> suppressionListMap) {
		List<HashMap<String, Object>> suppressionListList = this.alarmProcessDAO.selectSuppression();
		System.out.println("Suppression DB select Count: " + suppressionListList.size());
		for (int i=0; i<suppressionListList.size(); i++) {
			HashMap<String, Object> suppressionItem = suppressionListList.get(i);			
			suppressionListMap.put(((String)suppressionItem.get("rule_type")) + Long.toString((Long)suppressionItem.get("rule_id")),
									(Integer)suppressionItem.get("suppression"));
		}
	}
	
	public void replaceSuppression() throws IOException, KeeperException, InterruptedException {
		HashMap<String, Integer> newSuppressionListMap = new HashMap<String, Integer>();
		bulkInsertSuppressionItems(newSuppressionListMap);
		// Swapped in with one assignment after the new map is fully built, so readers see either
		// the old map or the new one, never a half-filled map.
		suppressionListMap = newSuppressionListMap;
	}
	
	public Integer getSuppression(String detect_type, Long rule_seq) {
		// Uses the same key shape as bulkInsertSuppressionItems, e.g. "ids" and 12 look up
		// "ids12".
		Integer suppression = suppressionListMap.get(detect_type + Long.toString(rule_seq));
		// default when no suppression is configured for the rule
		if (suppression == null)
			suppression = 60;
		return suppression;
	}
	
	public void process(WatchedEvent event) {
		if (event.getType() == Event.EventType.NodeDataChanged && event.getPath().equals(zkPath)) {
			System.out.println("Zookeeper Path=" + zkPath + " Changed at " + new Date());
			System.out.println("Rule Suppression Update started!");
			if (zkPath.equals(FilterUtils.suppZkPath)) {
				try {
					replaceSuppression();
					// ZooKeeper watches fire once, so the watch is re-armed after each reload to
					// catch the next change.
					zk.getData(zkPath, this, stat);
				} catch (IOException | KeeperException | InterruptedException e) {
					e.printStackTrace();
				}
				System.out.println("Rule Suppression Item Num: " + suppressionListMap.size());
			} else {
				System.out.println("해당 사항이 없음");
			}
		}
	}
}
