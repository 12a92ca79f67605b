package org.dalbetec.ebmsh.message.packaging;

import java.util.Iterator;

import javax.xml.soap.SOAPException;

/**
 * The Interface ErrorList.
 */
public interface ErrorList extends EbxmlHeaderElement {		
	
	/**
	 * Sets the highest servirity.
	 * 
	 * @param servirity
	 *            the new highest servirity
	 */
	public void setHighestSeverity(String servirity) throws SOAPException;
	/**
	 * Gets the highest servirity.
	 * 
	 * @return the highest servirity
	 */
	public String getHighestServerity() throws SOAPException;
	
	/**
	 * Adds the error element.
	 * 
	 * @return the error element
	 */
	ErrorElement addErrorElement() throws SOAPException;
	
	/**
	 * Gets the error elements.
	 * 
	 * @return the error elements
	 */
	Iterator getErrorElements() throws SOAPException;
	
}
