package org.dalbetec.ebmsh.message.packaging;

import java.util.ArrayList;

import javax.xml.soap.SOAPException;

/**
 * The Interface Manifest.
 */
public interface Manifest extends EbxmlBodyElement {
		
	/**
	 * Adds the reference.
	 * 
	 * @return the reference
	 */
	Reference addReference() throws SOAPException;
	
	/**
	 * Gets the references.
	 * 
	 * @return the references
	 */
	ArrayList getReferences() throws SOAPException;
	
}
