/*
 * Hands an incoming ebXML message to an application queue without waiting for an answer. process()
 * copies the header fields and each payload's bytes into a ToApplicationMessage marked
 * non-blocking. It then sends that message to the queue named by the JNDI header name plus the
 * message's action, and returns once the send completes.
 */
package org.dalbetec.ebmsh.application;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.queue.EbmsQueueException;
import org.dalbetec.ebmsh.queue.QueueHelper;
import org.dalbetec.ebmsh.queue.ToApplicationMessage;
import org.dalbetec.ebmsh.queue.ToApplicationMessageConverter;
import org.dalbetec.ebmsh.queue.ToApplicationQueueManager;

public class NonBlockingApplicationProcesser {

	private static final Log log = LogFactory.getLog(NonBlockingApplicationProcesser.class);
	
	public void process(EbxmlMessage _ebxmlMessage) throws EbmsApplicationProcesserException{
		try{
			log.info("ToApplicationMessage를 생성합니다.");
			
			// The uid is the current time in milliseconds; nothing is registered under it, so no
			// reply is routed back through this object.
			long uid = System.currentTimeMillis();
			ToApplicationMessage applicationMessage = new ToApplicationMessage();
			applicationMessage.setUid(uid);
			applicationMessage.setMessageId(_ebxmlMessage.getMessageId());
			applicationMessage.setCpaId(_ebxmlMessage.getCPAId());
			applicationMessage.setFrom(_ebxmlMessage.getFrom());
			applicationMessage.setTo(_ebxmlMessage.getTo());
			applicationMessage.setConversationId(_ebxmlMessage.getConversationId());
			applicationMessage.setAction(_ebxmlMessage.getAction());
			applicationMessage.setService(_ebxmlMessage.getService());
			applicationMessage.setTimestamp(_ebxmlMessage.getTimestamp());
			applicationMessage.setBlock(false);

			/* payload */
			int payloadCount = _ebxmlMessage.countAttachments();
			// Payloads are read with 1-based indexes into 0-based slots; with no attachments only
			// a count of zero is set.
			if(payloadCount != 0){
				byte[][] payloads = new byte[payloadCount][0];
				try{
					for(int i = 0; i < payloadCount; i++){
						InputStream inputData = _ebxmlMessage.getPayload(i+1).getInputStream();
						// The payload's own bytes, read to the end.
						payloads[i] = inputData.readAllBytes();
						inputData.close();
					}
				}catch(IOException e){
					// Wrapped so that the catch below rethrows it as an
					// EbmsApplicationProcesserException.
					throw new EbmsEbxmlMessageException(1, 0, "Payload를 꺼낼수 없습니다.", e);					
				}
				
				applicationMessage.setPayloadCount(payloadCount);
				applicationMessage.setPayloads(payloads);				
			}else{
				applicationMessage.setPayloadCount(0);
			}
					
	
			log.info(EbmsConstants.queueJNDIHeaderName + _ebxmlMessage.getAction() + " 로 메시지를 전송합니다.");
			
			QueueHelper queueHelper = ToApplicationQueueManager.getInstance().getToApplicationQueueHelper(
					EbmsConstants.queueJNDIHeaderName 
					+ _ebxmlMessage.getAction());
			// No response is read; any answer to this message arrives through a separate path.
			queueHelper.sendMessage(applicationMessage, new ToApplicationMessageConverter());
	
		}catch(EbmsEbxmlMessageException e){
			throw new EbmsApplicationProcesserException(0, 0, e);
		}catch(EbmsQueueException e){
			throw new EbmsApplicationProcesserException(0, 0, e);			
		}		
		
	}
}
