/*
 * Wraps the SOAP body element of a status request and manages its message-reference child. Adding
 * goes through the inherited unique-child helper, and reading takes the first child with that
 * name. Both wrap the element in RefToMessageIdImpl with the shared envelope.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.RefToMessageId;
import org.dalbetec.ebmsh.message.packaging.StatusRequest;

public class StatusRequestImpl extends EbxmlBodyElementImpl implements
		StatusRequest {

	public StatusRequestImpl() {
	}

	public StatusRequestImpl(SOAPEnvelope env, SOAPBodyElement soapBodyElement)
			throws SOAPException {
		super(env, soapBodyElement);
	}

	public RefToMessageId addRefToMessageId() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("RefToMessageId");
		return new RefToMessageIdImpl(env, soe);
	}

	public RefToMessageId getRefToMessageId() throws SOAPException {
		SOAPElement soe = getFirstChildElement("RefToMessageId");
		return new RefToMessageIdImpl(env, soe);
	}

}
