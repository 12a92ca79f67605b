/*
 * Maps ApplicationResultMessage to and from a JMS MapMessage using fixed key names. Payloads are
 * stored as "payload0", "payload1" and so on, together with a "payloadCount" entry. Reading a
 * message requires every key to be present first. Writing a message only checks that the object is
 * not null. Conversion errors are wrapped at error level 0 and validation errors at level 1.
 */
package org.dalbetec.ebmsh.bi.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.QueueSession;

/**
 * Queue에 저장하거나 읽은 메시지를 Queue Message에 저장된 유형에 따라서 적절히 변환하기 위한 Helper Class
 *
 */
public class ApplicationResultMessageConverter implements MessageConverter {
	@Override
	public Message convertToJMSMessage(QueueSession queueSession,
			QueueMessage queueMessage) throws BiQueueMessageException 
	{
		MapMessage mapMessage = null;
		ApplicationResultMessage applicationResultMessage = (ApplicationResultMessage)queueMessage;
		// Only a null check is made on the way out, so null string fields are written into the map
		// as null values.
		validateMessage(applicationResultMessage);
		try{
			mapMessage = queueSession.createMapMessage();
			
			mapMessage.setLong("uid", applicationResultMessage.getUid());
			mapMessage.setBoolean("nullMessage", applicationResultMessage.isNullMessage());
			mapMessage.setString("refToMessageId", applicationResultMessage.getRefToMessageId());
			mapMessage.setString("cpaId", applicationResultMessage.getCpaId());
			mapMessage.setString("from", applicationResultMessage.getFrom());
			mapMessage.setString("to", applicationResultMessage.getTo());
			mapMessage.setString("action", applicationResultMessage.getAction());
			mapMessage.setString("conversationId", applicationResultMessage.getConversationId());
			mapMessage.setString("service", applicationResultMessage.getService());
			mapMessage.setBoolean("block", applicationResultMessage.getBlock());
			// A count of zero writes no payload entries, but "payloadCount" is always written
			// because inbound validation requires that key.
			if(applicationResultMessage.getPayloadCount() != 0){
				mapMessage.setInt("payloadCount", applicationResultMessage.getPayloadCount());
				
				// For example, a count of 2 writes payloads[0] as "payload0" and payloads[1] as
				// "payload1"; a shorter payloads array throws ArrayIndexOutOfBoundsException,
				// which this catch does not handle.
				for(int i = 0; i < applicationResultMessage.getPayloadCount();i++){
					mapMessage.setBytes("payload"+i, applicationResultMessage.getPayloads()[i]);
				}
			}else{
				mapMessage.setInt("payloadCount", 0);
			}
		}catch(JMSException e){
			throw new BiQueueMessageException(0, 0, e);
		}
		return mapMessage;
	}
	
	@Override
	public QueueMessage convertToQueueMessage(Message message)
			throws BiQueueMessageException {
		MapMessage mapMessage = null;
		ApplicationResultMessage applicationResultMessage = null;
		// Validation runs before the cast, so by the cast below the message is known to be a
		// MapMessage and to have every key read here.
		validateMessage(message);
		try{
			mapMessage = (MapMessage)message;
			applicationResultMessage = new ApplicationResultMessage();
			
			applicationResultMessage.setUid(mapMessage.getLong("uid"));
			applicationResultMessage.setNullMessage(mapMessage.getBoolean("nullMessage"));
			applicationResultMessage.setRefToMessageId(mapMessage.getString("refToMessageId"));
			applicationResultMessage.setCpaId(mapMessage.getString("cpaId"));
			applicationResultMessage.setFrom(mapMessage.getString("from"));
			applicationResultMessage.setTo(mapMessage.getString("to"));
			applicationResultMessage.setAction(mapMessage.getString("action"));
			applicationResultMessage.setConversationId(mapMessage.getString("conversationId"));
			applicationResultMessage.setService(mapMessage.getString("service"));
			applicationResultMessage.setBlock(mapMessage.getBoolean("block"));
			int payloadCount = mapMessage.getInt("payloadCount");
			if(payloadCount != 0){
				// The zero-length rows are placeholders, each replaced in the loop by the stored
				// bytes.
				byte[][] payloads = new byte[payloadCount][0];
				for(int i = 0;i < payloadCount;i++){
					payloads[i] = mapMessage.getBytes("payload"+i);
				}
				applicationResultMessage.setPayloadCount(payloadCount);
				applicationResultMessage.setPayloads(payloads);
			}else{
				// With a count of zero the payloads array is left unset rather than empty.
				applicationResultMessage.setPayloadCount(0);
			}
			
		}catch(JMSException e){
			throw new BiQueueMessageException(0, 0, e);
		}
		return applicationResultMessage;
	}

	@Override
	public void validateMessage(Message message)
			throws BiQueueMessageException {
		try{
			// Checks only that each key exists, not what its value is.
			MapMessage _mapMessage = null;
			
			if(message == null){
				throw new IllegalArgumentException("Message가 null입니다.");
			}
			if(!(message instanceof MapMessage)){
				throw new IllegalArgumentException("Message 타입이 MapMessage가 아닙니다.");
			}else{
				_mapMessage = (MapMessage)message;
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
					throw new IllegalArgumentException(
							"ConversationId가 null입니다.");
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
				}else{
					//마지막 payload의 값이 null이면 오류를 발생해야한다.
					int payloadCount = _mapMessage.getInt("payloadCount");
					// Only the entry at index payloadCount-1 is looked up; for example, a count of
					// 3 checks "payload2".
					if(payloadCount != 0){
						byte[] tmpPayload = _mapMessage.getBytes("payload"+(payloadCount-1));
						if(tmpPayload == null){
							throw new IllegalArgumentException("첨부문서 개수가 일치하지 않습니다.");
						}
					}
				}
			}
		} catch (IllegalArgumentException e){
			throw new BiQueueMessageException(1, 0, e);
		} catch (JMSException e) {
			throw new BiQueueMessageException(1, 0, e);
		}
	}

	@Override
	public void validateMessage(QueueMessage queueMessage)
			throws BiQueueMessageException {
		// The outbound check covers only a null object; field contents are not checked.
		try{
			if(queueMessage == null){
				throw new IllegalArgumentException("ApplicationResultMessage가 null입니다.");
			}
		}catch (IllegalArgumentException e){
			// Wrapped in BiQueueException at level 1, not the BiQueueMessageException used by the
			// other methods.
			throw new BiQueueException(1, 0, e);
		}
	}
}
