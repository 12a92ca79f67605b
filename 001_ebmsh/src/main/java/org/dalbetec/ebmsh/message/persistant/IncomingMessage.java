/*
 * Bean filled from an InComingMessage row by IncomingMessageDAO.getInComingMessage, holding the
 * message id, its receive time and the path of the file the message was stored in.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Timestamp;

public class IncomingMessage {
	private String messageId;
	private Timestamp receiveTime;
	private String MSGFilePath;
	
	public String getMSGFilePath() {
		return MSGFilePath;
	}
	public void setMSGFilePath(String filePath) {
		MSGFilePath = filePath;
	}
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
	
}
