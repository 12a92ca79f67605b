package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

/**
 * The Interface Description.
 */
public interface Description extends EbxmlElement {		
	/**
	 * Sets the lang.
	 * 
	 * @param lang
	 *            the new lang
	 */
	public void setLang(String lang) throws SOAPException;
	/**
	 * Gets the lang.
	 * 
	 * @return the lang
	 */
	public String getLang();
	
}
