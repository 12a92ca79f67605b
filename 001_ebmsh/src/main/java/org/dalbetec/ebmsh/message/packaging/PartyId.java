/*
 * PartyId element whose type is written by setType and read by getType.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface PartyId extends EbxmlElement {
    public void setType(String type) throws SOAPException;

    public String getType() throws SOAPException;
}
