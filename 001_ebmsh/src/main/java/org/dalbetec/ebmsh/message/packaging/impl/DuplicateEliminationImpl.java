/*
 * Wraps the DuplicateElimination SOAP element with just two constructors, inheriting every
 * operation from EbxmlElementImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.DuplicateElimination;

public class DuplicateEliminationImpl extends EbxmlElementImpl implements DuplicateElimination {
	public DuplicateEliminationImpl(){
		
	}
	
	public DuplicateEliminationImpl(SOAPEnvelope env,SOAPElement soapElement) throws SOAPException{
		super(env,soapElement);
	}
}
