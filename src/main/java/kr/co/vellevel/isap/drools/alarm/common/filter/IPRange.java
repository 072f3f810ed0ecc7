/*
 * Holds an inclusive numeric IP interval built from two address strings, where "any" widens that
 * end to the whole address space.
 */
package kr.co.vellevel.isap.drools.alarm.common.filter;

public class IPRange {
	private long fromIp;
	private long toIp;

	public IPRange() {
	}
	
	public IPRange(String fromIp, String toIp) {
		if(fromIp.toLowerCase().equals("any")) {
			this.fromIp = FilterUtils.ipToLong("0.0.0.0");
		} else {
			this.fromIp = FilterUtils.ipToLong(fromIp);
		}
		
		if(toIp.toLowerCase().equals("any")) {
			this.toIp = FilterUtils.ipToLong("255.255.255.255");
		} else {
			this.toIp = FilterUtils.ipToLong(toIp);
		}
	}

	/**
	 * Uses the same conversion as the constructor, so one instance can be reused for a new pair of
	 * bounds.
	 */
	public void update(String fromIp, String toIp) {
		if(fromIp.toLowerCase().equals("any")) {
			this.fromIp = FilterUtils.ipToLong("0.0.0.0");
		} else {
			this.fromIp = FilterUtils.ipToLong(fromIp);
		}
		
		if(toIp.toLowerCase().equals("any")) {
			this.toIp = FilterUtils.ipToLong("255.255.255.255");
		} else {
			this.toIp = FilterUtils.ipToLong(toIp);
		}
	}
	
	/**
	 * Returns 1 when fromIp <= ip <= toIp, with both ends inclusive, else 0. With bounds 10 and
	 * 20, ip 20 gives 1 and 21 gives 0.
	 */
	public int contains(long ip) {
		int isInRanges=0;
		if (fromIp <= ip && toIp >= ip)
			isInRanges = 1;
		
		return isInRanges;
	}
}
