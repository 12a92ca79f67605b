/*
 * Handles an incoming ebXML message over HTTP and writes any ack or error message back into the
 * same HTTP response. process stores the servlet response in a field and runs the inherited
 * ebXMLMessageProcess, and the overridden hooks use that field. The ack and error hooks hand the
 * built or stored message, together with the response, to sendMessageRedirect. The duplicate check
 * without an ack and normal handling answer with an empty 200 through flushBuffer. Messages from
 * sendResponseEbxmlMessage still go out as separate outbound messages, and application work is
 * passed to NonBlockingApplicationProcesser.
 */
package org.dalbetec.ebmsh.message.processer.http;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.application.EbmsApplicationProcesserException;
import org.dalbetec.ebmsh.application.NonBlockingApplicationProcesser;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.validation.EbmsEbxmlValidationException;
import org.dalbetec.ebmsh.message.persistant.MessageStatusConstraints;
import org.dalbetec.ebmsh.message.processer.EbmsMessageProcesserException;
import org.dalbetec.ebmsh.message.processer.MessageProcesser;
import org.dalbetec.ebmsh.message.transport.EbmsTransportException;
import org.dalbetec.ebmsh.message.transport.EbxmlMessageSender;
import org.dalbetec.ebmsh.message.util.MessageBuilderUtil;
import org.dalbetec.ebmsh.message.util.MessageUtil;

public class SyncMessageProcesser extends MessageProcesser {
	
	/**
	 * Set by process; the ack and error hooks write to it, so it must be the response of the
	 * request being handled.
	 */
	private HttpServletResponse response;
		
	/**
	 * The response is stored before ebXMLMessageProcess runs, because the hooks read it only from
	 * the field.
	 */
	public void process(EbxmlMessage ebxmlMessage, HttpServletResponse response) {
		this.response = response;
		ebXMLMessageProcess(ebxmlMessage);
	}	
	
	@Override
	protected boolean AckRequested(EbxmlMessage ebxmlMessage)
	throws EbmsMessageProcesserException {
			log.info("Acknowledgment ebXML 메시지를 생성합니다.");
			log.info("Acknowledgment ebXML 메시지를 생성합니다.");
			// Unlike an immediate flush, nothing is written first: the response stays open so that
			// the ack can be placed in it.
			EbxmlMessage ackMessage = MessageBuilderUtil.buildAcknowledgmentMessage(ebxmlMessage);
			log.info("Acknowledgment ebXML 메시지를 전송합니다.");
			EbxmlMessageSender sender = new EbxmlMessageSender();
			sender.sendMessageRedirect(ackMessage, response);
			return true;
		}

	
	@Override
	protected boolean DuplicateElimination(EbxmlMessage ebxmlMessage)
			throws EbmsMessageProcesserException {
		log.info("중복 메시지인지 검사합니다.");
		// For a duplicate without an ack request, the request is answered with an empty 200, the
		// message is marked Success, and false is returned, where the log line says processing
		// stops.
		if (persistantStorage.isDuplicated(ebxmlMessage)) {
			log.info("중복 메시지 입니다. 메시지 처리를 중지 합니다.");
			flushBuffer(response, HttpServletResponse.SC_OK);
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Success, "");
			return false;
		}

		log.info("중복 메시지가 아닙니다.");
		log.info("중복 메시지 정보를 저장합니다.");
		persistantStorage.saveDuplicateMessage(ebxmlMessage);
		flushBuffer(response, HttpServletResponse.SC_OK);
		return true;
	}
	
	@Override
	protected boolean DuplicateElimination_AckRequested(
			EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException {
		log.info("중복 메시지인지 검사합니다.");
		if (persistantStorage.isDuplicated(ebxmlMessage)) {
			log.info("중복 메시지 입니다.");
			log.info("PersistantStore로부터 Acknowledgment ebXML 메시지를 복원합니다.");
			// Replays the ack that was stored under this message id when the first copy was
			// handled.
			EbxmlMessage ackMessage = persistantStorage.getAckMessage(ebxmlMessage.getMessageId());
			log.info("Acknowledgment ebXML 메시지를 전송합니다.");
			EbxmlMessageSender sender = new EbxmlMessageSender();
			sender.sendMessageRedirect(ackMessage, response);
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Success, "");
			return false;
		}

		log.info("중복 메시지가 아닙니다.");
		log.info("중복 메시지 정보를 저장합니다.");
		persistantStorage.saveDuplicateMessage(ebxmlMessage);
		
		log.info("Acknowledgment ebXML 메시지를 생성합니다.");
		EbxmlMessage ackMessage = MessageBuilderUtil.buildAcknowledgmentMessage(ebxmlMessage);
		
		log.info("Acknowledgment ebXML 메시지 정보를 저장합니다.");
		// The ack is stored before it is written out, so a later duplicate can be answered with
		// the same ack.
		persistantStorage.saveAckMessageToFile(ackMessage);
		persistantStorage.saveAckMessageInfo(ackMessage);
		
		log.info("Acknowledgment ebXML 메시지를 전송합니다.");
		EbxmlMessageSender sender = new EbxmlMessageSender();
		sender.sendMessageRedirect(ackMessage, response);
		return true;
	}
	
	@Override
	protected boolean Normal(EbxmlMessage ebxmlMessage)
			throws EbmsMessageProcesserException {
		// No ack is requested on this path, so the request is closed with an empty 200.
		flushBuffer(response, HttpServletResponse.SC_OK);
		return true;
	}
	
	@Override
	protected EbxmlMessage applicationLevelMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		log.info("Non blocking application processer를 시작합니다.");
		// Application handling runs in NonBlockingApplicationProcesser, and null is returned, so
		// no response message comes back from this hook.
		new NonBlockingApplicationProcesser().process(ebxmlMessage);
		return null;
	}
	
	@Override
	protected void sendResponseEbxmlMessage(EbxmlMessage responseEbxmlMessage) throws EbmsTransportException {
		EbxmlMessageSender sender = new EbxmlMessageSender();
		// System-level action messages use sendMessageWithoutAction, and all others use
		// sendMessage, both as separate outbound messages.
		if (MessageUtil.isSystemLevelActionMessage(responseEbxmlMessage)) {
			sender.sendMessageWithoutAction(responseEbxmlMessage);
		} else {
			sender.sendMessage(responseEbxmlMessage);
		}
	}
	
	@Override
	protected void sendUndefinedErrorMessage(Exception e, EbxmlMessage errorEbxmlMessage) throws EbmsTransportException {
		EbxmlMessageSender sender = new EbxmlMessageSender();
		// Status 500 is set before the error message is handed over with the response, so the
		// error reply carries it while the response is still uncommitted.
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		sender.sendMessageRedirect(errorEbxmlMessage, response);
	}
	
	@Override
	protected void sendValidationErrorMessage(EbmsEbxmlValidationException e, EbxmlMessage errorEbxmlMessage) throws EbmsTransportException {
		EbxmlMessageSender sender = new EbxmlMessageSender();
		response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		sender.sendMessageRedirect(errorEbxmlMessage, response);	
	}

	private void flushBuffer(HttpServletResponse response, int responseCode) throws EbmsTransportException {
		try {
			log.info("Flushbuffer 실행...");
			// Acts only on a non-null, uncommitted response, so a second call in the same request
			// does nothing, and the status written here is always 200.
			if (response != null && !response.isCommitted()) {
				response.setStatus(HttpServletResponse.SC_OK);
				response.setContentLength(0);
				response.flushBuffer();
			}
		} catch (IOException e) {
			// An IOException from the flush is wrapped so that callers only handle
			// EbmsTransportException.
			throw new EbmsTransportException(1, 0, "FlushBuffer 에러", e);
		}
	}
}
