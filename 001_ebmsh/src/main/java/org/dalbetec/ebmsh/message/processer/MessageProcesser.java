/*
 * Drives one incoming ebXML message through storage, validation, classification and dispatch, and
 * leaves the per-class handlers and the transport to subclasses. ebXMLMessageProcess saves the
 * message, marks it Receive, validates it and stores it. It then sums the message's header flags
 * into a MessageStatusCode and calls the matching abstract handler. When that handler returns
 * true, the action name picks a system-level or application-level processor, and any non-null
 * reply goes out through sendResponseEbxmlMessage. Status moves from Receive to
 * ApplicationLayerProcess, if that step is reached, and ends at Success or Fail, with each step
 * recorded by Tracker; a failure sends an error message before rethrowing.
 */
package org.dalbetec.ebmsh.message.processer;

import java.util.Date;

import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.EbmsException;
import org.dalbetec.ebmsh.application.EbmsApplicationProcesserException;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.ErrorMessage;
import org.dalbetec.ebmsh.message.packaging.validation.EbmsEbxmlValidationException;
import org.dalbetec.ebmsh.message.packaging.validation.EbxmlMessageValidator;
import org.dalbetec.ebmsh.message.persistant.MessageStatusConstraints;
import org.dalbetec.ebmsh.message.persistant.PersistantStorage;
import org.dalbetec.ebmsh.message.transport.EbmsTransportException;
import org.dalbetec.ebmsh.message.transport.rm.AckReceiveNotifier;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.ebmsh.message.util.MessageUtil;
import org.dalbetec.ebmsh.tracker.Tracker;
import org.dalbetec.util.log.LogUtil;

public abstract class MessageProcesser {

	protected static final Log log = LogFactory.getLog(MessageProcesser.class);
	
	
	/**
	 * Created by the constructor and shared by every step of ebXMLMessageProcess for saving the
	 * message and its status.
	 */
	protected PersistantStorage persistantStorage = null;
	
	protected MessageProcesser(){
		persistantStorage = new PersistantStorage();
	}	

	/**
	 * Adds one MessageStatusCode flag for each header feature present. For example, AckRequested
	 * plus DuplicateElimination without MessageOrder gives 1 + 10 = 11, which is DeAr. A
	 * SOAPException raised while reading the header is wrapped as an EbmsEbxmlMessageException.
	 */
	private int ebXMLMessageSort(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException{
		try {
			Tracker.tracking(ebxmlMessage.getMessageId(), new Date(), "메시지 분류를 시작합니다.", "");
			
			int messageStatusCode = 0;
			if( ebxmlMessage.getEbxmlHeader().hasAckRequested() ) messageStatusCode += MessageStatusCode.AckRequested;
			if( ebxmlMessage.getEbxmlHeader().getMessageHeader().hasDuplicateElimination() ) messageStatusCode += MessageStatusCode.DuplicateElimination;
			if( ebxmlMessage.getEbxmlHeader().hasMessageOrder() ) messageStatusCode += MessageStatusCode.MessageOrder;
			return messageStatusCode;
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1, 0, e);
		}
	}	
	
	protected void ebXMLMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException{		
		log.info("Start MessageProcesser.");
		
		String messageId = null;
		
		try{
			
			// 1. ebxml문서 데이터베이스에 저장			
			messageId = ebxmlMessage.getMessageId();			
			log.info(" Save ebXML message to Incoming message store and File system.");
			// Saved before any check, so a message that later fails validation is still kept in
			// the incoming store and on disk.
			persistantStorage.saveIncomingMessageDbAndFile(ebxmlMessage);
			
			Tracker.tracking(messageId, new Date(), "메시지 프로세서를 시작 합니다.", "");
			
			
			// 6. SOAPMessageValidation 수행
			// ebxmlMessage status : Receive
			log.info(" Save status( Receive ) of ebXML message.");			
			// Receive is recorded before validation, so a rejected message moves from Receive to
			// Fail.
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Receive, "");

			try{
				log.info(" Start ebXML message validation.");
				EbxmlMessageValidator ebxmlMessageValidator = new EbxmlMessageValidator();
				ebxmlMessageValidator.validate(ebxmlMessage);
			}catch(EbmsEbxmlValidationException e){
				
				log.fatal(" [ Error ] - ebXML message validation fail.");
				log.fatal("  "+LogUtil.stackTraceToString(e));
				
				Tracker.tracking(messageId, new Date(), "메시지 검증 실패.", e.getErrorString());

				persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Fail, "");								
				
				Tracker.tracking(messageId, new Date(), "에러 메시지를 전송합니다", "");
				
				log.fatal("  Creating error ebXML message.");
				
				// The validation exception builds the error reply itself from the rejected
				// message.
				EbxmlMessage errorEbxmlMessage = e.getEbxmlMessage(ebxmlMessage);

				log.fatal("  Send error ebXML message.");
				try {
					sendValidationErrorMessage(e, errorEbxmlMessage);
				} catch(EbmsTransportException ee){
					log.fatal("   [ Error ] - Can't send error ebXML message.");				
					log.fatal("    "+LogUtil.stackTraceToString(ee));					
					Tracker.tracking(messageId, new Date(), "에러 메시지 전송을 실패했습니다.", ee.getMessage());
					// Rethrown after tracking, so when the error reply cannot be sent, the
					// validation exception below is not thrown.
					throw ee;
				}
				
				// Thrown after the Fail status and the error reply. The outer catch passes it on
				// unchanged instead of wrapping it.
				throw e;
			}
			
			// 7. Message store 저장			
			log.info(" Save ebXML message to MessageStore.");
			// Reached only when validation passed.
			persistantStorage.saveMessageStore(ebxmlMessage);
			
			// 8. Message Sort
			log.info(" Sort ebXML message.");
			int messageStatusCode = ebXMLMessageSort(ebxmlMessage);
			log.info("  Sort result of ebXML message - "+messageStatusCode);
			
			Tracker.tracking(ebxmlMessage.getMessageId(), new Date(), "StatusCode -> "+messageStatusCode+" 프로세서를 실행합니다.", "");
			
			// 9. 부가기능 프로세른
			boolean continueProcessapplicationLayer = false;
			// Only codes 0, 1, 10 and 11 have handlers. Any code that includes MessageOrder, such
			// as 100 alone or 10 + 100 = 110, falls to default and fails the message.
			switch(messageStatusCode){
			
			// Each handler returns whether the application layer should run; false skips straight
			// to the Success status.
			case MessageStatusCode.Normal:					
				continueProcessapplicationLayer = Normal(ebxmlMessage);
				break;					
				
			case MessageStatusCode.AckRequested:
				continueProcessapplicationLayer = AckRequested(ebxmlMessage);
				break;
			case MessageStatusCode.DuplicateElimination:
				continueProcessapplicationLayer = DuplicateElimination(ebxmlMessage);
				break;			
			case MessageStatusCode.DeAr:
				continueProcessapplicationLayer = DuplicateElimination_AckRequested(ebxmlMessage);
				break;			
				
			default:
				throw new EbmsMessageProcesserException(1, 0, "처리할 수 없는 메시지 타입입니다.");
			}
			
			// 10. Application layer에서 필요로 하면...
			if(continueProcessapplicationLayer){
				
				log.info("Application layer 프로세서를 시작합니다.");
				Tracker.tracking(ebxmlMessage.getMessageId(), new Date(), "Application layer 프로세서를 시작합니다.", "");
				
				log.info("Save status( ApplicationLayerProcess ) of ebXML message.");
				persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.ApplicationLayerProcess, "");
				
				// Application layer process
				EbxmlMessage responseEbxmlMessage = null;			
				
				// System-level actions go to the built-in handlers below, and every other action
				// goes to the subclass's applicationLevelMessageProcess.
				if( MessageUtil.isSystemLevelActionMessage( ebxmlMessage ) ){
					// 시스템레벨 메시지
					String action = ebxmlMessage.getAction();

					log.info("System level action 메시지 입니다. Action -> "+action);
					
					// Action names are matched exactly. MessageStatusRequest only logs, and an
					// unmatched system-level action leaves the response null, so nothing is sent
					// in either case.
					if( action.equals("Ping") ){
						log.info("Ping 메시지를 처리합니다.");
						responseEbxmlMessage = systemLevelPingMessageProcess( ebxmlMessage );
					}else if( action.equals("Pong") ){
						log.info("Pong 메시지를 처리합니다.");						
						responseEbxmlMessage = systemLevelPongMessageProcess( ebxmlMessage );
					}else if( action.equals("MessageStatusRequest") ){
						log.info("MessageStatusRequest 메시지를 처리합니다.");						
						log.error("MessageStatusRequest는 구현되지 않았습니다.");
					}else if( action.equals("MessageStatusResponse") ){
						log.info("MessageStatusResponse 메시지를 처리합니다.");						
						responseEbxmlMessage = systemLevelMessageStatusResponseMessageProcess( ebxmlMessage );
					}else if( action.equals("Acknowledgment") ){
						log.info("Acknowledgment 메시지를 처리합니다.");						
						responseEbxmlMessage = systemLevelAcknowledgmentMessageProcess( ebxmlMessage );
					}else if( action.equals("MessageError") ){
						log.info("MessageError 메시지를 처리합니다.");
						responseEbxmlMessage = systemLevelMessageErrorMessageProcess( ebxmlMessage );
					}
				}else{
					// 일반 메시지
					log.info(ebxmlMessage.getAction()+" 메시지를 처리합니다.");
					responseEbxmlMessage = applicationLevelMessageProcess( ebxmlMessage );
				}				
				
				// A null response means no reply. Among the handlers defined in this class, only
				// the Ping handler returns one.
				if(responseEbxmlMessage != null){
					log.info("상대 방에게 응답 메시지를 전송합니다.");
					sendResponseEbxmlMessage( responseEbxmlMessage );
				}
			}
			
			log.info("Save status( Success ) of ebXML message.");
			// Success is recorded only when no exception left the steps above.
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Success, "");			
			
			Tracker.tracking(ebxmlMessage.getMessageId(), new Date(), "메시지 처리를 종료 합니다.", "");			
			
		} catch(EbmsException e){
			
			// Validation failures have already set Fail and sent their own error reply, so they
			// skip the generic handling below.
			if(e instanceof EbmsEbxmlValidationException){
				throw e;
			}
			// Built before the error reply is attempted, so this wrapper is thrown at the end
			// whether or not the reply succeeds.
			EbmsMessageProcesserException ebmsMessageProcesserException = new EbmsMessageProcesserException(1, 0, e);

			log.fatal(" [ Error ] - ebXML message process fail.");						
			log.fatal("  "+LogUtil.stackTraceToString(e));

			Tracker.tracking(messageId, new Date(), "메시지 처리를 실패 했습니다", e.getMessage());
			

			log.fatal(" Save status( Fail ) of ebXML message.");
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Fail, "");
			
			Tracker.tracking(messageId, new Date(), "에러 메시지를 전송합니다", "");
			
			try {
				log.fatal("  Creating error ebXML message.");
				
				// The reply is built from the original message and carries a generic Unknown error
				// whose detail is the failure's message.
				ErrorMessage errMsg = MessageBuilderUtil.buildMessageErrorMessage( ebxmlMessage );
				errMsg.setError("urn:oasis:names:tc:ebxml-msg:service:errors", "Unknown", "Error", "Can't process message.", e.getMessage());

				log.fatal("  Send error ebXML message.");
				sendUndefinedErrorMessage(e, errMsg);
			} catch(EbmsTransportException ee){
				
				log.fatal("   [ Error ] - Can't send error ebXML message.");			
				log.fatal("    "+LogUtil.stackTraceToString(ee));
				
				Tracker.tracking(messageId, new Date(), "에러 메시지 전송을 실패했습니다.", "");						
				
				ebmsMessageProcesserException.initCause(ee);
			} catch(EbmsEbxmlMessageException ee){
				
				log.fatal("   [ Error ] - Can't create error ebXML message.");			
				log.fatal("    "+LogUtil.stackTraceToString(ee));
				
				Tracker.tracking(messageId, new Date(), "에러 메시지를 생성할 수 없습니다.", "");						
				
				ebmsMessageProcesserException.initCause(ee);
			}
			
			// Thrown whether or not the error message could be built or sent.
			throw ebmsMessageProcesserException;
		}
	}
	
	//
	// System level message process
	//
	
	protected EbxmlMessage systemLevelPingMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		// Replies to Ping with a Pong built from the incoming message. A build failure is wrapped
		// as EbmsApplicationProcesserException.
		try{
			log.info("Pong 메시지를 생성합니다.");	
			return MessageBuilderUtil.buildPongMessage(ebxmlMessage);
		} catch(EbmsEbxmlMessageException e){
			throw new EbmsApplicationProcesserException(1, 0, e);
		}
	}
	
	/**
	 * The default Pong, status and MessageError handlers return null, so no reply is sent unless a
	 * subclass overrides them.
	 */
	protected EbxmlMessage systemLevelPongMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		return null;		
	}
	protected EbxmlMessage systemLevelMessageStatusRequestMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		return null;		
	}
	protected EbxmlMessage systemLevelMessageStatusResponseMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		return null;		
	}
	/**
	 * Reads the RefToMessageId inside the Acknowledgment element and hands it to the
	 * AckReceiveNotifier singleton. It returns no reply, and a SOAPException from reading the
	 * header is wrapped.
	 */
	protected EbxmlMessage systemLevelAcknowledgmentMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		try{
			String refMessageId = ebxmlMessage.getEbxmlHeader().getAcknowledgment().getRefToMessageId().getValue();
			
			AckReceiveNotifier.getInstance().receiveAck(refMessageId);
			
			return null;
			
		} catch(SOAPException e){
			throw new EbmsApplicationProcesserException(1, 0, e);
		}

	}
	protected EbxmlMessage systemLevelMessageErrorMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		return null;		
	}
	
	/**
	 * Handles non-system actions, and a non-null result is sent back through
	 * sendResponseEbxmlMessage.
	 */
	protected abstract EbxmlMessage applicationLevelMessageProcess(EbxmlMessage ebxmlMessage)  throws EbmsApplicationProcesserException;
	
	/**
	 * Handlers for the per-code cases chosen by the switch in ebXMLMessageProcess; each returns
	 * true to continue to the application layer.
	 */
	protected abstract boolean Normal(EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException;
	
	protected abstract boolean AckRequested(EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException;
	
	protected abstract boolean DuplicateElimination(EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException;
	
	protected abstract boolean DuplicateElimination_AckRequested(EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException;
	
	/**
	 * Called only on the general failure path, with the exception that caused it and the error
	 * message built from the failed message.
	 */
	protected abstract void sendUndefinedErrorMessage(java.lang.Exception err, EbxmlMessage ebxmlMessage) throws EbmsTransportException;
	
	/**
	 * Sends the reply produced by a system-level or application-level handler.
	 */
	protected abstract void sendResponseEbxmlMessage(EbxmlMessage ebxmlMessage) throws EbmsTransportException;
	
	/**
	 * Called only after validation fails, with the error message that the validation exception
	 * built.
	 */
	protected abstract void sendValidationErrorMessage(EbmsEbxmlValidationException err, EbxmlMessage ebxmlMessage) throws EbmsTransportException;	
	
}
