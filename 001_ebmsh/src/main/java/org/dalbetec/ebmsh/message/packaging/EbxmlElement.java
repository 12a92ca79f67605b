package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * The Interface EbxmlElement.
 */
public interface EbxmlElement extends SOAPElement {
		
	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            the new value
	 */
	void setValue(String value) throws SOAPException;
	
}
