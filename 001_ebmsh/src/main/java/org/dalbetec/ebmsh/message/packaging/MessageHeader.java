/*
 * Declares the ebXML MessageHeader header element as pairs of accessors. Each add method creates a
 * child element and returns its typed wrapper, and the matching get method reads that child back.
 * Every call can throw SOAPException from the SOAP layer.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface MessageHeader extends EbxmlHeaderElement {
	public From addFrom() throws SOAPException;
	public From getFrom() throws SOAPException;
	
	public To addTo() throws SOAPException;
	public To getTo() throws SOAPException;
	
	public CPAId addCPAId() throws SOAPException;
	public CPAId getCPAId() throws SOAPException;

	public ConversationId addConversationId() throws SOAPException;
	public ConversationId getConversationId() throws SOAPException;
	
	public Service addService() throws SOAPException;
	public Service getService() throws SOAPException;
	
	public Action addAction() throws SOAPException;
	public Action getAction() throws SOAPException;
	
	public MessageData addMessageData() throws SOAPException;
	public MessageData getMessageData() throws SOAPException;
	
	public DuplicateElimination addDuplicateElimination() throws SOAPException;
    /**
     * Lets a caller test for the optional DuplicateElimination child before calling
     * getDuplicateElimination.
     */
    public boolean hasDuplicateElimination() throws SOAPException;
	public DuplicateElimination getDuplicateElimination() throws SOAPException;
}
