/*
 * Wraps a time-to-live element whose value is written as element text rather than as an attribute.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.TimeToLive;

public class TimeToLiveImpl extends EbxmlElementImpl implements TimeToLive {

	public TimeToLiveImpl() {
	}

	public TimeToLiveImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	/**
	 * The string goes in unchanged through setValue, and no format check happens here.
	 */
	public void setTimeToLive(String timeToLive) throws SOAPException {
		setValue(timeToLive);
	}

}
