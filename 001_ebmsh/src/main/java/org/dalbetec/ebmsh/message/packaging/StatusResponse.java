/*
 * Body element holding RefToMessageId and Timestamp children, each with add and get methods, plus
 * a message status string that is set and read directly.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface StatusResponse extends EbxmlBodyElement {
	public RefToMessageId addRefToMessageId() throws SOAPException;
	public RefToMessageId getRefToMessageId() throws SOAPException;
	
	public Timestamp addTimestamp() throws SOAPException;
	public Timestamp getTimestamp() throws SOAPException;
	
	public void setMessageStatus(String messageStatus) throws SOAPException;
	public String getMessageStatus() throws SOAPException;
}
