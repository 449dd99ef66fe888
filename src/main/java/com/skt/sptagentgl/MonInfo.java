/*
 * Plain holder with getters and setters; the launcher's onResume sets the start time through
 * SPT_MonInfo.getTimeString.
 */
package com.skt.sptagentgl;

/**
 * One launcher session for the usage record: start and end time ("yyyy-MM-dd HH:mm:ss") and
 * whether this app was the default home.
 */
public class MonInfo {
	private String startTime;
	private String endTime;
	/**
	 * Kept as a string flag rather than a boolean.
	 */
	private String homeYn;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getHomeYn() {
		return homeYn;
	}

	public void setHomeYn(String homeYn) {
		this.homeYn = homeYn;
	}
}
