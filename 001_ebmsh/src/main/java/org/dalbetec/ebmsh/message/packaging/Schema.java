/*
 * Schema element exposing its location and its version as string properties, each through a setter
 * and getter pair.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface Schema extends EbxmlElement {
	public void setSchemaLocation(String schemaLocation) throws SOAPException;
	public String getSchemaLocation() throws SOAPException;
	
	public void setSchemaVersion(String version) throws SOAPException;
	public String getSchemaVersion() throws SOAPException;
}
