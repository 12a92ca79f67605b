/*
 * Wraps the MessageOrder header block, which the constructor tags with the id MessageOrder. Its
 * SequenceNumber child is created through addUniqueEbxmlChildElement and read back as the first
 * match, each time as a new SequenceNumberImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.MessageOrder;
import org.dalbetec.ebmsh.message.packaging.SequenceNumber;

public class MessageOrderImpl extends EbxmlHeaderElementImpl implements MessageOrder {

	/**
	 * Because this constructor is private, outside code can only build the wrapper from an
	 * envelope and a header element.
	 */
	private MessageOrderImpl() {
		
	}
	
	public MessageOrderImpl(SOAPEnvelope env,
			SOAPHeaderElement soapHeaderElement) throws SOAPException {
		super(env, soapHeaderElement);
		
		setId("MessageOrder");
	}	
	
	public SequenceNumber addSequenceNumber() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("SequenceNumber");
		
		return new SequenceNumberImpl(env, soe);
	}	
	
	public SequenceNumber getSequenceNumber() throws SOAPException{
		SOAPElement soe = getFirstChildElement("SequenceNumber");
		
		return new SequenceNumberImpl(env, soe);
	}

}
