/*
 * Typed From party element; all of its behaviour comes from PartyImpl, and its constructors only
 * pass their arguments on.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.From;

public class FromImpl extends PartyImpl implements From {
	
	public FromImpl() {
		
	}
	
	public FromImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException {
		super(env, soapElement);
	}


}
