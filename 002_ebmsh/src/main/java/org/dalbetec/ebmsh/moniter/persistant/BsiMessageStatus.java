package org.dalbetec.ebmsh.moniter.persistant;

/**
 * BsiMessageStatus table의 한 row. status 값은 BsiMessageStatusConstraints를 따른다.
 */
public class BsiMessageStatus {
	private String messageId;
	private int status;
	private String statusDesc;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
}
