/*
 * Keeps one process-wide table from uid to the BlockingApplicationProcesser waiting on it, and
 * routes application results back to the right waiter. onMessage() looks up the uid a result
 * carries, removes the entry, and turns the result into an EbxmlMessage with
 * buildResultEbxmlMessage(). It then passes that message to processNotify(). A processor must
 * register before its request is sent, or its result is logged and dropped.
 */
package org.dalbetec.ebmsh.application;

import java.util.Hashtable;

import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.ebmsh.queue.ApplicationResultMessage;
import org.dalbetec.util.log.LogUtil;

public class BlockingApplicationProcesserManager {
	private static final Log log = LogFactory.getLog(BlockingApplicationProcesserManager.class);
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance() as the
	 * only way in.
	 */
	private static final BlockingApplicationProcesserManager instance = new BlockingApplicationProcesserManager();
	/**
	 * Keys are the uid boxed as Long, values the waiting processors; Hashtable synchronizes each
	 * single put, get and remove.
	 */
	private Hashtable applicationProcessers = null; 
	
	private BlockingApplicationProcesserManager(){
		applicationProcessers = new Hashtable();
	}
	public static BlockingApplicationProcesserManager getInstance(){
		return instance;
	}
	
	public void registerBlockingApplicationProcesser(long _uid, BlockingApplicationProcesser _applicationProcesser) throws EbmsApplicationProcesserException{
		applicationProcessers.put(new Long(_uid), _applicationProcesser);
	}

	public void removeBlockingApplicationProcesser(long _uid) throws EbmsApplicationProcesserException{
		applicationProcessers.remove(new Long(_uid));
	}
	
	public void onMessage(ApplicationResultMessage applicationResultMessage) throws EbmsApplicationProcesserException{
		/*
		 * 1. applicationResultMessage -> resultEbxmlMessage
		 * 2. applicationProcessers.get(applicationResultMessage.getUID());
		 * 3. ebmsXXXApplicationProcesser.processNotify(ResultEbxmlMessage);
		 * -- notify 과정에서 ebmsXXXApplicationProcesser 는 메시지를 처리함.
		 * */
		
		try{
			EbxmlMessage responseEbxmlMessage = null;
			
			long uid = applicationResultMessage.getUid();
			// A uid with no entry, because it was never registered or was already answered, is
			// logged and the result is ignored.
			if(!applicationProcessers.containsKey(new Long(uid))) {
				log.fatal("응답을 기다리지 않는 메시지가 도착했습니다. UID -> " + uid);
				return;
			}
			BlockingApplicationProcesser applicationProcesser = (BlockingApplicationProcesser)applicationProcessers.get(new Long(uid));
			// Removed before the reply is built, so a second result with the same uid takes the
			// branch above.
			removeBlockingApplicationProcesser(uid);
						
			// A build failure is only logged: the waiter is still woken with null, so its
			// process() returns null.
			try{
				responseEbxmlMessage = buildResultEbxmlMessage(applicationResultMessage);
			}catch(EbmsEbxmlMessageException e){
				log.fatal("응답으로 보낼 EbxmlMessage를 생성할 수 없습니다.\n" + LogUtil.stackTraceToString(e));
				responseEbxmlMessage = null;

			}
			
			applicationProcesser.processNotify(responseEbxmlMessage);			
			
		}catch(SOAPException e){
			// A SOAPException from building the reply is rethrown at level 1, code 0.
			throw new EbmsApplicationProcesserException(1, 0, e);
		}
		
		
	}

	/**
	 * Builds the reply that an application result asks for, with RefToMessageId set to the
	 * original message. The ApplicationResult listener builds non-blocking replies with it too.
	 */
	public static EbxmlMessage buildResultEbxmlMessage(ApplicationResultMessage applicationResultMessage)
			throws EbmsEbxmlMessageException, SOAPException {
		EbxmlMessage responseEbxmlMessage = null;
		// The branches differ only in whether the result's payloads go to the builder; both point
		// RefToMessageId at the original message and call saveChanges() after that header edit.
		if(applicationResultMessage.getPayloadCount() == 0){
			responseEbxmlMessage = MessageBuilderUtil.buildCustomActionMessage(
					applicationResultMessage.getFrom(), 
					applicationResultMessage.getTo(), 
					applicationResultMessage.getCpaId(), 
					applicationResultMessage.getConversationId(), 
					applicationResultMessage.getAction(), 
					applicationResultMessage.getService());
			
			String refToMessageId = applicationResultMessage.getRefToMessageId();
			responseEbxmlMessage.getEbxmlHeader().getMessageHeader().getMessageData().addRefToMessageId().setValue(refToMessageId);
			responseEbxmlMessage.saveChanges();
			
		}else{
			responseEbxmlMessage = MessageBuilderUtil.buildCustomActionMessageWithPayloads(
					applicationResultMessage.getFrom(), 
					applicationResultMessage.getTo(), 
					applicationResultMessage.getCpaId(), 
					applicationResultMessage.getConversationId(), 
					applicationResultMessage.getAction(), 
					applicationResultMessage.getService(), 
					applicationResultMessage.getPayloads());
			
			String refToMessageId = applicationResultMessage.getRefToMessageId();
			responseEbxmlMessage.getEbxmlHeader().getMessageHeader().getMessageData().addRefToMessageId().setValue(refToMessageId);
			responseEbxmlMessage.saveChanges();
		}				
		return responseEbxmlMessage;
	}
}
