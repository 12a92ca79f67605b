/*
 * Holds one tracking record: a message id, a Date, a state string and free information text, as
 * four plain fields whose getters and setters store and return values unchanged.
 */
package org.dalbetec.ebmsh.bi.queue;

import java.util.Date;

/**
 * Tracker Queue로 보내는 추적 정보 (TrackerMessageConverter가 JMS MapMessage로 변환한다)
 */
public class TrackerMessage implements QueueMessage {
    private String messageId;
    /**
     * The Date is stored and returned as the same reference, so changing it afterwards changes
     * this record.
     */
    private Date timestamp;
    private String state;
    private String information;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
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
