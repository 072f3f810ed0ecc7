/*
 * Holds the view or report filter read from the DAO and rebuilds it when the data of its ZooKeeper
 * node changes. Which list is loaded depends only on zkPath, so the constructor must set zkPath
 * before calling load. The watch is armed after the first load, and process replaces the whole
 * ReportFilter reference, so contains never sees a half-built filter.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

import java.io.IOException;
import java.util.Date;

import kr.co.vellevel.isap.drools.alarm.biz.AlarmProcessDAO;

import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;

public class Filter implements Watcher {
	private volatile ReportFilter reportFilter;

	private String zkPath;
	private ZooKeeper zk = null;

	private AlarmProcessDAO alarmProcessDAO;

	public Filter(AlarmProcessDAO alarmProcessDAO, String zkServers, String zkPath) throws IOException, KeeperException, InterruptedException {
		this.alarmProcessDAO = alarmProcessDAO;
		this.zkPath = zkPath;
		reportFilter = load();
		zk = FilterUtils.watch(zkServers, zkPath, this);
	}

	// view filter 또는 report filter 를 DB 에서 읽음
	private ReportFilter load() {
		// Only viewZkPath selects the view filter; every other path, reportZkPath included, loads
		// the report filter.
		if (zkPath.equals(FilterUtils.viewZkPath)) {
			return new ReportFilter(alarmProcessDAO.selectViewFilter());
		}
		return new ReportFilter(alarmProcessDAO.selectReportFilter());
	}

	public boolean contains(QueryItem queryItem) {
		return reportFilter.contains(queryItem);
	}

	public void process(WatchedEvent event) {
		if (event.getType() == Event.EventType.NodeDataChanged && event.getPath().equals(zkPath)) {
			System.out.println("Zookeeper Path=" + zkPath + " Changed at " + new Date());
			reportFilter = load();
			try {
				zk.getData(zkPath, this, null);
			} catch (KeeperException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
