/*
 * Pairs a message id with the document id recorded for that message; the plain getters and setters
 * apply no checks or defaults.
 */
package org.dalbetec.ebmsh.moniter.persistant;

/**
 * MessageIdAndDocumentId table의 한 row.
 */
public class MessageIdAndDocumentId {
	private String messageId;
	private String documentId;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getDocumentId() {
		return documentId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}
}
