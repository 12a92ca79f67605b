package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

/**
 * The Interface EbxmlHeader.
 */
public interface EbxmlHeader extends SOAPHeader {
		
	/**
	 * Adds the error list.
	 * 
	 * @return the errorList
	 */
	ErrorList addErrorList() throws SOAPException;
	
	/**
	 * Gets the error list.
	 * 
	 * @return the errorList
	 */
	ErrorList getErrorList() throws SOAPException;
	
	/**
	 * Checks for error list.
	 * 
	 * @return true, if successful
	 */
	boolean hasErrorList() throws SOAPException;
	
	/**
	 * Each add/get/has triple manages one header block. Callers test has before get when the block
	 * is optional.
	 */
	SyncReply addSyncReply() throws SOAPException;
	SyncReply getSyncReply() throws SOAPException;
	boolean hasSyncReply() throws SOAPException;


	Acknowledgment addAcknowledgment() throws SOAPException;
	Acknowledgment getAcknowledgment() throws SOAPException;
	boolean hasAcknowledgment() throws SOAPException;
	
	AckRequested addAckRequested() throws SOAPException;
	AckRequested getAckRequested() throws SOAPException;
	boolean hasAckRequested() throws SOAPException;
	
	MessageOrder addMessageOrder() throws SOAPException;
	MessageOrder getMessageOrder() throws SOAPException;
	boolean hasMessageOrder() throws SOAPException;
	
	/**
	 * Same pattern for the MessageHeader block.
	 */
	MessageHeader addMessageHeader() throws SOAPException;
	MessageHeader getMessageHeader() throws SOAPException;
	boolean hasMessageHeader() throws SOAPException;

}
