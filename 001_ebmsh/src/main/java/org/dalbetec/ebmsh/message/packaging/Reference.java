/*
 * Reference element combining xlink ref and role values with Schema and Description children. Its
 * has methods let callers test for the optional children before reading them.
 */
package org.dalbetec.ebmsh.message.packaging;

import java.util.Iterator;

import javax.xml.soap.SOAPException;

public interface Reference extends EbxmlElement {
	public Schema addSchema() throws SOAPException;
	public boolean hasSchema() throws SOAPException;
	/**
	 * Schemas come back through a raw Iterator, so callers cast each item to Schema.
	 */
	public Iterator getSchemas() throws SOAPException;

	public void setXlinkRef(String xlinkRef)  throws SOAPException;
	public String getXlinkRef()  throws SOAPException;
	
	public void setXlinkRole(String xlinkRole) throws SOAPException;
	public String getXlinkRole() throws SOAPException;
	
	public Description addDescription() throws SOAPException;
	public Description getDescriptions() throws SOAPException;
    public boolean hasDescriptions() throws SOAPException;
}
