/*
 * Carries an application's request to send: the CPA id, the sending and receiving party, the
 * service, the action, the conversation id and the payloads. SendMessageListener passes these
 * fields to the message builder.
 */
package org.dalbetec.ebmsh.queue;

/**
 * 업무 애플리케이션이 엔진에 전송을 요청하는 메시지 (SendMessageConverter가 JMS MapMessage로 변환한다)
 */
public class SendMessage implements QueueMessage {
    private String cpaId;
    private String from;
    private String to;
    private String service;
    private String action;
    private String conversationId;
    /**
     * SendMessageListener reads this count, not payloads.length, to decide whether payloads go
     * out; nothing here keeps the two in step.
     */
    private int payloadCount;
    private byte[][] payloads;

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

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getPayloadCount() {
        return payloadCount;
    }

    public void setPayloadCount(int payloadCount) {
        this.payloadCount = payloadCount;
    }

    /**
     * Returns the stored array itself, without copying it.
     */
    public byte[][] getPayloads() {
        return payloads;
    }

    public void setPayloads(byte[][] payloads) {
        this.payloads = payloads;
    }
}
