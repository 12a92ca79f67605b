/*
 * Wraps a party SOAP element and builds typed wrappers for its PartyId and Role children. Each add
 * method creates the child element through an inherited helper and wraps it with the shared
 * envelope. Each get method looks children up by local name and wraps what it finds. PartyId
 * children go through the plain add helper, while Role goes through the unique-child variant.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Party;
import org.dalbetec.ebmsh.message.packaging.PartyId;
import org.dalbetec.ebmsh.message.packaging.Role;

public class PartyImpl extends EbxmlElementImpl implements Party {

	public PartyImpl() {
	}

	public PartyImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	public PartyId addPartyId() throws SOAPException {
		SOAPElement soe = addEbxmlChildElement("PartyId");
		return new PartyIdImpl(env, soe);
	}

	/**
	 * A new list is built on each call, so PartyId children added after the call do not appear in
	 * an iterator already returned.
	 */
	public Iterator getPartyIds() throws SOAPException {
		ArrayList al = new ArrayList();
		
		Iterator i = getChildElements("PartyId");
		while(i.hasNext()) {
			PartyIdImpl r = new PartyIdImpl(env, (SOAPElement) i.next());
			al.add(r);
		}
		return al.iterator();
	}

	public Role addRole() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("Role");
		return new RoleImpl(env, soe);
	}

	public Role getRole() throws SOAPException {
		SOAPElement soe = getFirstChildElement("Role");
		return new RoleImpl(env, soe);
	}

}
