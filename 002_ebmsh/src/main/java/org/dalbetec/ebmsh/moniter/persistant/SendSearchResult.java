/*
 * Holds one sent-message search hit: its id, the id it refers to, the send time, a numeric status
 * and the stored file path. Fields are set one by one without validation, and the file path
 * property is exposed as MSGFilePath.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

/**
 * 보낸 메시지 검색 결과 하나. OutgoingMessage에서 복사된다.
 */
public class SendSearchResult {
	private String messageId;
	private String refToMessageId;
	private Timestamp sendTime;
	private int status;
	private String MSGFilePath;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getRefToMessageId() {
		return refToMessageId;
	}

	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}

	public Timestamp getSendTime() {
		return sendTime;
	}

	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMSGFilePath() {
		return MSGFilePath;
	}

	public void setMSGFilePath(String filePath) {
		MSGFilePath = filePath;
	}
}
