/*
 * TimeToLive element whose only declared member stores the time to live as a string.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface TimeToLive extends EbxmlElement {
	public void setTimeToLive(String timeToLive) throws SOAPException;
}
