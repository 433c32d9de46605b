/*
 * Holds one card record and turns its numeric status and direction into text through
 * PomeloRequest's lookup helpers.
 */
package com.galronix.model.entity;

import com.galronix.common.net.PomeloRequest;

/**
 * One card record: clock time "HH:mm", status (0 late, 1 on time, 2 abnormal) and direction
 * (0/2 into school, 1/3 out of school).
 */
public class CheckInRecord {
	public String clockTime;
	public int status;
	public int direction;

	public CheckInRecord(String clockTime, int status, int optType) {
		this.clockTime = clockTime;
		this.status = status;
		this.direction = optType;
	}

	/**
	 * The int goes to the lookup as its decimal string, so direction 2 is looked up as "2".
	 */
	public String getDirectionLabel() {
		return PomeloRequest.getSchoolStatusText(String.valueOf(direction));
	}

	public String getStatusLabel() {
		return PomeloRequest.getClockInStatus(String.valueOf(status));
	}
}
