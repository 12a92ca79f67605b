package org.dalbetec.ebmsh.message.packaging.impl;

import com.sun.xml.messaging.saaj.soap.dom4j.TextImpl;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.Text;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlElement;

/**
 * Base wrapper that passes SOAPElement calls through to soapElement. The env field is used only to
 * build eb- or soap-env-qualified names.
 */
public class EbxmlElementImpl implements EbxmlElement {
	protected SOAPEnvelope env = null;
	private static Log log = LogFactory.getLog(EbxmlElementImpl.class);
	protected SOAPElement soapElement;

	public EbxmlElementImpl() {

	}

	/**
	 * Every helper that builds a name dereferences env, so both arguments must be non-null for
	 * those helpers to work.
	 */
	public EbxmlElementImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException {
		this.env = env;
		this.soapElement = soapElement;
	}

	/**
	 * Existing children are detached first so the new text replaces the old value instead of being
	 * appended after it. Each child is cast to Text, so an element that has element children makes
	 * this throw ClassCastException.
	 */
	public void setValue(String value) throws SOAPException{
		Iterator it = getChildElements();
		while(it.hasNext()) {
			Text text = (Text)it.next();
			text.detachNode();
		}
		
		if (soapElement == null) {
			log.info("soap Element is null");
		}
		
		soapElement.addTextNode(value);
	}

	public SOAPElement addChildElement(Name name) throws SOAPException {
		return soapElement.addChildElement(name);
	}

	public SOAPElement addChildElement(String localName) throws SOAPException {
		return soapElement.addChildElement(localName);
	}

	public SOAPElement addChildElement(String localName, String prefix) throws SOAPException {
		return soapElement.addChildElement(localName, prefix);
	}

	public SOAPElement addChildElement(String localName, String prefix, String uri) throws SOAPException {
		return soapElement.addChildElement(localName, prefix, uri);
	}

	public SOAPElement addChildElement(SOAPElement element) throws SOAPException {
		return soapElement.addChildElement(element);
	}

	public SOAPElement addTextNode(String text) throws SOAPException {
		return soapElement.addTextNode(text);
	}

	public SOAPElement addAttribute(Name name, String value) throws SOAPException {
		return soapElement.addAttribute(name, value);
	}

	public SOAPElement addNamespaceDeclaration(String prefix, String uri) throws SOAPException {
		return soapElement.addNamespaceDeclaration(prefix, uri);
	}

	public String getAttributeValue(Name name) {
		return soapElement.getAttributeValue(name);
	}

	public Iterator getAllAttributes() {
		return soapElement.getAllAttributes();
	}

	public String getNamespaceURI(String prefix) {
		return soapElement.getNamespaceURI(prefix);
	}

	public Iterator getNamespacePrefixes() {
		return soapElement.getNamespacePrefixes();
	}

	public Name getElementName() {
		return soapElement.getElementName();
	}

	public boolean removeAttribute(Name name) {
		return soapElement.removeAttribute(name);
	}

	public boolean removeNamespaceDeclaration(String prefix) {
		return soapElement.removeNamespaceDeclaration(prefix);
	}

	public Iterator getChildElements() {
		if (soapElement == null) {
			log.info("soapElement is null");
		}

		return soapElement.getChildElements();
	}

	public Iterator getChildElements(Name name) {
		return soapElement.getChildElements(name);
	}

	/**
	 * The name is qualified with the eb namespace, so only eb children match. A same-named child
	 * in another namespace is not returned.
	 */
	public Iterator getChildElements(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		Iterator i = getChildElements(name);
		return i;
	}

	public void setEncodingStyle(String encodingStyle) throws SOAPException {
		soapElement.setEncodingStyle(encodingStyle);
	}

	public String getEncodingStyle() {
		return soapElement.getEncodingStyle();
	}

	public String getValue() {
		return soapElement.getValue();
	}

	public void setParentElement(SOAPElement element) throws SOAPException {
		soapElement.setParentElement(element);
	}

	public SOAPElement getParentElement() {
		return soapElement.getParentElement();
	}

	public void detachNode() {
		soapElement.detachNode();
	}

	public void recycleNode() {
		soapElement.recycleNode();
	}
	
	//
	// User defined method
	//
	public SOAPElement addEbxmlChildElement(String localName) throws SOAPException {
		return addChildElement(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
	}
	
	/**
	 * Throws SOAPException before adding if a child with this local name already exists, in any
	 * namespace.
	 */
	public SOAPElement addUniqueEbxmlChildElement(String localName) throws SOAPException {
		checkDuplicateElement(localName);
		return addChildElement(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
	}
	
	public void checkDuplicateElement(String localName) throws SOAPException {
		if (hasElement(localName)) {
			throw new SOAPException("Element already Exists. 이미 엘리먼트가 존재합니다."+localName);
		}
	}
	
	/**
	 * Compares local names only and ignores namespaces. Nodes that are not SOAPElements, such as
	 * text, are passed over. Returns on the first match, and returns false for an element with no
	 * children.
	 */
	public boolean hasElement(String localName) throws SOAPException {
		Iterator i = getChildElements();
		SOAPElement element = null;
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof TextImpl) {
				TextImpl impl = (TextImpl)o;
			}
			
			if (o instanceof SOAPElement) {
				element = (SOAPElement)o;
				if (element.getElementName().getLocalName().equals(localName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Removing first keeps a single attribute with this name, so repeated calls overwrite the
	 * value instead of stacking duplicates.
	 */
	public void setEbxmlAttribute(Name name, String value) throws SOAPException {
		removeAttribute(name);
		addAttribute(name, value);
	}
	
	public void setEbxmlAttribute(String localName, String value) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		setEbxmlAttribute(name, value);
	}
	
	/**
	 * Uses the SOAP 1.1 envelope namespace with prefix soap-env, but goes through the same
	 * remove-then-add replacement.
	 */
	public void setSoapAttribute(String localName, String value) throws SOAPException {
		Name name = env.createName(localName, "soap-env", "http://schemas.xmlsoap.org/soap/envelope/");
		setEbxmlAttribute(name, value);
	}
	
	public String getEbxmlAttribute(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return getAttributeValue(name);
	}

	/**
	 * Returns null when no eb child has this local name. Only the first match is returned.
	 */
	public SOAPElement getFirstChildElement(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		Iterator i = getChildElements(name);
		SOAPElement soap = null;
		if (i != null && i.hasNext()) {
			soap = (SOAPElement)i.next();
		}
		return soap;
	}
}
