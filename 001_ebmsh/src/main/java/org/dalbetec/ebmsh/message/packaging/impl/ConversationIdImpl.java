/*
 * Wraps the ConversationId SOAP element; beyond its two constructors, all behaviour is inherited
 * from EbxmlElementImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.ConversationId;

public class ConversationIdImpl extends EbxmlElementImpl implements ConversationId {
	public ConversationIdImpl(){
		
	}
	
	public ConversationIdImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException{
	   super(env,soapElement);	
	}
}
