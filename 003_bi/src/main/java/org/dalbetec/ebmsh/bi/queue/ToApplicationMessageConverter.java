/*
 * Converts between a ToApplicationMessage and a JMS MapMessage by copying each header field under
 * a fixed key name, and storing attachments as numbered byte-array items next to a payloadCount
 * item. Both directions validate their input first. Any JMSException from the session or the map
 * is rethrown as a BiQueueMessageException with level and code 0. Each validateMessage overload
 * turns an IllegalArgumentException into that same exception type, so callers see only
 * BiQueueMessageException for every kind of failure.
 */
package org.dalbetec.ebmsh.bi.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

/**
 * QueueMessage와 JMS Message간의 메시지 변환 클래스
 * ToApplicationMessage 클래스에 대응하는 클래스
 */
public class ToApplicationMessageConverter implements MessageConverter {
    /**
     * Builds a new MapMessage from the given session and fills it from the application message, so
     * the session must still be open when this is called.
     */
    public Message convertToJMSMessage(QueueSession queueSession, QueueMessage message) throws BiQueueMessageException {
        MapMessage tmpJMSMsg = null;
        ToApplicationMessage _applicationMessage = (ToApplicationMessage)message;
        
        // Only rejects a null message; field values are copied as they are, without any check on
        // them.
        validateMessage(_applicationMessage);
        
        try {
            tmpJMSMsg = queueSession.createMapMessage();
            tmpJMSMsg.setLong("uid", _applicationMessage.getUid());
            tmpJMSMsg.setString("messageId", _applicationMessage.getMessageId());
            tmpJMSMsg.setString("cpaId", _applicationMessage.getCpaId());
            tmpJMSMsg.setString("from", _applicationMessage.getFrom());
            tmpJMSMsg.setString("to", _applicationMessage.getTo());
            tmpJMSMsg.setString("action", _applicationMessage.getAction());
            tmpJMSMsg.setString("conversationId", _applicationMessage.getConversationId());
            tmpJMSMsg.setString("service", _applicationMessage.getService());
            tmpJMSMsg.setString("timestamp", _applicationMessage.getTimestamp());
            tmpJMSMsg.setBoolean("block", _applicationMessage.getBlock());   

            // Each attachment goes under "payload" plus its index. A count of 3, for example,
            // writes payload0, payload1 and payload2, and convertToQueueMessage reads them back
            // with the same names.
            if (_applicationMessage.getPayloadCount() != 0) {
                tmpJMSMsg.setInt("payloadCount", _applicationMessage.getPayloadCount());
                
                for (int i = 0; i < _applicationMessage.getPayloadCount(); i++) {
                    tmpJMSMsg.setBytes("payload" + i, _applicationMessage.getPayloads()[i]);
                }
            }
            else {
                // payloadCount is written even when there are no attachments, because
                // validateMessage(Message) rejects a map that lacks it.
                tmpJMSMsg.setInt("payloadCount", 0);
            }
        }
        catch (JMSException ex) {
            // The JMSException is kept as the cause, so the original JMS error is not lost.
            throw new BiQueueMessageException(0, 0, ex);
        }
        return tmpJMSMsg;
    }

    /**
     * Reverses convertToJMSMessage. It rebuilds a ToApplicationMessage from a MapMessage that has
     * passed validateMessage(Message).
     */
    public QueueMessage convertToQueueMessage(Message message) throws BiQueueMessageException {
        ToApplicationMessage tmpAppMsg = null;
        MapMessage mapMsg = null;
        
        // Validation runs before the cast below. A null or non-map message therefore fails as a
        // BiQueueMessageException rather than a NullPointerException or ClassCastException.
        validateMessage(message);
        
        try {
            tmpAppMsg = new ToApplicationMessage();
            mapMsg = (MapMessage)message;

            tmpAppMsg.setUid(mapMsg.getLong("uid"));
            tmpAppMsg.setMessageId(mapMsg.getString("messageId"));
            tmpAppMsg.setCpaId(mapMsg.getString("cpaId"));
            tmpAppMsg.setFrom(mapMsg.getString("from"));
            tmpAppMsg.setTo(mapMsg.getString("to"));
            tmpAppMsg.setAction(mapMsg.getString("action"));
            tmpAppMsg.setConversationId(mapMsg.getString("conversationId"));
            tmpAppMsg.setService(mapMsg.getString("service"));
            tmpAppMsg.setTimestamp(mapMsg.getString("timestamp"));
            tmpAppMsg.setBlock(mapMsg.getBoolean("block"));
                        
            int tmpPayloadCount = mapMsg.getInt("payloadCount");
            if (tmpPayloadCount != 0) {
                // The zero-length inner arrays are placeholders only; the loop replaces each one
                // with the bytes read from the map.
                byte[][] tmpPayloads = new byte[tmpPayloadCount][0];
                 
                for (int i = 0; i < tmpPayloadCount; i++) {
                    tmpPayloads[i] = mapMsg.getBytes("payload" + i);
                }
                tmpAppMsg.setPayloadCount(tmpPayloadCount);
                tmpAppMsg.setPayloads(tmpPayloads);
            }
            else {
                // With no attachments only the count is set, and setPayloads is not called.
                tmpAppMsg.setPayloadCount(0);
            }
        }
        catch (JMSException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
        return tmpAppMsg;
    }

    /**
     * Checks that the message is a MapMessage and holds every header item, payloadCount and block.
     * Only the presence of each item is tested, not its value.
     */
    public void validateMessage(Message message) throws BiQueueMessageException {
        try {
            if (message == null) {
                throw new IllegalArgumentException("Message가 null입니다.");
            }            
            
            if (!(message instanceof MapMessage)) {
                throw new IllegalArgumentException("Message 타입이 MapMessage가 아닙니다.");
            }    
            
            MapMessage _mapMessage = (MapMessage)message;
            
            // uid는 null일 수 없다.
            if (!_mapMessage.itemExists("uid")) {
                throw new IllegalArgumentException("UID가 null입니다.");
            }

            // cpaId는 null일 수 없다.
            if (!_mapMessage.itemExists("cpaId")) {
                throw new IllegalArgumentException("CpaId가 null입니다.");
            }

            // from은 null일 수 없다.
            if (!_mapMessage.itemExists("from")) {
                throw new IllegalArgumentException("From이 null입니다.");
            }

            // to는 null일 수 없다.
            if (!_mapMessage.itemExists("to")) {
                throw new IllegalArgumentException("To가 null입니다.");
            }

            // service는 null일 수 없다.
            if (!_mapMessage.itemExists("service")) {
                throw new IllegalArgumentException("Service가 null입니다.");
            }

            // conversationId는 null일 수 없다.
            if (!_mapMessage.itemExists("conversationId")) {
                throw new IllegalArgumentException("ConversationId가 null입니다.");
            }

            // action은 null일 수 없다.
            if (!_mapMessage.itemExists("action")) {
                throw new IllegalArgumentException("Action이 null입니다.");
            }

            // messageId는 null일 수 없다.
            if (!_mapMessage.itemExists("messageId")) {
                throw new IllegalArgumentException("MessageId가 null입니다.");
            }

            // timestamp는 null일 수 없다.
            if (!_mapMessage.itemExists("timestamp")) {
                throw new IllegalArgumentException("Timestamp가 null입니다.");
            }   

            // payloadCount는 null일 수 없다.
            if (!_mapMessage.itemExists("payloadCount")) {
                throw new IllegalArgumentException("PayloadCount가 null입니다.");
            }
            
            // block는 null일 수 없다.
            if (!_mapMessage.itemExists("block")) {
                throw new IllegalArgumentException("Block이 null입니다.");
            }   
            
            // payload의 개수에 해당하는 메시지가 없는 경우.
            int tmpPayloadCount = _mapMessage.getInt("payloadCount");
            if (tmpPayloadCount != 0) {
                byte tmpPayload[] = _mapMessage.getBytes("payload" + (tmpPayloadCount-1));
                if (tmpPayload == null) {
                    throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
                }
            }
        }
        catch (IllegalArgumentException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
        catch (JMSException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
    }

    /**
     * Guards the send direction, where the message's getters are called directly.
     */
    public void validateMessage(QueueMessage message) throws BiQueueMessageException {
        try {
            if (message == null) {
                throw new IllegalArgumentException("ToApplicationMessage가 null입니다.");
            }
        }
        catch (IllegalArgumentException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
    }
}
