/*
 * Wraps the ebXML MessageHeader block, which the constructor tags with the id MessageHeader, and
 * offers an add and a get method for each child element. Every add creates the child through an
 * inherited helper and returns a typed wrapper on the same envelope. Every get wraps the first
 * child of that name in a new wrapper object, so repeated calls never share an instance.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.Action;
import org.dalbetec.ebmsh.message.packaging.CPAId;
import org.dalbetec.ebmsh.message.packaging.ConversationId;
import org.dalbetec.ebmsh.message.packaging.DuplicateElimination;
import org.dalbetec.ebmsh.message.packaging.From;
import org.dalbetec.ebmsh.message.packaging.MessageData;
import org.dalbetec.ebmsh.message.packaging.MessageHeader;
import org.dalbetec.ebmsh.message.packaging.Service;
import org.dalbetec.ebmsh.message.packaging.To;

public class MessageHeaderImpl extends EbxmlHeaderElementImpl implements MessageHeader {

	public MessageHeaderImpl() {
		
	}
	
	public MessageHeaderImpl(SOAPEnvelope env, SOAPHeaderElement soapHeaderElement) throws SOAPException {
		super(env, soapHeaderElement);		
		setId("MessageHeader");
	}
	
	/**
	 * From and To are created through addEbxmlChildElement, while every other child here uses
	 * addUniqueEbxmlChildElement.
	 */
	public From addFrom() throws SOAPException{
		SOAPElement soe = addEbxmlChildElement("From");
		return new FromImpl(env, soe);
	}	
	
	/**
	 * Reads the first From child only; any later From children cannot be reached through this
	 * getter, and the same holds for getTo.
	 */
	public From getFrom() throws SOAPException {
		SOAPElement soe = getFirstChildElement("From");
		
		return new FromImpl(env, soe);
	}	
	
	public To addTo() throws SOAPException{
		SOAPElement soe = addEbxmlChildElement("To");
		return new ToImpl(env, soe);
	}	
	
	public To getTo() throws SOAPException {
		SOAPElement soe = getFirstChildElement("To");
		
		return new ToImpl(env, soe);
	}	
	
	public CPAId addCPAId() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("CPAId");
		return new CPAIdImpl(env, soe);
	}	

	
	public CPAId getCPAId() throws SOAPException {
		SOAPElement soe = getFirstChildElement("CPAId");		
		return new CPAIdImpl(env, soe);
	}	
	
	public ConversationId addConversationId() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("ConversationId");
		return new ConversationIdImpl(env, soe);
	}	
	
	public ConversationId getConversationId() throws SOAPException{
		SOAPElement soe = getFirstChildElement("ConversationId");		
		return new ConversationIdImpl(env, soe);
	}	
	
	public Service addService() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("Service");
		return new ServiceImpl(env, soe);
	}	
	
	public Service getService() throws SOAPException {
		SOAPElement soe = getFirstChildElement("Service");		
		return new ServiceImpl(env, soe);
	}
	
	public Action addAction() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("Action");
		return new ActionImpl(env, soe);
	}	
	
	public Action getAction() throws SOAPException{
		SOAPElement soe = getFirstChildElement("Action");		
		return new ActionImpl(env, soe);		
	}
	
	/**
	 * MessageId and Timestamp are created at once, in that order, through MessageDataImpl's own
	 * add methods, so the caller receives a MessageData that already holds both children and only
	 * needs to fill their values.
	 */
	public MessageData addMessageData() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("MessageData");
		MessageDataImpl md = new MessageDataImpl(env, soe);		
		
		md.addMessageId();
		md.addTimestamp();
		
		return md;		
	}	
	
	/**
	 * Only wraps the existing element; unlike addMessageData, it creates no MessageId or Timestamp
	 * children.
	 */
	public MessageData getMessageData() throws SOAPException{
		SOAPElement soe = getFirstChildElement("MessageData");		
		return new MessageDataImpl(env, soe);		
	}
	
	public DuplicateElimination addDuplicateElimination() throws SOAPException{
		SOAPElement soe = addUniqueEbxmlChildElement("DuplicateElimination");
		return new DuplicateEliminationImpl(env, soe);		
	}	
	
	/**
	 * Reports only whether the element is present. getDuplicateElimination wraps the first match.
	 */
	public boolean hasDuplicateElimination() throws SOAPException {
		
		if(this.hasElement("DuplicateElimination"))
			return true;
		else
			return false;
	}
	
	public DuplicateElimination getDuplicateElimination() throws SOAPException{
		SOAPElement soe = getFirstChildElement("DuplicateElimination");		
		return new DuplicateEliminationImpl(env, soe);		
	}

}
