/*
 * Wraps the MessageData element and offers paired add and get methods for its Timestamp,
 * RefToMessageId, MessageId and TimeToLive children. Every add goes through
 * addUniqueEbxmlChildElement, and every get wraps the first child of that name. Both kinds return
 * a new wrapper on this element's envelope.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.MessageData;
import org.dalbetec.ebmsh.message.packaging.MessageId;
import org.dalbetec.ebmsh.message.packaging.RefToMessageId;
import org.dalbetec.ebmsh.message.packaging.TimeToLive;
import org.dalbetec.ebmsh.message.packaging.Timestamp;

public class MessageDataImpl extends EbxmlElementImpl implements MessageData {

	public MessageDataImpl() {
		
	}
	
	public MessageDataImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
		
	}
	
	public Timestamp addTimestamp() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("Timestamp");		
		return new TimestampImpl(env, soe);
	}	
	
	public Timestamp getTimestamp() throws SOAPException {
		SOAPElement soe = getFirstChildElement("Timestamp");
		
		return new TimestampImpl(env, soe);
	}	
	
	/**
	 * MessageHeaderImpl.addMessageData creates only MessageId and Timestamp, so RefToMessageId and
	 * TimeToLive have to be added through these methods when a message needs them.
	 */
	public RefToMessageId addRefToMessageId()throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("RefToMessageId");		
		return new RefToMessageIdImpl(env, soe);
	}	
	
	public RefToMessageId getRefToMessageId() throws SOAPException{
		SOAPElement soe = getFirstChildElement("RefToMessageId");		
		return new RefToMessageIdImpl(env, soe);
	}	
	
	public MessageId addMessageId()	throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("MessageId");		
		return new MessageIdImpl(env, soe);		
	}	
	
	public MessageId getMessageId() throws SOAPException {
		SOAPElement soe = getFirstChildElement("MessageId");		
		return new MessageIdImpl(env, soe);
	}
	
	public TimeToLive addTimeToLive() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("TimeToLive");		
		return new TimeToLiveImpl(env, soe);		
	}	
	
	public TimeToLive getTimeToLive() throws SOAPException {
		SOAPElement soe = getFirstChildElement("TimeToLive");		
		return new TimeToLiveImpl(env, soe);
	}

}
