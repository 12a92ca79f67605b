/*
 * Timestamp element with an argumentless setTimestamp; AcknowledgmentMessage writes its value
 * through setValue instead.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface Timestamp extends EbxmlElement {
	public void setTimestamp() throws SOAPException;
}
