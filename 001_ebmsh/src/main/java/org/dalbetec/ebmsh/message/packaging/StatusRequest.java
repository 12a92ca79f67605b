/*
 * Body element carrying one RefToMessageId child, created by addRefToMessageId and read by
 * getRefToMessageId.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface StatusRequest extends EbxmlBodyElement {

	public RefToMessageId addRefToMessageId() throws SOAPException;
	public RefToMessageId getRefToMessageId() throws SOAPException;
}
