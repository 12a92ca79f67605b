/*
 * Creates SOAP messages for ebXML handling. The no-argument createMessage makes an empty SAAJ
 * message and wraps it in EbxmlMessageImpl, handing this factory to the wrapper. The stream
 * variant instead parses through the SAAJ factory built in the constructor and returns the plain
 * SAAJ message, unwrapped.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.util.log.LogUtil;

public class EbxmlMessageFactoryImpl extends EbxmlMessageFactory {
	/**
	 * Set once by init in the constructor and used only by the stream-parsing createMessage.
	 */
	private MessageFactory factory = null;
	private static Log log = LogFactory.getLog(EbxmlMessageFactoryImpl.class);

	/**
	 * If creation fails, a log line is written and the SOAPException is thrown on.
	 */
	private void init() throws SOAPException {
		try {
			factory = MessageFactory.newInstance();
		} catch (SOAPException e) {
			log.fatal("MessageFactory를 생성할 수 없습니다.");
			throw e;
		}
	}
	
	public EbxmlMessageFactoryImpl() throws SOAPException {
		init();
	}

	@Override
	public SOAPMessage createMessage() throws SOAPException {
		EbxmlMessageImpl em =null;
		try {
			// Builds a new SAAJ MessageFactory on every call instead of using the stored one. Any
			// failure is logged with its stack trace and then thrown to the caller.
			SOAPMessage sm = MessageFactory.newInstance().createMessage();
			em = new EbxmlMessageImpl(sm, this);
		} catch (Exception e) {
			log.fatal(LogUtil.stackTraceToString(e));
			throw e;
		}

		return em;
	}

	@Override
	public SOAPMessage createMessage(MimeHeaders h, InputStream in) throws IOException, SOAPException {
		// The parsed message is returned as SAAJ produced it, so callers do not get the
		// EbxmlMessageImpl wrapper from this path.
		return factory.createMessage(h, in);
	}
}
