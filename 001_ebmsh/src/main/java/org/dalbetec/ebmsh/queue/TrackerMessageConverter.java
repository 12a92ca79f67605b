/*
 * Converts message tracking records between TrackerMessage objects and JMS MapMessages with four
 * items: messageId, timestamp, state and information. The timestamp crosses the queue as a long
 * count of milliseconds since the epoch and is rebuilt as a Date on receipt. Each direction first
 * validates its input, and the object-side check requires all four fields to be non-null, which
 * the writer relies on when it calls getTime.
 */
package org.dalbetec.ebmsh.queue;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class TrackerMessageConverter implements MessageConverter {

	public QueueMessage convertToQueueMessage(Message message) throws EbmsQueueMessageException {

		TrackerMessage trackerMessage = null;
		try {
			// Confirms a MapMessage with all four items before the cast below and the getters run.
			validateMessage(message);
			trackerMessage = new TrackerMessage();
			// The stored long becomes a Date through new Date(long); a value of 1000 yields a Date
			// one second after the epoch.
			MapMessage mapMessage = (MapMessage)message;
			// set messageId
			trackerMessage.setMessageId(mapMessage.getString("messageId"));
			// set timestamp
			trackerMessage.setTimestamp(new Date(mapMessage.getLong("timestamp")));
			// set tracker state
			trackerMessage.setState(mapMessage.getString("state"));
			// set Information
			trackerMessage.setInformation(mapMessage.getString("information"));
		} catch (JMSException e) {
			throw new EbmsQueueMessageException(0, 0, e);
		}

		return trackerMessage;
	}

	public Message convertToJMSMessage(QueueSession queueSession,
			QueueMessage queueMessage) throws EbmsQueueMessageException {
		MapMessage mapMessage = null;
		// A null queueMessage passes this cast and is rejected by validateMessage; any other
		// QueueMessage subtype fails here with ClassCastException.
		TrackerMessage trackerMessage = (TrackerMessage)queueMessage;
		try {
			validateMessage(trackerMessage);
			mapMessage = queueSession.createMapMessage();
			mapMessage.setString("messageId", trackerMessage.getMessageId());
			// getTime() yields milliseconds, e.g. a Date 1.5 seconds after the epoch is stored as
			// 1500, matching the getLong read on the other side.
			mapMessage.setLong("timestamp", trackerMessage.getTimestamp().getTime());
			mapMessage.setString("state", trackerMessage.getState());
			mapMessage.setString("information", trackerMessage.getInformation());
		} catch (JMSException e) {
			throw new EbmsQueueMessageException(0, 0, e);
		}
		return mapMessage;
	}

	/**
	 * Missing items are reported as EbmsQueueMessageException with first argument 1, while a
	 * JMSException from itemExists is wrapped with first argument 0.
	 */
	public void validateMessage(Message message) throws EbmsQueueMessageException {

		try {
			if (message == null) {
				throw new IllegalArgumentException("Message가 null입니다.");
			}
			if (!(message instanceof MapMessage)) {
				throw new IllegalArgumentException("Message 타입이 MapMessage가 아닙니다.");
			}
			MapMessage mapMessage = (MapMessage)message;
			if (!mapMessage.itemExists("messageId")) {
				throw new IllegalArgumentException("MapMessage에 MessageId 아이템이 없습니다.");
			}
			if (!mapMessage.itemExists("timestamp")) {
				throw new IllegalArgumentException("MapMessage에 Timestamp 아이템이 없습니다.");
			}
			if (!mapMessage.itemExists("state")) {
				throw new IllegalArgumentException("MapMessage에 State 아이템이 없습니다.");
			}
			if (!mapMessage.itemExists("information")) {
				throw new IllegalArgumentException("MapMessage에 Information 아이템이 없습니다.");
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueMessageException(1, 0, e);
		} catch (JMSException e) {
			throw new EbmsQueueMessageException(0, 0, e);
		}
	}

	/**
	 * Unlike the object-side checks of the other converters, this one also requires each of the
	 * four fields to be non-null; the cast sits inside the try, yet a wrong subtype still surfaces
	 * as ClassCastException rather than a wrapped error.
	 */
	public void validateMessage(QueueMessage queueMessage) throws EbmsQueueMessageException {

		try {
			if (queueMessage == null) {
				throw new IllegalArgumentException("TrackerMessage가 null입니다.");
			}
			TrackerMessage trackerMessage = (TrackerMessage)queueMessage;
			if (trackerMessage.getMessageId() == null) {
				throw new IllegalArgumentException("MessageId가 null입니다.");
			}
			if (trackerMessage.getTimestamp() == null) {
				throw new IllegalArgumentException("Timestamp가 null입니다.");
			}
			if (trackerMessage.getState() == null) {
				throw new IllegalArgumentException("State가 null입니다.");
			}
			if (trackerMessage.getInformation() == null) {
				throw new IllegalArgumentException("Information가 null입니다.");
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	}
}
