/*
 * Wraps a timestamp element and writes the current time into it as text.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.Date;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Timestamp;
import org.dalbetec.ebmsh.message.util.MessageUtil;

public class TimestampImpl extends EbxmlElementImpl implements Timestamp {

	public TimestampImpl() {
	}

	public TimestampImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	/**
	 * Reads the clock at call time and formats it with MessageUtil.dateToUTC, so each call sets a
	 * fresh value on the element.
	 */
	public void setTimestamp() throws SOAPException {
		String timestamp = MessageUtil.dateToUTC(new Date());
		setValue(timestamp);
	}

}
