/*
 * Wraps a reference element that points at content through xlink attributes and can carry Schema
 * and Description children. Each xlink attribute is built as a qualified name (href or role,
 * prefix xlink, the XLink namespace) on the shared envelope. It is written through the inherited
 * ebXML attribute setter and read back with the inherited attribute lookup by that same name.
 * Child elements are added through inherited helpers and wrapped in SchemaImpl or DescriptionImpl.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import org.dalbetec.ebmsh.message.packaging.Description;
import org.dalbetec.ebmsh.message.packaging.Reference;
import org.dalbetec.ebmsh.message.packaging.Schema;

public class ReferenceImpl extends EbxmlElementImpl implements Reference {

	public ReferenceImpl() {
	}

	public ReferenceImpl(SOAPEnvelope env, SOAPElement soapElement)
			throws SOAPException {
		super(env, soapElement);
	}

	public Schema addSchema() throws SOAPException {
		SOAPElement soe = addUniqueEbxmlChildElement("Schema");
		return new SchemaImpl(env, soe);
	}

	public boolean hasSchema() throws SOAPException {
		if(hasElement("Schema")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the other getters, this returns the raw child iterator for the qualified name Schema
	 * and does not wrap its entries in SchemaImpl.
	 */
	public Iterator getSchemas() throws SOAPException {
		return getChildElements(env.createName("Schema"));
	}

	public void setXlinkRef(String xlinkref) throws SOAPException {
		Name name = env.createName("href", "xlink", "http://www.w3.org/1999/xlink");
		setEbxmlAttribute(name, xlinkref);
	}

	public String getXlinkRef() throws SOAPException {
		Name name = env.createName("href", "xlink", "http://www.w3.org/1999/xlink");
		return getAttributeValue(name);
	}

	public void setXlinkRole(String xlinkrole) throws SOAPException {
		Name name = env.createName("role", "xlink", "http://www.w3.org/1999/xlink");
		setEbxmlAttribute(name, xlinkrole);
	}

	public String getXlinkRole() throws SOAPException {
		Name name = env.createName("role", "xlink", "http://www.w3.org/1999/xlink");
		return getAttributeValue(name);
	}

	public Description addDescription() throws SOAPException {
		SOAPElement soe = addEbxmlChildElement("Description");
		return new DescriptionImpl(env, soe);
	}

	/**
	 * Despite the plural name, only the first Description child is wrapped and returned.
	 */
	public Description getDescriptions() throws SOAPException {
		SOAPElement soe = getFirstChildElement("Description");
		return new DescriptionImpl(env, soe);
	}

	public boolean hasDescriptions() throws SOAPException {
		if(hasElement("Description")) {
			return true;
		}
		return false;
	}
}
