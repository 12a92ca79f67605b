/*
 * Maps an ApplicationResultMessage to and from a JMS MapMessage under fixed keys: one per field,
 * plus payloadCount and one byte entry per payload named payload0, payload1 and so on.
 * convertToJMSMessage fills a map message created from the caller's session, and
 * convertToQueueMessage first runs validateMessage on the incoming message and then copies the
 * same keys back. JMS and validation failures are reported as EbmsQueueException with level 1 and
 * code 0.
 */
package org.dalbetec.ebmsh.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

public class ApplicationResultMessageConverter implements MessageConverter {
	
	//////////////////////////// public 업무 로직 메소드 ///////////////////////////
	public Message convertToJMSMessage(QueueSession queueSession, QueueMessage queueMessage) throws EbmsQueueMessageException {		
		MapMessage mapMessage = null;		
		// A null message passes this cast, and validateMessage right after rejects it before any
		// getter is reached.
		ApplicationResultMessage message = (ApplicationResultMessage) queueMessage;

		validateMessage(message);
		try {
			mapMessage = queueSession.createMapMessage();
			mapMessage.setLong("uid", message.getUid());
			mapMessage.setBoolean("nullMessage", message.isNullMessage());
			mapMessage.setString("refToMessageId", message.getRefToMessageId());
			mapMessage.setString("cpaId", message.getCpaId());
			mapMessage.setString("from", message.getFrom());
			mapMessage.setString("to", message.getTo());
			mapMessage.setString("action", message.getAction());
			mapMessage.setString("conversationId", message.getConversationId());
			mapMessage.setString("service", message.getService());
			mapMessage.setBoolean("block", message.getBlock());
			// Payload keys are numbered from zero, so a count of 2 writes payload0 and payload1;
			// payloadCount is written even when it is 0, because validateMessage requires the key.
			if (message.getPayloadCount() != 0) {
				mapMessage.setInt("payloadCount", message.getPayloadCount());
				for (int i=0; i<message.getPayloadCount(); i++) {
					mapMessage.setBytes("payload" + i, message.getPayloads()[i]);
				}
			} else {
				mapMessage.setInt("payloadCount", 0);
			}
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
		
		return mapMessage;
	} // convertToJMSMessage

	public QueueMessage convertToQueueMessage(Message message) throws EbmsQueueMessageException {
		MapMessage mapMessage = null;
		ApplicationResultMessage applicationMessage = null;
		
		try {
			// Validating before the cast turns a null or non-map message into an
			// EbmsQueueException instead of a runtime exception from the cast or the getters.
			validateMessage(message);
			mapMessage = (MapMessage) message;
			applicationMessage = new ApplicationResultMessage();
			applicationMessage.setUid(mapMessage.getLong("uid"));
			applicationMessage.setNullMessage(mapMessage.getBoolean("nullMessage"));
			applicationMessage.setRefToMessageId(mapMessage.getString("refToMessageId"));
			applicationMessage.setCpaId(mapMessage.getString("cpaId"));
			applicationMessage.setFrom(mapMessage.getString("from"));
			applicationMessage.setTo(mapMessage.getString("to"));
			applicationMessage.setAction(mapMessage.getString("action"));
			applicationMessage.setConversationId(mapMessage.getString("conversationId"));
			applicationMessage.setService(mapMessage.getString("service"));
			applicationMessage.setBlock(mapMessage.getBoolean("block"));
			int payloadCount = mapMessage.getInt("payloadCount");
			if (payloadCount != 0) {
				// The inner arrays are placeholders that getBytes replaces in the loop; with a
				// count of 0, setPayloads is never called.
				byte[][] payloads = new byte[payloadCount][0];
				for (int i=0; i<payloadCount; i++) {
					payloads[i] = mapMessage.getBytes("payload" + i);
				}
				applicationMessage.setPayloadCount(payloadCount);
				applicationMessage.setPayloads(payloads);
			} else {
				applicationMessage.setPayloadCount(0);
			}
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
 
		return applicationMessage;
	} // convertToQueueMessage

	public void validateMessage(Message message) throws EbmsQueueMessageException {
		try {
			if (message == null) {
				throw new IllegalArgumentException("Message가 null입니다.");
			}

			if (!(message instanceof MapMessage)) {
				throw new IllegalArgumentException("Message 타입이 MapMessage가 아닙니다.");
			}

			MapMessage _mapMessage= (MapMessage) message;

			// itemExists checks only that a key is present, so a key set to a null string still
			// passes.
			if (!_mapMessage.itemExists("uid")) {
				throw new IllegalArgumentException("UID가 null입니다.");
			}
			if (!_mapMessage.itemExists("nullMessage")) {
				throw new IllegalArgumentException("NullMessage가 null입니다.");
			}
			if (!_mapMessage.itemExists("cpaId")) {
				throw new IllegalArgumentException("CpaId가 null입니다.");
			}
			if (!_mapMessage.itemExists("from")) {
				throw new IllegalArgumentException("From이 null입니다.");
			}
			if (!_mapMessage.itemExists("to")) {
				throw new IllegalArgumentException("To가 null입니다.");
			}
			if (!_mapMessage.itemExists("service")) {
				throw new IllegalArgumentException("Service가 null입니다.");
			}		
			if (!_mapMessage.itemExists("conversationId")) {
				throw new IllegalArgumentException("ConversationId가 null입니다.");
			}
			if (!_mapMessage.itemExists("action")) {
				throw new IllegalArgumentException("Action이 null입니다.");
			}
			if (!_mapMessage.itemExists("refToMessageId")) {
				throw new IllegalArgumentException("RefToMessageId가 null입니다.");
			}
			if (!_mapMessage.itemExists("block")) {
				throw new IllegalArgumentException("Block이 null입니다.");
			}
			if (!_mapMessage.itemExists("payloadCount")) {
				throw new IllegalArgumentException("PayloadCount가 null입니다.");
			}

			// Only the last numbered entry is checked: a count of 3 looks up payload2, and a
			// missing name makes getBytes return null, which fails the check; earlier entries are
			// not examined.
			int payloadCount = _mapMessage.getInt("payloadCount");
			if (payloadCount != 0) {
				byte[] tmpPayload = _mapMessage.getBytes("payload" + (payloadCount-1));
				if (tmpPayload == null) {
					throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
				}
			}

		} catch (IllegalArgumentException e) {
			throw new EbmsQueueException(1, 0, e);
		} catch (JMSException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	} // validateMessage

	/**
	 * Only null is rejected; the object's fields are not inspected.
	 */
	public void validateMessage(QueueMessage queueMessage) throws EbmsQueueMessageException {
		try {
			if (queueMessage == null) {
				throw new IllegalArgumentException("ApplicationResultMessage가 null입니다.");
			}
		} catch (IllegalArgumentException e) {
			throw new EbmsQueueException(1, 0, e);
		}
	} // validateMessage
	
	//////////////////////////// public 업무 로직 메소드 ///////////////////////////

}
