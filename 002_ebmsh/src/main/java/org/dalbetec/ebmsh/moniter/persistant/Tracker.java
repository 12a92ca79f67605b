/*
 * One processing history entry: which message it belongs to, when it was tracked, the state
 * reached and free-text information. trackingTime is a java.sql.Timestamp, so it maps directly to
 * a JDBC timestamp column.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

/**
 * Tracker table의 한 row ( 메시지 처리 이력 하나 ).
 */
public class Tracker {
	private String messageId;
	private Timestamp trackingTime;
	private String state;
	private String information;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Timestamp getTrackingTime() {
		return trackingTime;
	}

	public void setTrackingTime(Timestamp trackingTime) {
		this.trackingTime = trackingTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInformation() {
		return information;
	}

	public void setInformation(String information) {
		this.information = information;
	}
}
