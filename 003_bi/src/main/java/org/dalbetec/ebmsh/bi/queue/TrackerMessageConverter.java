/*
 * Converts a TrackerMessage to and from a JMS MapMessage with four items: messageId, timestamp,
 * state and information. The timestamp travels as epoch milliseconds in a long and is rebuilt as a
 * Date on receipt. Reading a message is preceded by a check that it is a MapMessage holding all
 * four items. Every JMS or argument error comes back as a BiQueueMessageException with level and
 * code 0.
 */
package org.dalbetec.ebmsh.bi.queue;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class TrackerMessageConverter implements MessageConverter {
    public QueueMessage convertToQueueMessage(Message message) throws BiQueueMessageException {
        TrackerMessage trackerMsg = null;
        validateMessage(message);
        
        try {
            trackerMsg = new TrackerMessage();
            MapMessage mapMsg = (MapMessage)message;
            trackerMsg.setMessageId(mapMsg.getString("messageId"));            
            // getLong returns the milliseconds written in convertToJMSMessage. A value of 0, for
            // example, becomes the Date for the start of the Unix epoch.
            trackerMsg.setTimestamp(new Date(mapMsg.getLong("timestamp")));
            trackerMsg.setState(mapMsg.getString("state"));
            trackerMsg.setInformation(mapMsg.getString("information"));
        }
        catch (JMSException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }        
        return trackerMsg;
    }

    public Message convertToJMSMessage(QueueSession queueSession, QueueMessage queueMessage) throws BiQueueMessageException {
        MapMessage tmpJMSMsg = null;
        // The cast happens before the null check, which works because casting null succeeds; a
        // non-null object of another type fails here with a ClassCastException.
        TrackerMessage trackerMsg = (TrackerMessage)queueMessage;
        validateMessage(trackerMsg);
        
        try {
            tmpJMSMsg = queueSession.createMapMessage();
            tmpJMSMsg.setString("messageId", trackerMsg.getMessageId());
            // A null timestamp in the TrackerMessage makes getTime throw a NullPointerException,
            // and this catch block does not handle it.
            tmpJMSMsg.setLong("timestamp",trackerMsg.getTimestamp().getTime());
            tmpJMSMsg.setString("state",trackerMsg.getState());
            tmpJMSMsg.setString("information",trackerMsg.getInformation());
            
        }
        catch (JMSException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
        return tmpJMSMsg;
    }
    
    /**
     * Checks only that the four items exist. Their types and values are left to the getters in
     * convertToQueueMessage.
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
            
            if (!_mapMessage.itemExists("messageId")) {
                throw new IllegalArgumentException("MapMessage에 MessageId 아이템이 없습니다.");
            }
            
            if (!_mapMessage.itemExists("timestamp")) {
                throw new IllegalArgumentException("MapMessage에 Timestamp 아이템이 없습니다.");
            }

            if (!_mapMessage.itemExists("state")) {
                throw new IllegalArgumentException("MapMessage에 State 아이템이 없습니다.");
            }

            if (!_mapMessage.itemExists("information")) {
                throw new IllegalArgumentException("MapMessage에 Information 아이템이 없습니다.");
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
     * Only rejects a null message; the individual fields are not examined before sending.
     */
    public void validateMessage(QueueMessage message) throws BiQueueMessageException {
        try {
            if (message == null) {
                throw new IllegalArgumentException("TrackerMessage가 null입니다.");
            }
        }
        catch (IllegalArgumentException ex) {
            throw new BiQueueMessageException(0, 0, ex);
        }
    }
}
