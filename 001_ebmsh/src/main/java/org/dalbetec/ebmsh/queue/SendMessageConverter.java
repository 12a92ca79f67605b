/*
 * Translates outbound send requests between SendMessage objects and JMS MapMessages, storing each
 * header field under a fixed string key and each attachment as a byte array under "payload" plus
 * its index, with "payloadCount" holding how many there are. Both conversion directions call a
 * validateMessage overload before touching the data, and JMSExceptions and validation failures
 * leave as EbmsQueueException. The writer emits "payloadCount" even when it is zero, because the
 * reading side's validator rejects a map that lacks it.
 */
package org.dalbetec.ebmsh.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class SendMessageConverter implements MessageConverter {

	public Message convertToJMSMessage(QueueSession queueSession,
			QueueMessage queueMessage) throws EbmsQueueMessageException {

		MapMessage mapMessage = null;
		// The cast runs before validation, so a non-null object of another QueueMessage type fails
		// here with ClassCastException, while null passes the cast and is rejected by
		// validateMessage.
		SendMessage sendMessage = (SendMessage)queueMessage;
		try {
			validateMessage(sendMessage);
			mapMessage = queueSession.createMapMessage();

			mapMessage.setString("cpaId", sendMessage.getCpaId());
			mapMessage.setString("from", sendMessage.getFrom());
			mapMessage.setString("to", sendMessage.getTo());
			mapMessage.setString("action", sendMessage.getAction());
			mapMessage.setString("conversationId", sendMessage.getConversationId());
			mapMessage.setString("service", sendMessage.getService());
			// getPayloads() must hold at least getPayloadCount() entries; with a count of 3 the
			// keys payload0, payload1 and payload2 are written from indexes 0 to 2.
			if (sendMessage.getPayloadCount() != 0) {
				mapMessage.setInt("payloadCount", sendMessage.getPayloadCount());
				for (int i=0; i<sendMessage.getPayloadCount(); i++) {
					mapMessage.setBytes("payload"+i, sendMessage.getPayloads()[i]);
				}
			} else {
				mapMessage.setInt("payloadCount", 0);
			}
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
		return mapMessage;
	}

	public QueueMessage convertToQueueMessage(Message message) throws EbmsQueueMessageException {

		MapMessage mapMessage = null;
		SendMessage sendMessage = null;
		
		try {
			// Validating first guarantees a MapMessage that holds every header key and all
			// declared payload keys, so the cast and the reads below do not meet a missing item.
			validateMessage(message);
			
			mapMessage = (MapMessage)message;
			sendMessage = new SendMessage();

			sendMessage.setCpaId(mapMessage.getString("cpaId"));
			sendMessage.setFrom(mapMessage.getString("from"));
			sendMessage.setTo(mapMessage.getString("to"));
			sendMessage.setAction(mapMessage.getString("action"));
			sendMessage.setConversationId(mapMessage.getString("conversationId"));
			sendMessage.setService(mapMessage.getString("service"));

			int payloadCount = 0;
			payloadCount = mapMessage.getInt("payloadCount");
			if (payloadCount != 0) {
				// The zero-length inner arrays are placeholders that the loop replaces with the
				// stored bytes; with a count of zero no array is built and the payloads of the new
				// SendMessage are left untouched.
				byte[][] payloads = new byte [payloadCount][0];
				for (int i=0; i<payloadCount; i++) {
					payloads[i] = mapMessage.getBytes("payload"+i);
				}
				sendMessage.setPayloadCount(payloadCount);
				sendMessage.setPayloads(payloads);
			} else {
				sendMessage.setPayloadCount(0);
			}
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
		return sendMessage;
	}

	/**
	 * Checks run in a fixed order and the first absent key decides the outcome; each
	 * IllegalArgumentException raised inside is caught below and rewrapped, so callers only see
	 * EbmsQueueException.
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
			
			if (!mapMessage.itemExists("payloadCount")) {
				throw new IllegalArgumentException("PayloadCount가 null입니다.");
			}
			
			// every declared payload must be present to confirm the declared count
			int payloadCount = 0;
			payloadCount = mapMessage.getInt("payloadCount");
			// A negative count is rejected outright; the loop then requires payload0 through
			// payload(n-1), and the final getBytes also rejects a null last payload, e.g. a count
			// of 2 needs payload0 and payload1 with payload1 non-null.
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
			throw new EbmsQueueException(1, 0, e);
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	}

	/**
	 * Only a null check; the individual fields are not inspected, so header values reach the map
	 * setters unchanged.
	 */
	public void validateMessage(QueueMessage queueMessage) throws EbmsQueueMessageException {

		try {
			if (queueMessage == null) {
				throw new IllegalArgumentException("SendMessage가 null입니다.");
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	}

}
