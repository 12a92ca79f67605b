package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

/**
 * MessageStore table의 한 row ( 받은 메시지의 header 정보 ).
 */
public class MessageStore {
	private String messageId;
	private String cpaId;
	private String fromPartyId;
	private String toPartyId;
	private String conversationId;
	private String service;
	private String action;
	private Timestamp timeStamp;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getCpaId() {
		return cpaId;
	}

	public void setCpaId(String cpaId) {
		this.cpaId = cpaId;
	}

	public String getFromPartyId() {
		return fromPartyId;
	}

	public void setFromPartyId(String fromPartyId) {
		this.fromPartyId = fromPartyId;
	}

	public String getToPartyId() {
		return toPartyId;
	}

	public void setToPartyId(String toPartyId) {
		this.toPartyId = toPartyId;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 메시지 header의 Timestamp.
	 */
	public Timestamp getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}
}
