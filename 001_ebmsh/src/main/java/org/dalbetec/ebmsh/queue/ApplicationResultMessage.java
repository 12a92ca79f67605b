/*
 * Carries an application's answer to a received message: the reference to that message, the CPA,
 * party, service and action fields for the reply, a blocking flag, a null-message flag and the
 * payloads. ApplicationResultListener reads block first and reads nullMessage only when block is
 * false. The setters store values as given, with no check between fields.
 */
package org.dalbetec.ebmsh.queue;

/**
 * 업무 애플리케이션의 처리 결과 메시지 (ApplicationResultMessageConverter가 JMS MapMessage로 변환한다)
 */
public class ApplicationResultMessage implements QueueMessage {
    private long uid;
    /**
     * When this is true and block is false, ApplicationResultListener builds and sends no
     * response.
     */
    private boolean nullMessage;
    private String refToMessageId;
    private String cpaId;
    private String from;
    private String to;
    private String action;
    private String conversationId;
    private String service;
    /**
     * When true, the result goes to the BlockingApplicationProcesserManager instead of being
     * turned into a reply.
     */
    private boolean block;
    /**
     * Not tied to payloads.length; each is set on its own.
     */
    private int payloadCount;
    private byte[][] payloads;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isNullMessage() {
        return nullMessage;
    }

    public void setNullMessage(boolean nullMessage) {
        this.nullMessage = nullMessage;
    }

    public String getRefToMessageId() {
        return refToMessageId;
    }

    public void setRefToMessageId(String refToMessageId) {
        this.refToMessageId = refToMessageId;
    }

    public String getCpaId() {
        return cpaId;
    }

    public void setCpaId(String cpaId) {
        this.cpaId = cpaId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public boolean getBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public int getPayloadCount() {
        return payloadCount;
    }

    public void setPayloadCount(int payloadCount) {
        this.payloadCount = payloadCount;
    }

    /**
     * Returns the stored array itself, so changes made through it reach this object.
     */
    public byte[][] getPayloads() {
        return payloads;
    }

    public void setPayloads(byte[][] payloads) {
        this.payloads = payloads;
    }
}
