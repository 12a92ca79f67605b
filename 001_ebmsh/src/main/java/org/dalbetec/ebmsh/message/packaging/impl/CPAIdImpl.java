/*
 * Wraps the CPAId SOAP element; it adds only constructors, so every operation is inherited from
 * EbxmlElementImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.CPAId;

public class CPAIdImpl extends EbxmlElementImpl implements CPAId {
	public CPAIdImpl(){
		
	}

	public CPAIdImpl(SOAPEnvelope env,SOAPElement soapElement) throws SOAPException{
		super(env,soapElement);
	}
}
