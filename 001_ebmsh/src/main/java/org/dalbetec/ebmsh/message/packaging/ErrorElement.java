package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

/**
 * The Interface ErrorElement.
 */
public interface ErrorElement extends EbxmlElement {		
	/**
	 * Sets the code context.
	 * 
	 * @param codeContext
	 *            the new code context
	 */
	public void setCodeContext(String codeContext)throws SOAPException;
	/**
	 * Gets the code context.
	 * 
	 * @return the code context
	 */
	public String getCodeContext()throws SOAPException;
	
	/**
	 * Sets the error code.
	 * 
	 * @param errorCode
	 *            the new error code
	 */
	public void setErrorCode(String errorCode)throws SOAPException;
	/**
	 * Gets the error code.
	 * 
	 * @return the error code
	 */
	public String getErrorCode()throws SOAPException;
	
	/**
	 * Sets the severity.
	 * 
	 * @param severity
	 *            the new severity
	 */
	public void setSeverity(String severity)throws SOAPException;
	/**
	 * Gets the severity.
	 * 
	 * @return the severity
	 */
	public String getSeverity()throws SOAPException;
	
	/**
	 * Sets the location.
	 * 
	 * @param location
	 *            the new location
	 */
	public void setLocation(String location)throws SOAPException;
	/**
	 * Gets the location.
	 * 
	 * @return the location
	 */
	public String getLocation()throws SOAPException;
	
	/**
	 * Adds the description.
	 * 
	 * @return the description
	 */
	Description addDescription() throws SOAPException;
	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	Description getDescription() throws SOAPException;
	
}
