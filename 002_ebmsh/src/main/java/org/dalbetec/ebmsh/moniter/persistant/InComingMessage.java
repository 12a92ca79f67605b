package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

/**
 * InComingMessage table의 한 row. BeanHandler가 column 이름(MessageId, ReceiveTime, MSGFilePath)으로
 * property를 채운다.
 */
public class InComingMessage {
	private String messageId;
	private Timestamp receiveTime;
	private String MSGFilePath;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public Timestamp getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(Timestamp receiveTime) {
		this.receiveTime = receiveTime;
	}

	/**
	 * messagePath에 대한 상대 경로.
	 */
	public String getMSGFilePath() {
		return MSGFilePath;
	}

	public void setMSGFilePath(String filePath) {
		MSGFilePath = filePath;
	}
}
