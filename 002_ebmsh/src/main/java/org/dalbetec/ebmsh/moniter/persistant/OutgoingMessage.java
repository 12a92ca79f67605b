/*
 * Bean holding one outgoing message: its id, the id of the incoming message it refers to, its send
 * time, a processing status and the path of the file holding the message. Each field has a plain
 * getter and setter.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Timestamp;

/**
 * <pre>
 * OutgoingMessage를 나타낸다.
 * </pre> 
 */
public class OutgoingMessage {
    private String messageId;
    private String refToMessageId;
    private Timestamp sendTime;
    /**
     * A plain int with no range check; any value set is stored.
     */
    private int status;
    /**
     * Under JavaBeans naming, a name starting with two capitals is not decapitalized, so this
     * getter and setter pair describes a property named MSGFilePath exactly as written.
     */
    private String MSGFilePath;

    /**
     *  이 outgoing message의 messageid.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /**
     * outgoing message가 표현된 file의 path
     */
    public String getMSGFilePath() {
        return MSGFilePath;
    }

    public void setMSGFilePath(String filePath) {
        MSGFilePath = filePath;
    }

    /**
     * outgoingmessage가 refer하는 incomimgmessage의 messageid
     */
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

    /**
    * <pre>
    * OutgoingMessage의 현재 처리 상태
    * </pre>
    */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
