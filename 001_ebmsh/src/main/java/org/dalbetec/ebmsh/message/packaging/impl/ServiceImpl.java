/*
 * Wraps a service element and exposes its type attribute through the inherited ebXML attribute
 * helpers, using the unqualified name type for both writing and reading.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Service;

public class ServiceImpl extends EbxmlElementImpl implements Service {

	public ServiceImpl() {
	}

	public ServiceImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	public void setType(String type) throws SOAPException {
		setEbxmlAttribute("type", type);
	}

	public String getType() throws SOAPException {
		return getEbxmlAttribute("type");
	}
}
