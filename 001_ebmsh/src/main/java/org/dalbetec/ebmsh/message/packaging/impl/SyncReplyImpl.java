/*
 * Wraps the SOAP header element for a synchronous-reply request. Only its actor attribute is
 * actually read, through the inherited ebXML attribute lookup.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.SyncReply;

public class SyncReplyImpl extends EbxmlHeaderElementImpl implements SyncReply {

	public SyncReplyImpl() {
	}

	public SyncReplyImpl(SOAPEnvelope env, SOAPHeaderElement soapHeaderElement)
			throws SOAPException {
		super(env, soapHeaderElement);
	}

	// Mode is not supported; always returns null.
	public String setMode() throws SOAPException {
		return null;
	}

	// Mode is not supported; always returns null.
	public String getMode() throws SOAPException {
		return null;
	}

	/**
	 * The attribute is looked up under the unqualified name actor, the same way the other ebXML
	 * attributes are read.
	 */
	public String getactor() throws SOAPException {
		return getEbxmlAttribute("actor");
	}

}
