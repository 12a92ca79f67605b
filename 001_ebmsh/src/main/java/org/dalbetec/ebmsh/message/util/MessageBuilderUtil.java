/*
 * Builds outgoing ebXML messages: custom business-action messages, with or without payloads, and
 * the system replies MessageError, Acknowledgment and Pong to a received message. Every builder
 * starts from a private template that creates the SOAP message and fills the header with the CPA
 * id, both parties, service, conversation, action, a generated message id, a timestamp and a
 * time-to-live five seconds ahead. The custom-action and Pong builders then run CPA-driven checks
 * that look up the CPA and the sending party and add SyncReply, AckRequested and
 * DuplicateElimination elements when the matching delivery channel asks for them. The
 * acknowledgment builder runs only the DuplicateElimination check, and only the custom-action
 * builders go on to the signing check. Reply builders swap the received From and To so the reply
 * goes back to the original sender.
 */
package org.dalbetec.ebmsh.message.util;

import java.util.Date;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.DeliveryChannel;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.TimeToLive;
import org.dalbetec.ebmsh.message.packaging.impl.AcknowledgmentMessage;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageFactoryImpl;
import org.dalbetec.ebmsh.message.packaging.impl.EbxmlMessageImpl;
import org.dalbetec.ebmsh.message.packaging.impl.ErrorMessage;
import org.dalbetec.ebmsh.message.security.EbmsKeyStoreException;
import org.dalbetec.ebmsh.message.security.EbmsSignException;
import org.dalbetec.ebmsh.message.security.EbmsSignature;

/**
 * Every method is static and the logger is the only field, so calls share no message state.
 */
public class MessageBuilderUtil {
	
	private static final Log log = LogFactory.getLog(MessageBuilderUtil.class);

	/**
	 * Same steps as createEbxmlMessageTemplate, but it builds an AcknowledgmentMessage, so
	 * buildAcknowledgmentMessage can set the Acknowledgment element without a cast.
	 */
	private static AcknowledgmentMessage createAckEbxmlMessageTemplate(String fromPartyId,
	        String toPartyId, String cpaId, String conversationId,
	        String action, String service, String serviceType) throws EbmsEbxmlMessageException {
		
		AcknowledgmentMessage em = null;
		try {
			
			// Each call uses its own factory and SOAP message, so no built message shares header
			// objects with another.
			EbxmlMessageFactoryImpl mf = new EbxmlMessageFactoryImpl();
			SOAPMessage sm = mf.createMessage();
			em = new AcknowledgmentMessage(sm,mf);
			// The namespace and MessageHeader must exist before any setter below, since every
			// setter writes into that header.
			em.initNameSpace();
			em.initMessageHeader();
			
			/* Set the CPAId. */
			em.setCPAId(cpaId);			
		
			/* Set From value. */
			em.setFrom(fromPartyId, "urn:oasis:names:tc:ebxml-cppa:partyid-type:duns");
		
			/* Set To value. */
			em.setTo (toPartyId, "urn:oasis:names:tc:ebxml-cppa:partyid-type:duns");
		
			/* Set Service value. */
			if ( serviceType == null || serviceType == "" ){
				// System-level replies pass "" here, so their Service element carries no type;
				// custom actions pass "ebXMLBPMS".
				em.setService(service);
			}else{
				em.setService(service, serviceType);			
			}
		
			/* Set ConversationId. */
			em.setConversationId(conversationId );
			
			/* Set Action value. */
			em.setAction(action);
			
			/* Generate MessageId. */
			String messageId = MessageUtil.generateMessageId(toPartyId,cpaId,service,action);
			// The id comes from the receiving party, CPA, service and action rather than from the
			// sender.
			em.setMessageId(messageId);
					
			/* Set Timestamp. */			
			String timestamp = MessageUtil.dateToUTC(new Date());
			em.setTimestamp(timestamp);	
			
			/* Add TimeToLive.*/
			TimeToLive tl = em.getEbxmlHeader().getMessageHeader().getMessageData().addTimeToLive();				
			// The time-to-live is the current time plus 5000 ms, so a message built at instant t
			// expires at t + 5 s, written in the same UTC form as the timestamp.
			tl.setTimeToLive(MessageUtil.dateToUTC(new Date(System.currentTimeMillis()+5000)));

			// Writes the header edits into the SOAP message before callers read or extend it.
			em.saveChanges();
			
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1,0,"메시지 생성 에러",e);
		}
		
		return em;
		
	}
	
	/**
	 * Used by the custom-action, MessageError and Pong builders; it yields a plain
	 * EbxmlMessageImpl with the same header contents as the acknowledgment template.
	 */
	private static EbxmlMessage createEbxmlMessageTemplate(String fromPartyId,
	        String toPartyId, String cpaId, String conversationId,
	        String action, String service, String serviceType) throws EbmsEbxmlMessageException {
		
		EbxmlMessageImpl em = null;
		try {
			
			EbxmlMessageFactoryImpl mf = new EbxmlMessageFactoryImpl();
			SOAPMessage sm = mf.createMessage();
			em = new EbxmlMessageImpl(sm,mf);
			em.initNameSpace();
			em.initMessageHeader();
			
			/* Set the CPAId. */
			em.setCPAId(cpaId);			
		
			/* Set From value. */
			em.setFrom(fromPartyId, "urn:oasis:names:tc:ebxml-cppa:partyid-type:duns");
		
			/* Set To value. */
			em.setTo (toPartyId, "urn:oasis:names:tc:ebxml-cppa:partyid-type:duns");
		
			/* Set Service value. */
			if ( serviceType == null || serviceType == "" ){
				em.setService(service);
			}else{
				em.setService(service, serviceType);			
			}
		
			/* Set ConversationId. */
			em.setConversationId(conversationId );
			
			/* Set Action value. */
			em.setAction(action);
			
			/* Generate MessageId. */
			String messageId = MessageUtil.generateMessageId(toPartyId,cpaId,service,action);
			em.setMessageId(messageId);
					
			/* Set Timestamp. */			
			String timestamp = MessageUtil.dateToUTC(new Date());
			em.setTimestamp(timestamp);	
			
			/* Add TimeToLive.*/
			TimeToLive tl = em.getEbxmlHeader().getMessageHeader().getMessageData().addTimeToLive();				
			tl.setTimeToLive(MessageUtil.dateToUTC(new Date(System.currentTimeMillis()+5000)));

			em.saveChanges();
			
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1,0,"메시지 생성 에러",e);
		}
		
		return em;
		
	}
	
	/**
	 * Builds a business message with no attachments; its Service is typed "ebXMLBPMS", and the CPA
	 * then decides which optional header elements to add and whether to sign.
	 */
	public static EbxmlMessage buildCustomActionMessage(String fromPartyId,
			String toPartyId, String cpaId, String conversationId,
			String action, String service) throws EbmsEbxmlMessageException {
		EbxmlMessage em = null;
		
		try {
			
			// The CPA checks below read the CPA id, From party and action straight from this
			// header, so those values must already be set here.
			em = createEbxmlMessageTemplate(fromPartyId, toPartyId, cpaId, conversationId, action, service, "ebXMLBPMS");
			MimeHeaders mimeHeaders = em.getMimeHeaders();
			
			System.out.println("1: " + mimeHeaders.getHeader("Content-Type")[0]);
			
			checkSyncReply(em);
			
			checkAckRequest(em);
			
			checkDuplicateElimination(em);
			
			// Signing runs after every header element the checks may add, so those elements are
			// already in the message when it is signed.
			checkEbxmlMessageSign(em);
	
			return em;	
			
		} catch (EbmsCpaException e){
			throw new EbmsEbxmlMessageException(1,0,"메시지 생성 에러",e);
		}
		
	}
	
	/**
	 * Like buildCustomActionMessage, but attaches each byte array as an XML payload; an empty
	 * array gives a message with no attachments.
	 */
	public static EbxmlMessage buildCustomActionMessageWithPayloads(String fromPartyId,
			String toPartyId, String cpaId, String conversationId,
			String action, String service, byte[][] payloads) throws EbmsEbxmlMessageException {
		EbxmlMessage em = null;
		
		try {
			
			em = createEbxmlMessageTemplate(fromPartyId, toPartyId, cpaId, conversationId, action, service, "ebXMLBPMS");				
			
			for (int i=0; i<payloads.length; i++){
				// new String(byte[]) decodes with the platform default charset, then the text is
				// wrapped as a text/xml data source.
				DataSource ds = new StringDataSource(new String(payloads[i]),"text/xml");
				DataHandler dh = new DataHandler(ds);
				em.addPayload(dh,"contentid-"+String.valueOf(i)+"@ebms.example");	
			}   
			// Saves the attachments before the checks, which also save the message after their own
			// header edits.
			em.saveChanges();		
			
			checkSyncReply(em);
						
			checkAckRequest(em);
			
			checkDuplicateElimination(em);
			
			checkEbxmlMessageSign(em);
	
			return em;		
		
		} catch (SOAPException e){
			throw new EbmsEbxmlMessageException(1,0,"메시지 생성 에러",e);
		} catch (EbmsCpaException e){
			throw new EbmsEbxmlMessageException(1,0,"메시지 생성 에러",e);
		}
	}	

	/**
	 * Builds a MessageError reply to a received message; no CPA checks run on it.
	 */
	public static ErrorMessage buildMessageErrorMessage(EbxmlMessage receiveEbxmlMessage) throws EbmsEbxmlMessageException {
		ErrorMessage em = null;
		
		try {

			String cpaId = receiveEbxmlMessage.getCPAId();
			// From and To are swapped so the error goes back to whoever sent the received message.
			String toPartyId = receiveEbxmlMessage.getFrom();
			String fromPartyId = receiveEbxmlMessage.getTo();
			String conversationId = receiveEbxmlMessage.getConversationId();
			String action = "MessageError";
			String service = "urn:oasis:names:tc:ebxml-msg:service";
			EbxmlMessage tmpEbxmlMessage = createEbxmlMessageTemplate(fromPartyId, toPartyId, cpaId, conversationId, action, service, "");
			
			// RefToMessageId carries the received message id, tying this error to the message it
			// reports on.
			tmpEbxmlMessage.getEbxmlHeader().getMessageHeader().getMessageData().addRefToMessageId().setValue(receiveEbxmlMessage.getMessageId());
			
			em = new ErrorMessage(tmpEbxmlMessage, null);
			return em;
			
		} catch (SOAPException e){
			throw new EbmsEbxmlMessageException(1,0,e);
		}
	}
	
	/**
	 * Builds the Acknowledgment signal for a received message, addressed back to its sender.
	 */
	public static AcknowledgmentMessage buildAcknowledgmentMessage(
			EbxmlMessage receiveEbxmlMessage) throws EbmsEbxmlMessageException {
		
		AcknowledgmentMessage em = null;
		
		try {

			String refToMessageId = receiveEbxmlMessage.getMessageId();
			String action = "Acknowledgment";
			String service = "urn:oasis:names:tc:ebxml-msg:service";
			// Party arguments are passed in swapped order: the receiver becomes From and the
			// sender becomes To.
			em = createAckEbxmlMessageTemplate(receiveEbxmlMessage.getTo(), receiveEbxmlMessage.getFrom(), receiveEbxmlMessage.getCPAId(), receiveEbxmlMessage.getConversationId(), action, service, "");
			
			/* Set the Acknowledgment element */
			Date date = new Date();
			String timestamp = MessageUtil.dateToUTC(date);
			// The acknowledgment references the received message id and names the received To
			// party, with its own fresh timestamp.
			em.setAcknowledgment(refToMessageId, receiveEbxmlMessage.getTo(), timestamp);
			
			/* Take the actor over from the received AckRequested */
			String s_Actor = null;
			// Scans every attribute of the received AckRequested by local name, so the actor is
			// found whatever prefix it has; if several match, the last one wins.
			for (final Iterator it=receiveEbxmlMessage.getEbxmlHeader().getAckRequested().getAllAttributes(); it.hasNext(); ) {				
				final Name t = (Name)it.next();
				if ( t.getLocalName().equals("actor") ) {
					s_Actor = receiveEbxmlMessage.getEbxmlHeader().getAckRequested().getAttributeValue(t);
				}
			}
			
			if ( s_Actor != null ) {
				em.getAcknowledgment().setActor(s_Actor);
			} else {
				// When the received AckRequested has no actor attribute, the acknowledgment falls
				// back to the toPartyMSH actor.
				em.getAcknowledgment().setActor("urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH");
			}
			
			// Only duplicate elimination is checked; an acknowledgment gets no SyncReply,
			// AckRequested or signature from this builder.
			checkDuplicateElimination(em); //Add DuplicateElimination
	
			return em;
		} catch (SOAPException e){
			throw new EbmsEbxmlMessageException(1,0,e);
		}

	}
	
	/**
	 * Builds the Pong reply to a received Ping-style message, swapping parties and referencing the
	 * received message id.
	 */
	public static EbxmlMessage buildPongMessage(EbxmlMessage receiveEbxmlMessage) throws EbmsEbxmlMessageException {
		EbxmlMessage em = null;
		try {

			String fromPartyId = receiveEbxmlMessage.getTo();
			String toPartyId = receiveEbxmlMessage.getFrom();
			String conversationId = receiveEbxmlMessage.getConversationId();
			String cpaId = receiveEbxmlMessage.getCPAId();
			String refToMessageId = receiveEbxmlMessage.getMessageId();
			String action = "Pong";
			String service = "urn:oasis:names:tc:ebxml-msg:service";
			em = createEbxmlMessageTemplate(fromPartyId, toPartyId, cpaId, conversationId, action, service, "");
			
			// Links the Pong to the message it answers before the CPA checks run.
			em.getEbxmlHeader().getMessageHeader().getMessageData().addRefToMessageId().setValue(refToMessageId);
			
			checkSyncReply(em);
			
			checkAckRequest(em);
			
			checkDuplicateElimination(em);
						
			return em;
			
		} catch (SOAPException e){
			throw new EbmsEbxmlMessageException(1,0,e);
		}
	}
	
	/**
	 * Adds SyncReply when the sender's delivery channel asks for a synchronous reply; it throws
	 * EbmsCpaException if the CPA, party or mode cannot be found.
	 */
	private static void checkSyncReply(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException, EbmsCpaException{
		
		log.info("CPA의 SyncReply를 검사합니다.");
		
		try{

			/* Check SyncReplyMode */
			/* Load local cpa data */
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa( ebxmlMessage.getCPAId() );			
			if (cpa == null){
					throw new EbmsCpaException(1, 0, "CPA를 찾을 수 없습니다.");
			}
			PartyInfo party = cpa.getPartyInfo( ebxmlMessage.getFrom() );				
			if (party == null){
					throw new EbmsCpaException(1, 0, "Party를 찾을 수 없습니다.");
			}
			
			String syncReplyMode = null;
			// System-level messages use the party's default MSH channel; business messages use the
			// channel bound to their action.
			if ( MessageUtil.isSystemLevelActionMessage(ebxmlMessage) ){ //System Level Message				
				String defaultMshChannelId = party.getDefaultMshChannelId();
				syncReplyMode = party.getDeliveryChannel(defaultMshChannelId).getSyncReplyMode();
				
			}else{ //Action Level Message
				syncReplyMode = party.getDeliveryChannelByAction(ebxmlMessage.getAction()).getSyncReplyMode();
			}	
			if (syncReplyMode == null){
					throw new EbmsCpaException(1, 0, "SyncReplyMode를 찾을 수 없습니다.");
			}
			boolean isSync = false;
			// These four modes count as synchronous; any other value, for example "none", leaves
			// the message without SyncReply.
			if ( syncReplyMode.equals("mshSignalsOnly") || syncReplyMode.equals("signalsOnly") || syncReplyMode.equals("responseOnly") || syncReplyMode.equals("signalsAndResponse")){
				isSync = true;
			} 

			log.info("Sync => " + syncReplyMode);
			
			if ( isSync ) {
				log.info("SyncReply를 추가합니다.");
				// The presence test keeps a second SyncReply element from being added if one
				// already exists.
				if ( !ebxmlMessage.getEbxmlHeader().hasSyncReply() ) ebxmlMessage.getEbxmlHeader().addSyncReply();	
			}
			ebxmlMessage.saveChanges();

		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1,0,"Sync Reply 검사 에러",e);
		}
		
	}
	
	/**
	 * Adds AckRequested when the channel's ackRequested is "always", and marks it signed when
	 * ackSignatureRequested is also "always".
	 */
	private static void checkAckRequest(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException, EbmsCpaException{
		
		log.info("CPA의 AckRequested를 검사합니다.");
		
		try{

			/* Check ACK Mode */
			/* Load local cpa data */
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa( ebxmlMessage.getCPAId() );			
			if (cpa == null){
					throw new EbmsCpaException(1, 0, "CPA를 찾을 수 없습니다.");
			}
			PartyInfo party = cpa.getPartyInfo( ebxmlMessage.getFrom() );				
			if (party == null){
					throw new EbmsCpaException(1, 0, "Party를 찾을 수 없습니다.");
			}
			
			String ackRequested = null;
			String ackRequestedSign = null;
			
			if ( MessageUtil.isSystemLevelActionMessage(ebxmlMessage) ){ //System Level Message
				
				String defaultMshChannelId = party.getDefaultMshChannelId();
				ackRequested = party.getDeliveryChannel(defaultMshChannelId).getAckRequested();
				ackRequestedSign = party.getDeliveryChannel(defaultMshChannelId).getAckSignatureRequested();
				
			}else{ //Action Level Message
				ackRequested = party.getDeliveryChannelByAction(ebxmlMessage.getAction()).getAckRequested();
				ackRequestedSign = party.getDeliveryChannelByAction(ebxmlMessage.getAction()).getAckSignatureRequested();
			}
			
			boolean isAckRequest = false;
			
			// Only the exact value "always" turns the request on; any other value leaves the
			// header unchanged.
			if (ackRequested.equals("always")) isAckRequest = true;
				
			log.info("AckRequested => " + ackRequested);			
			
			if ( isAckRequest ){
				log.info("AckRequested를 추가합니다.");
				if ( !ebxmlMessage.getEbxmlHeader().hasAckRequested() ) ebxmlMessage.getEbxmlHeader().addAckRequested();
				ebxmlMessage.saveChanges();
				
			}
			
			boolean isAckRequestSign = false;
			
			// The signature setting is read only when an acknowledgment is requested, since it is
			// set on the AckRequested element itself.
			if ( isAckRequest ){
						
				if (ackRequestedSign.equals("always")) isAckRequestSign = true;
							
				log.info("AckRequestedSign => " + ackRequestedSign);

				if ( isAckRequestSign ){
					log.info("AckRequested에 Sign을 true로 설정합니다.");
					ebxmlMessage.getEbxmlHeader().getAckRequested().setSigned(true) ;
					ebxmlMessage.saveChanges();
				}
				
			}
			
		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1,0,"AckRequested 검사 에러",e);
		}
		
	}
	
	/**
	 * Adds DuplicateElimination to the MessageHeader when the sender's channel sets
	 * duplicateElimination to "always".
	 */
	private static void checkDuplicateElimination(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException, EbmsCpaException{
		
		log.info("CPA의 DuplicateElimination을 검사합니다.");
		
		try{

			/* Check DuplicateElimination Mode */
			/* Load local cpa data */
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa( ebxmlMessage.getCPAId() );			
			if (cpa == null){
					throw new EbmsCpaException(1, 0, "CPA를 찾을 수 없습니다.");
			}
			PartyInfo party = cpa.getPartyInfo( ebxmlMessage.getFrom() );				
			if (party == null){
					throw new EbmsCpaException(1, 0, "Party를 찾을 수 없습니다.");
			}
			
			DeliveryChannel deliveryChannel = null;
			
			if ( MessageUtil.isSystemLevelActionMessage(ebxmlMessage) ){ //System Level Message				
				String defaultMshChannelId = party.getDefaultMshChannelId();
				deliveryChannel = party.getDeliveryChannel(defaultMshChannelId);
				
			}else{ //Action Level Message
				deliveryChannel = party.getDeliveryChannelByAction(ebxmlMessage.getAction());
			}	
			String duplicateElimination = deliveryChannel.getDuplicateElimination();
			log.info("DuplicateElimination => " +  duplicateElimination);
			
			// As with AckRequested, only "always" adds the element, and an existing one is not
			// duplicated.
			if ( duplicateElimination.equals("always") ) {
				log.info("DuplicateElimination => always이므로 duplicateEliminaion를 추가 합니다.");			
				if ( !ebxmlMessage.getEbxmlHeader().getMessageHeader().hasDuplicateElimination() ) ebxmlMessage.getEbxmlHeader().getMessageHeader().addDuplicateElimination();	
			}

			ebxmlMessage.saveChanges();

		} catch (SOAPException e) {
			throw new EbmsEbxmlMessageException(1,0,"DuplicateElimination 검사 에러",e);
		}
		
	}
	
	/**
	 * Signs the message when the sender's CanSend entry for the message's action asks for
	 * non-repudiation.
	 */
	private static void checkEbxmlMessageSign(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException{
		try{
			
			log.info("EbxmlMessage를 Sign 해야하는지 검사합니다.");
			
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa( ebxmlMessage.getCPAId() );			
			if (cpa == null){
					throw new EbmsCpaException(1, 0, "CPA를 찾을 수 없습니다.");
			}
			PartyInfo party = cpa.getPartyInfo( ebxmlMessage.getFrom() );	
			if (party == null){
					throw new EbmsCpaException(1, 0, "Party를 찾을 수 없습니다.");
			}

			/* Set Sign */
			boolean isSign = party.getCanSend(ebxmlMessage.getAction()).getNonRepudiation() ;	
			log.info("Sign ? "+isSign);	
			if (isSign){
				log.info("EbxmlMessage에 Sign 합니다.");	
				ebxmlMessage = (new EbmsSignature()).signEbxmlMessage(ebxmlMessage);
			}
	
		} catch (EbmsCpaException e) {
			
			// CPA or party lookup failures thrown inside this try are caught here, so this method
			// throws only EbmsEbxmlMessageException to its callers.
			throw new EbmsEbxmlMessageException(1,0,"CPA에 문제가 있어 Sign하지 못했습니다.", e);
		} catch (EbmsSignException e) {
			
			throw new EbmsEbxmlMessageException(1,0,"Sign하지 못했습니다.", e);
		} catch (EbmsKeyStoreException e) {
			
			throw new EbmsEbxmlMessageException(1,0,"KeyStore에 문제가 있어 Sign하지 못했습니다.", e);
		}
		
	}

}
