package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPException;

/**
 * The Interface EbxmlBodyElement.
 */
public interface EbxmlBodyElement extends SOAPBodyElement {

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
