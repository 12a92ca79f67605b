/*
 * Converts delivery notices for the receiving application between ToApplicationMessage objects and
 * JMS MapMessages, carrying a long uid, string headers including messageId and a string timestamp,
 * a boolean block flag and a counted list of byte-array payloads keyed "payload0", "payload1" and
 * so on. Each direction validates its input through a validateMessage overload before reading
 * fields. JMSExceptions raised in the two converters are wrapped as EbmsQueueMessageException with
 * first argument 0, failed map validation uses first argument 1, and the null check on the object
 * side raises EbmsQueueException instead.
 */
package org.dalbetec.ebmsh.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class ToApplicationMessageConverter implements MessageConverter {
	
	public Message convertToJMSMessage(QueueSession queueSession,
			QueueMessage queueMessage) throws EbmsQueueMessageException {

		MapMessage mapMessage = null;
		// As in the send path, the cast precedes validation, so only null is left for
		// validateMessage to reject; a QueueMessage of another class fails here with
		// ClassCastException.
		ToApplicationMessage toApplicationMessage = (ToApplicationMessage)queueMessage;
		try {
			validateMessage(toApplicationMessage);
			
			mapMessage = queueSession.createMapMessage();
			mapMessage.setLong("uid", toApplicationMessage.getUid());
			mapMessage.setString("messageId", toApplicationMessage.getMessageId());
			mapMessage.setString("cpaId", toApplicationMessage.getCpaId());
			mapMessage.setString("from", toApplicationMessage.getFrom());
			mapMessage.setString("to", toApplicationMessage.getTo());
			mapMessage.setString("action", toApplicationMessage.getAction());
			mapMessage.setString("conversationId", toApplicationMessage.getConversationId());
			mapMessage.setString("service", toApplicationMessage.getService());
			mapMessage.setString("timestamp", toApplicationMessage.getTimestamp());
			mapMessage.setBoolean("block", toApplicationMessage.getBlock());
			// The loop takes getPayloadCount() as its bound and indexes getPayloads() directly, so
			// the array must be at least that long; a zero count still writes the "payloadCount"
			// key because the validator requires it.
			if (toApplicationMessage.getPayloadCount() != 0) {
				mapMessage.setInt("payloadCount", toApplicationMessage.getPayloadCount());
				for (int i=0; i<toApplicationMessage.getPayloadCount(); i++) {
					mapMessage.setBytes("payload"+i, toApplicationMessage.getPayloads()[i]);
				}
			} else {
				mapMessage.setInt("payloadCount", 0);
			}
		} catch (JMSException e) {
			throw new EbmsQueueMessageException(0, 0, e);
		}
		return mapMessage;
	}

	public QueueMessage convertToQueueMessage(Message message) throws EbmsQueueMessageException {

		ToApplicationMessage applicationMessage = null;
		MapMessage mapMessage = null;
		try {
			// Once this passes, the map holds all eleven required keys and every declared payload,
			// so the getters below read items that are present.
			validateMessage(message);
			
			applicationMessage = new ToApplicationMessage();
			mapMessage = (MapMessage)message;
			
			// getLong and getBoolean follow the JMS MapMessage conversion rules, so a value stored
			// under another type is converted where those rules allow and otherwise raises an
			// exception.
			applicationMessage.setUid(mapMessage.getLong("uid"));
			applicationMessage.setMessageId(mapMessage.getString("messageId"));
			applicationMessage.setCpaId(mapMessage.getString("cpaId"));
			applicationMessage.setFrom(mapMessage.getString("from"));
			applicationMessage.setTo(mapMessage.getString("to"));
			applicationMessage.setAction(mapMessage.getString("action"));
			applicationMessage.setConversationId(mapMessage.getString("conversationId"));
			applicationMessage.setService(mapMessage.getString("service"));
			applicationMessage.setTimestamp(mapMessage.getString("timestamp"));
			applicationMessage.setBlock(mapMessage.getBoolean("block"));

			int payloadCount = 0; 
			payloadCount = mapMessage.getInt("payloadCount");
			if (payloadCount != 0) {
				// Rows start as empty arrays and are overwritten one per index; for a count of 2
				// the array ends up holding the bytes of payload0 and payload1.
				byte[][] payloads = new byte[payloadCount][0];
				for (int i=0; i<payloadCount; i++) {
					payloads[i] = mapMessage.getBytes("payload"+i);
				}
				applicationMessage.setPayloads(payloads);
			} else {
				applicationMessage.setPayloadCount(0);
			}

		} catch (JMSException e) {
			throw new EbmsQueueMessageException(0, 0, e);
		}
		return applicationMessage;
	}

	/**
	 * Each required key is checked in turn and the first missing one produces the error; the
	 * message text naming the field is the only detail that tells these failures apart, since all
	 * share the same constructor arguments.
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
			if (!mapMessage.itemExists("uid")) {
				throw new IllegalArgumentException("UID가 null입니다.");
			}
			if (!mapMessage.itemExists("cpaId")) {
				throw new IllegalArgumentException("CpaId가 null입니다.");
			}
			if (!mapMessage.itemExists("from")) {
				throw new IllegalArgumentException("From이 null입니다.");
			}
			if (!mapMessage.itemExists("to")) {
				throw new IllegalArgumentException("To가 null입니다.");
			}
			if (!mapMessage.itemExists("service")) {
				throw new IllegalArgumentException("Service가 null입니다.");
			}
			if (!mapMessage.itemExists("conversationId")) {
				throw new IllegalArgumentException("ConversationId가 null입니다.");
			}
			if (!mapMessage.itemExists("action")) {
				throw new IllegalArgumentException("Action이 null입니다.");
			}
			if (!mapMessage.itemExists("messageId")) {
				throw new IllegalArgumentException("MessageId가 null입니다.");
			}
			if (!mapMessage.itemExists("timestamp")) {
				throw new IllegalArgumentException("Timestamp가 null입니다.");
			}
			if (!mapMessage.itemExists("payloadCount")) {
				throw new IllegalArgumentException("PayloadCount가 null입니다.");
			}
			if (!mapMessage.itemExists("block")) {
				throw new IllegalArgumentException("Block가 null입니다.");
			}

			// every declared payload must be present to confirm the declared count
			int payloadCount = 0;
			payloadCount = mapMessage.getInt("payloadCount");
			// Same count rule as the send path: negative counts fail, every index below the count
			// must exist, and the last payload must not be null.
			if (payloadCount < 0) {
				throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
			}
			if (payloadCount != 0) {
				for (int i=0; i<payloadCount; i++) {
					if (!mapMessage.itemExists("payload"+i)) {
						throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
					}
				}
				byte[] tmpPayload =
					mapMessage.getBytes("payload"+(payloadCount-1));
				if (tmpPayload == null) {
					throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
				}
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueMessageException(1, 0, e);
		} catch (JMSException e) {
			throw new EbmsQueueMessageException(1, 0, e);
		}
	}

	/**
	 * Rejects only a null object; field values are not checked before they are written.
	 */
	public void validateMessage(QueueMessage queueMessage) throws EbmsQueueMessageException {
		try {
			if (queueMessage == null) {
				throw new IllegalArgumentException("ToApplicationMessage가 null입니다.");
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueException(1, 0, e);
		} 
	}
}
