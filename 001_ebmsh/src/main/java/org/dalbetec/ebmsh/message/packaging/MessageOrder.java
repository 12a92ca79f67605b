/*
 * Header element holding one SequenceNumber child, created by addSequenceNumber and read by
 * getSequenceNumber.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface MessageOrder extends EbxmlHeaderElement {
	public SequenceNumber addSequenceNumber() throws SOAPException;
	public SequenceNumber getSequenceNumber() throws SOAPException;
}
