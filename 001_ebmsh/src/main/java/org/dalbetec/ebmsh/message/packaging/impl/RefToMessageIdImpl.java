/*
 * Typed wrapper for the message-reference element that StatusRequestImpl and StatusResponseImpl
 * create; it adds nothing beyond its constructors.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.RefToMessageId;

public class RefToMessageIdImpl extends EbxmlElementImpl implements
		RefToMessageId {

	public RefToMessageIdImpl() {
	}

	public RefToMessageIdImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

}
