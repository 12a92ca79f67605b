/*
 * Wraps a To element as a party, inheriting all of its PartyId and Role handling from PartyImpl
 * and adding only constructors.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.To;

public class ToImpl extends PartyImpl implements To {

	public ToImpl() {
	}

	public ToImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

}
