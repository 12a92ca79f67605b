/*
 * Hands an incoming ebXML message to an application queue and blocks the calling thread until a
 * reply comes back. process() copies the header fields and payload bytes into a
 * ToApplicationMessage tagged with a fresh uid. It registers itself under that uid with
 * BlockingApplicationProcesserManager, sends to the queue named after the action, and waits on its
 * own monitor. When a result with the same uid arrives, the manager calls processNotify(), which
 * stores the reply and wakes the waiting thread.
 */
package org.dalbetec.ebmsh.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.queue.EbmsQueueException;
import org.dalbetec.ebmsh.queue.QueueHelper;
import org.dalbetec.ebmsh.queue.ToApplicationMessage;
import org.dalbetec.ebmsh.queue.ToApplicationMessageConverter;
import org.dalbetec.ebmsh.queue.ToApplicationQueueManager;

public class BlockingApplicationProcesser {
	
	/**
	 * Written by processNotify() and returned by process(); it can be null when the manager failed
	 * to build a reply.
	 */
	private EbxmlMessage resultEbxmlMessage; 
	
	/** The last uid handed out; each process() takes the next one, so no two are the same. */
	private static final AtomicLong lastUid = new AtomicLong(System.currentTimeMillis());
	
	public EbxmlMessage process(EbxmlMessage _ebxmlMessage) throws EbmsApplicationProcesserException{
		try{
			// The uid is the key a result must echo for the manager to find this processor; if the
			// counter started at 1000, calls get 1001, 1002 and so on.
			long uid = lastUid.incrementAndGet();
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
			applicationMessage.setBlock(true);
			
			// Payloads are read with 1-based indexes, so payload i+1 fills slot i; with no
			// attachments only a count of zero is set and no payload array is attached.
			int payloadCount = _ebxmlMessage.countAttachments();			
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
			
			// The target queue name is the JNDI header name followed by the message's action.
			QueueHelper queueHelper = ToApplicationQueueManager.getInstance().getToApplicationQueueHelper(
					EbmsConstants.queueJNDIHeaderName 
					+ _ebxmlMessage.getAction());
			

			// wait until processNotify() delivers the response
			synchronized(this){
				BlockingApplicationProcesserManager.getInstance().registerBlockingApplicationProcesser(uid, this);
				// Sent only once registered, so an early answer still finds this processor.
				queueHelper.sendMessage(applicationMessage, new ToApplicationMessageConverter());
			
				// wait() releases the monitor; because the lock is held from registration through
				// send, a fast reply's synchronized processNotify() cannot run until this thread
				// is waiting, so its notify is not lost.
				wait();
			}
			
			return resultEbxmlMessage;
		}catch(InterruptedException e){
			throw new EbmsApplicationProcesserException(0, 0, e);
		}catch(EbmsEbxmlMessageException e){
			throw new EbmsApplicationProcesserException(0, 0, e);
		}catch(EbmsQueueException e){
			throw new EbmsApplicationProcesserException(0, 0, e);
		}
		
		
	}
	
	/**
	 * Synchronized both to call notify() and to wait until process() has entered wait(); the
	 * stored reply may be null.
	 */
	public synchronized void processNotify(EbxmlMessage ebxmlMessage){
		this.resultEbxmlMessage = ebxmlMessage;
		notify();
	}
}
