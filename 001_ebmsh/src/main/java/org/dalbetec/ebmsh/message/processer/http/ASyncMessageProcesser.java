/*
 * Handles an incoming ebXML message over HTTP by answering the request at once with an empty 200
 * and sending any ebXML reply as a separate outbound message. process stores the servlet response
 * in a field and runs the inherited ebXMLMessageProcess, and the overridden hooks reach that
 * response through flushBuffer. The ack, duplicate-check, normal and error hooks all flush before
 * any send, and flushBuffer acts only while the response is uncommitted, so the HTTP reply is
 * written once. Acks, errors and responses go out through a new EbxmlMessageSender, and
 * application work is passed to NonBlockingApplicationProcesser.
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

public class ASyncMessageProcesser extends MessageProcesser {

	/**
	 * Set by process and read by flushBuffer; it holds the response of the most recent process
	 * call.
	 */
	private HttpServletResponse response;
	
	/**
	 * The response must be stored before ebXMLMessageProcess runs, because the hooks reach it only
	 * through this field.
	 */
	public void process(EbxmlMessage ebxmlMessage, HttpServletResponse response) {
		this.response = response;
		ebXMLMessageProcess(ebxmlMessage);
	}	
	
	@Override
	protected boolean AckRequested(EbxmlMessage ebxmlMessage)
			throws EbmsMessageProcesserException {

		// The empty 200 goes out before the ack is built, so the ack travels as its own outbound
		// message rather than in this HTTP reply.
		flushBuffer();
		
		log.info("Acknowledgment ebXML 메시지를 생성합니다.");
		EbxmlMessage ackMessage = MessageBuilderUtil.buildAcknowledgmentMessage(ebxmlMessage);
		log.info("Acknowledgment ebXML 메시지를 전송합니다.");
		EbxmlMessageSender sender = new EbxmlMessageSender();
		sender.sendMessageWithoutAction(ackMessage);
		return true;
	}

	@Override
	protected boolean DuplicateElimination(EbxmlMessage ebxmlMessage)
			throws EbmsMessageProcesserException {
		log.info("중복 메시지인지 검사합니다.");
		// A duplicate is marked Success and false is returned; per the log line, processing of the
		// message stops there.
		if (persistantStorage.isDuplicated(ebxmlMessage)) {
			log.info("중복 메시지 입니다. 메시지 처리를 중지 합니다.");
			flushBuffer();
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Success, "");
			return false;
		}

		log.info("중복 메시지가 아닙니다.");
		log.info("중복 메시지 정보를 저장합니다.");
		persistantStorage.saveDuplicateMessage(ebxmlMessage);
		flushBuffer();
		return true;
	}

	@Override
	protected boolean DuplicateElimination_AckRequested(
			EbxmlMessage ebxmlMessage) throws EbmsMessageProcesserException {
		log.info("중복 메시지인지 검사합니다.");
		// For a duplicate, the ack stored under this message id is sent again instead of building
		// a new one.
		if (persistantStorage.isDuplicated(ebxmlMessage)) {
			log.info("중복 메시지 입니다.");
			flushBuffer();
			
			log.info("PersistantStore로부터 Acknowledgment ebXML 메시지를 복원합니다.");
			EbxmlMessage ackMessage = persistantStorage.getAckMessage(ebxmlMessage.getMessageId());
			log.info("Acknowledgment ebXML 메시지를 전송합니다.");
			EbxmlMessageSender sender = new EbxmlMessageSender();
			sender.sendMessageWithoutAction(ackMessage);
			persistantStorage.saveMessageStatus(ebxmlMessage, MessageStatusConstraints.Success, "");
			return false;
		}

		log.info("중복 메시지가 아닙니다.");
		log.info("중복 메시지 정보를 저장합니다.");
		persistantStorage.saveDuplicateMessage(ebxmlMessage);
		
		log.info("Acknowledgment ebXML 메시지를 생성합니다.");
		EbxmlMessage ackMessage = MessageBuilderUtil.buildAcknowledgmentMessage(ebxmlMessage);
		
		// The ack is persisted before it is sent, which lets a later duplicate of this message
		// replay it through getAckMessage.
		log.info("Acknowledgment ebXML 메시지 정보를 저장합니다.");
		persistantStorage.saveAckMessageToFile(ackMessage);
		persistantStorage.saveAckMessageInfo(ackMessage);
		flushBuffer();
		
		log.info("Acknowledgment ebXML 메시지를 전송합니다.");
		EbxmlMessageSender sender = new EbxmlMessageSender();
		sender.sendMessageWithoutAction(ackMessage);
		return true;
	}
	
	@Override
	protected boolean Normal(EbxmlMessage ebxmlMessage)
			throws EbmsMessageProcesserException {
		flushBuffer();
		return true;
	}

	@Override
	public void sendUndefinedErrorMessage(Exception e, EbxmlMessage errorEbxmlMessage) throws EbmsTransportException {
		flushBuffer();
		EbxmlMessageSender sender = new EbxmlMessageSender();
		sender.sendMessageWithoutAction(errorEbxmlMessage);
	}

	@Override
	protected void sendValidationErrorMessage(
			EbmsEbxmlValidationException e,
			EbxmlMessage errorEbxmlMessage) throws EbmsTransportException {
		
		flushBuffer();
		
		// A failure whose location is exactly "CPA Validation" gets no error message, so the
		// sender only sees the empty 200.
		if (!e.getLocation().equals("CPA Validation")) {
			EbxmlMessageSender sender = new EbxmlMessageSender();
			sender.sendMessageWithoutAction(errorEbxmlMessage);
		}
	}

	@Override
	protected void sendResponseEbxmlMessage(EbxmlMessage responseEbxmlMessage) throws EbmsTransportException {
		EbxmlMessageSender sender = new EbxmlMessageSender();
		// System-level action messages go through sendMessageWithoutAction, and all others through
		// sendMessage.
		if (MessageUtil.isSystemLevelActionMessage(responseEbxmlMessage)) {
			sender.sendMessageWithoutAction(responseEbxmlMessage);
		} else {
			sender.sendMessage(responseEbxmlMessage);
		}
	}
	
	@Override
	protected EbxmlMessage applicationLevelMessageProcess(EbxmlMessage ebxmlMessage) throws EbmsApplicationProcesserException {
		// Application handling runs in NonBlockingApplicationProcesser, and the null result means
		// this hook yields no response message.
		log.info("Non blocking application processer를 시작합니다.");
		new NonBlockingApplicationProcesser().process(ebxmlMessage);
		return null;	// non-blocking 모드일 경우
	}
	
	private void flushBuffer() throws EbmsTransportException {
		try {
			// The committed check makes repeated calls harmless: once the first flush commits the
			// response, later calls in the same request do nothing, and a null response is skipped
			// as well.
			if (response != null && !response.isCommitted()) {
				response.setStatus(HttpServletResponse.SC_OK);
				response.setContentLength(0);
				// Processing goes on after this answer, so the connection is not offered for
				// reuse: a reply sent from here to this same engine would wait behind it.
				response.setHeader("Connection", "close");
				response.flushBuffer();
			}
		} catch (IOException e) {
			// An IOException from the flush is wrapped so that callers only have to handle
			// EbmsTransportException.
			throw new EbmsTransportException(1, 0, "FlushBuffer 에러", e);
		}
	}
}
