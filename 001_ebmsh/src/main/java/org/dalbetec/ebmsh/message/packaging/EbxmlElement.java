package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPElement;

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
	void setValue(String value);
	
}
