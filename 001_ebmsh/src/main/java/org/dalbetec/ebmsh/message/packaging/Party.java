/*
 * Party element holding PartyId children, added one at a time and returned as a raw Iterator, plus
 * one Role child.
 */
package org.dalbetec.ebmsh.message.packaging;

import java.util.Iterator;

import javax.xml.soap.SOAPException;

public interface Party extends EbxmlElement {
	public PartyId addPartyId() throws SOAPException;
	public Iterator getPartyIds() throws SOAPException;
	
	public Role addRole() throws SOAPException;
	public Role getRole() throws SOAPException;
}
