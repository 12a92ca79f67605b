/*
 * Wraps a sequence-number element and writes and reads its status attribute through the inherited
 * ebXML attribute helpers.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.SequenceNumber;

public class SequenceNumberImpl extends EbxmlElementImpl implements
		SequenceNumber {

	public SequenceNumberImpl() {
	}

	public SequenceNumberImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	public void setStatus(String status) throws SOAPException {
		setEbxmlAttribute("status", status);
	}

	// Always reports no status; the attribute is not inspected.
	public boolean hasStatus() throws SOAPException {
		return false;
	}

	/**
	 * Reads the stored attribute directly, so it can return a value even when hasStatus reports
	 * none.
	 */
	public String getStatus() throws SOAPException {
		return getEbxmlAttribute("status");
	}

}
