package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * The Interface Acknowledgment.
 */
public interface Acknowledgment extends EbxmlHeaderElement {
	
	/**
	 * Each add creates the child element inside the acknowledgment, and the matching get reads it
	 * back. SOAP or DOM failures surface as SOAPException.
	 */
	Timestamp addTimestamp() throws SOAPException;
	Timestamp getTimestamp() throws SOAPException;	
	
	RefToMessageId addRefToMessageId() throws SOAPException;
	RefToMessageId getRefToMessageId() throws SOAPException;
	
	From addFrom() throws SOAPException;
	From getFrom() throws SOAPException;

	/**
	 * Adds the reference.
	 * 
	 * @return the soap element
	 */
	SOAPElement addReference() throws SOAPException;
	
	/**
	 * Gets the reference.
	 * 
	 * @return the reference
	 */
	SOAPElement getReference() throws SOAPException;
	
}
