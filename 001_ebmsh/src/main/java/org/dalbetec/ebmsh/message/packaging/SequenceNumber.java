/*
 * SequenceNumber element with an optional status. Reset and Continue are the status strings it
 * offers, and hasStatus tests for a status before getStatus is called.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface SequenceNumber extends EbxmlElement {
	public static final String Reset = "Reset";
	public static final String Continue = "Continue";

	public void setStatus(String status) throws SOAPException;
    public boolean hasStatus() throws SOAPException;
	public String getStatus() throws SOAPException;	
}
