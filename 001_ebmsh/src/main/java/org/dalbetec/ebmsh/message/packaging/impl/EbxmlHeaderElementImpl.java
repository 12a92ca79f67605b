/*
 * Base for ebXML header blocks. It keeps the SOAPHeaderElement beside the inherited soapElement,
 * which is the same node, so eb:version, eb:id, the actor and mustUnderstand can be read and
 * written on it. EbxmlHeaderImpl calls setVersion and setMustUnderstand on each new block right
 * after constructing its subclass.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeaderElement;
import org.dalbetec.util.log.LogUtil;

public class EbxmlHeaderElementImpl extends EbxmlElementImpl implements EbxmlHeaderElement {

	/**
	 * Null under the no-argument constructor, and every header-specific method here dereferences
	 * it.
	 */
	protected SOAPHeaderElement soapHeaderElement = null;
	private static Log log = LogFactory.getLog(EbxmlHeaderElementImpl.class);

	public EbxmlHeaderElementImpl() {

	}

	public EbxmlHeaderElementImpl(SOAPEnvelope env, SOAPHeaderElement soapHeaderElement) throws SOAPException {
		super(env, soapHeaderElement);
		this.soapHeaderElement = soapHeaderElement;
	}

	public void setVersion(String version) throws SOAPException {
		Name	name = env.createName("version", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		soapHeaderElement.addAttribute(name, "2.0");
	}

	/**
	 * Uses addAttribute directly rather than the remove-then-add setEbxmlAttribute path that
	 * setMustUnderstand uses.
	 */
	public void setId(String id) throws SOAPException {
		Name	name = env.createName("id", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		soapHeaderElement.addAttribute(name, id);
	}

	public String getVersion() throws SOAPException {
		Name	name = env.createName("version", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return soapHeaderElement.getAttributeValue(name);
	}

	/**
	 * Returns null when the element carries no eb:id, as SAAJ getAttributeValue does for an absent
	 * attribute.
	 */
	public String getId() throws SOAPException {
		Name	name = env.createName("id", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return soapHeaderElement.getAttributeValue(name);
	}

	public void setActor(String actorUri) {
		soapHeaderElement.setActor(actorUri);
	}

	public String getActor() {
		return soapHeaderElement.getActor();
	}

	/**
	 * Writes through setEbxmlAttribute, so repeated calls leave a single soap-env:mustUnderstand
	 * attribute. A SOAPException from building the name is logged and swallowed, so the caller
	 * gets no signal that it failed.
	 */
	public void setMustUnderstand(boolean mustUnderstand) {
		try {
			Name	name = env.createName("mustUnderstand", "soap-env", "http://schemas.xmlsoap.org/soap/envelope/");
			setEbxmlAttribute(name, "1");
		} catch (SOAPException e) {
			log.fatal( LogUtil.stackTraceToString(e));
		}
	}

	/**
	 * SAAJ reads the mustUnderstand attribute in the SOAP envelope namespace, the same one
	 * setMustUnderstand writes with the soap-env prefix.
	 */
	public boolean getMustUnderstand() {
		return soapHeaderElement.getMustUnderstand();
	}

	// Methods of the newer SAAJ API: passed to soapHeaderElement
	public String getRole() { return soapHeaderElement.getRole(); }
	public boolean getRelay() { return soapHeaderElement.getRelay(); }
	public void setRelay(boolean relay) throws SOAPException { soapHeaderElement.setRelay(relay); }
	public void setRole(String uri) throws SOAPException { soapHeaderElement.setRole(uri); }
}
