/*
 * Element grouping a message's Timestamp, RefToMessageId, MessageId and TimeToLive, with an add
 * and a get method for each child.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface MessageData extends EbxmlElement
{
	Timestamp addTimestamp() throws SOAPException;
	Timestamp getTimestamp() throws SOAPException;
	
	RefToMessageId addRefToMessageId() throws SOAPException;
	RefToMessageId getRefToMessageId() throws SOAPException;
	
	MessageId addMessageId() throws SOAPException;
	MessageId getMessageId() throws SOAPException;
	
	TimeToLive addTimeToLive() throws SOAPException;
	TimeToLive getTimeToLive() throws SOAPException;
	
}
