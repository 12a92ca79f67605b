package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

/**
 * The Interface AckRequested.
 */
public interface AckRequested extends EbxmlHeaderElement {
		
	/**
	 * Sets the signed.
	 * 
	 * @param b
	 *            the new signed
	 */
	void setSigned(boolean b) throws SOAPException;
	
	/**
	 * Gets the signed.
	 * 
	 * @return the signed
	 */
	boolean getSigned() throws SOAPException;
		
}
