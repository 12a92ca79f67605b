package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

/**
 * The Interface EbxmlHeaderElement.
 */
public interface EbxmlHeaderElement extends SOAPHeaderElement {
		
	/**
	 * Sets the version.
	 * 
	 * @param version
	 *            the new version
	 */
	void setVersion(String version) throws SOAPException;
	
	/**
	 * Gets the version.
	 * 
	 * @return the version
	 */
	String getVersion() throws SOAPException;
	
}
