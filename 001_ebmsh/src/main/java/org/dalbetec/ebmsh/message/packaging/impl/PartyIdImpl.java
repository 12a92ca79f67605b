/*
 * Wraps a party-identifier SOAP element so callers can read and write its type attribute through
 * the inherited ebXML attribute helpers.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.PartyId;

public class PartyIdImpl extends EbxmlElementImpl implements PartyId {

	public PartyIdImpl() {
	}

	public PartyIdImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	/**
	 * The value is stored under the unqualified name type, and getType reads that same name back.
	 */
	public void setType(String type) throws SOAPException {
		setEbxmlAttribute("type", type);
	}

	public String getType() throws SOAPException {
		return getEbxmlAttribute("type");
	}
}
