/*
 * Wraps the SOAP body element of a status response, which carries a message reference, a timestamp
 * and a messageStatus attribute. Each child is added through the inherited unique-child helper and
 * read back as the first child of that name. The child is then wrapped with the shared envelope.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.RefToMessageId;
import org.dalbetec.ebmsh.message.packaging.StatusResponse;
import org.dalbetec.ebmsh.message.packaging.Timestamp;

public class StatusResponseImpl extends EbxmlBodyElementImpl implements
		StatusResponse {

	public StatusResponseImpl() {
	}

	public StatusResponseImpl(SOAPEnvelope env, SOAPBodyElement soapBodyElement)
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

	/**
	 * Adding only creates the element. Callers then use TimestampImpl.setTimestamp on the returned
	 * wrapper to write the current time into it.
	 */
	public Timestamp addTimestamp() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("Timestamp");
		return new TimestampImpl(env, soe);
	}

	public Timestamp getTimestamp() throws SOAPException {
		SOAPElement soe = getFirstChildElement("Timestamp");
		return new TimestampImpl(env, soe);
	}

	/**
	 * The status string is stored as given, with no check against a fixed set of values.
	 */
	public void setMessageStatus(String messageStatus) throws SOAPException {
		setEbxmlAttribute("messageStatus", messageStatus);
	}

	public String getMessageStatus() throws SOAPException {
		return getEbxmlAttribute("messageStatus");
	}

}
