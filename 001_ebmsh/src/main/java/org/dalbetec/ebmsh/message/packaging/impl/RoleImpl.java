/*
 * Typed wrapper for the role element that PartyImpl adds and reads; it relies entirely on
 * inherited element behaviour.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Role;

public class RoleImpl extends EbxmlElementImpl implements Role {

	public RoleImpl() {
	}

	public RoleImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

}
