/*
 * Holds one search hit: a document id, a message id, a receive time and two integer status codes,
 * each reached through a get/set pair. The implicit no-argument constructor and these pairs follow
 * the JavaBean pattern that property-based mappers such as dbutils' BeanListHandler fill.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

public class SearchResult {
    private String documentId;

    private String messageId;

    private Timestamp receiveTime;
    
    /**
     * Both statuses are plain ints, so an unset status reads as 0.
     */
    private int ebxmlMessageStatus;
    
    private int bsiMessageStatus;
    

    public int getBsiMessageStatus() {
		return bsiMessageStatus;
	}

	public void setBsiMessageStatus(int bsiMessageStatus) {
		this.bsiMessageStatus = bsiMessageStatus;
	}

	public int getEbxmlMessageStatus() {
		return ebxmlMessageStatus;
	}

	public void setEbxmlMessageStatus(int ebxmlMessageStatus) {
		this.ebxmlMessageStatus = ebxmlMessageStatus;
	}

	public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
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
