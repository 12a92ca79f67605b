package org.dalbetec.ebmsh.message.packaging;

import java.util.Iterator;

import javax.xml.soap.SOAPException;

/**
 * The Interface ErrorList.
 */
public interface ErrorList extends EbxmlHeaderElement {		
	
	/**
	 * Sets the highest severity.
	 * 
	 * @param severity
	 *            the new highest severity
	 */
	public void setHighestSeverity(String severity) throws SOAPException;
	/**
	 * Gets the highest severity.
	 * 
	 * @return the highest severity
	 */
	public String getHighestSeverity() throws SOAPException;
	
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
