/*
 * Carries a received message to the business application: its message id, CPA, parties, service,
 * action and conversation id, a timestamp as text, a blocking flag, a uid and the payloads. Each
 * field is set and read through its own accessor pair with no checks. payloadCount and the length
 * of payloads are kept in step only by the code that fills them.
 */
package org.dalbetec.ebmsh.queue;

/**
 * 엔진이 업무 애플리케이션에 전달하는 메시지 (ToApplicationMessageConverter가 JMS MapMessage로 변환한다)
 */
public class ToApplicationMessage implements QueueMessage {
    private long uid;
    private String messageId;
    private String cpaId;
    private String from;
    private String to;
    private String action;
    private String conversationId;
    private String service;
    /**
     * Held as a String, while TrackerMessage holds a Date and MessageStore a java.sql.Timestamp,
     * so moving a time between them needs a conversion.
     */
    private String timestamp;
    /**
     * ApplicationResultMessage has a block flag too, which ApplicationResultListener uses to route
     * a result to the blocking processer manager.
     */
    private boolean block;
    private int payloadCount;
    private byte[][] payloads;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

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

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public byte[][] getPayloads() {
        return payloads;
    }

    public void setPayloads(byte[][] payloads) {
        this.payloads = payloads;
    }
}
