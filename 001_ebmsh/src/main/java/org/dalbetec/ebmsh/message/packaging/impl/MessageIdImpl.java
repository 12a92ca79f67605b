/*
 * Typed wrapper for the MessageId element inside MessageData; it adds no members, and its
 * constructors only pass their arguments to EbxmlElementImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.MessageId;

public class MessageIdImpl extends EbxmlElementImpl implements MessageId {

	public MessageIdImpl() {
		
	}
	
	public MessageIdImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

}
