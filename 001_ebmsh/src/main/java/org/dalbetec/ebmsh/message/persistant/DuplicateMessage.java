/*
 * Bean filled by BeanHandler from a DuplicateMessage row; checkEndTime holds the end of the window
 * during which a message id counts as already seen.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Timestamp;

public class DuplicateMessage {
	private String systemMessageId;
	private Timestamp checkEndTime;
	
	public Timestamp getCheckEndTime() {
		return checkEndTime;
	}
	public void setCheckEndTime(Timestamp checkEndTime) {
		this.checkEndTime = checkEndTime;
	}
	public String getSystemMessageId() {
		return systemMessageId;
	}
	public void setSystemMessageId(String systemMessageId) {
		this.systemMessageId = systemMessageId;
	}
}
