/*
 * Base wrapper that holds a SAAJ SOAPElement and the envelope it belongs to, forwarding SAAJ and
 * DOM Element and Node calls to that element. On top of the forwarders it adds ebXML helpers that
 * build names with the eb prefix in the ebXML msg-header 2.0 namespace. Within this class the
 * envelope is used only to create those Names. Subclasses pass their specific SAAJ node to the
 * two-argument constructor, then build typed accessors from hasElement, getFirstChildElement and
 * setEbxmlAttribute. hasElement matches children by local name in any namespace, whereas
 * getFirstChildElement and getChildElements(String) match only the eb namespace.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.Text;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlElement;
import org.dalbetec.util.log.LogUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;
import org.w3c.dom.UserDataHandler;

public class EbxmlElementImpl implements EbxmlElement {
	/**
	 * Every helper that builds an eb or soap-env Name calls createName on this field, so those
	 * helpers need the two-argument constructor.
	 */
	protected SOAPEnvelope env = null;
	private static Log log = LogFactory.getLog(EbxmlElementImpl.class);
	/**
	 * May be null when a subclass wraps a child that getFirstChildElement did not find. getValue
	 * returns null in that case, and the other methods, including the ones that log, still call
	 * through it.
	 */
	protected SOAPElement soapElement;

	public EbxmlElementImpl() {

	}

	public EbxmlElementImpl(SOAPEnvelope env, SOAPElement soapElement) throws SOAPException {
		this.env = env;
		this.soapElement = soapElement;
	}

	/**
	 * Existing children are detached first so the new text replaces the old value instead of being
	 * appended after it. Each child is cast to Text, so an element that has element children makes
	 * this throw ClassCastException. A SOAPException from addTextNode is logged and not rethrown.
	 */
	public void setValue(String value) {
		// getChildElements throws NullPointerException here when soapElement is null, before any
		// later check runs.
		Iterator it = getChildElements();
		while(it.hasNext()) {
			Text text = (Text)it.next();
			text.detachNode();
		}
		
		if (soapElement == null) {
			log.info("soap Element is null");
		}
		
		try {
			soapElement.addTextNode(value);
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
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

	/**
	 * The null check only logs, then falls through, so a null soapElement still raises
	 * NullPointerException at the return.
	 */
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
	 * Matches only children in the eb namespace, so a same-named child under another namespace is
	 * not returned, unlike in hasElement.
	 */
	public Iterator getChildElements(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return getChildElements(name);
	}

	public void setEncodingStyle(String encodingStyle) throws SOAPException {
		soapElement.setEncodingStyle(encodingStyle);
	}

	public String getEncodingStyle() {
		return soapElement.getEncodingStyle();
	}

	/**
	 * A wrapper of an absent element (getFirstChildElement found none), such as the RefToMessageId
	 * of a message that refers to no other, has no value.
	 */
	public String getValue() {
		return soapElement == null ? null : soapElement.getValue();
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
		// For example, addEbxmlChildElement("RefToMessageId") appends an eb:RefToMessageId child.
		// Nothing checks for an existing one, so repeated calls add siblings.
		return addChildElement(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
	}
	
	/**
	 * Check then add: if any direct child already has this local name, the check throws
	 * SOAPException with the name appended. For example, a second call with "MessageOrder" fails
	 * and adds nothing.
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
	 * Scans only direct children in document order. Text and other nodes that are not SOAPElements
	 * are skipped by the instanceof test. The namespace is ignored, so "Manifest" matches
	 * eb:Manifest or the same local name under any prefix. An element with no children gives
	 * false.
	 */
	public boolean hasElement(String localName) throws SOAPException {
		Iterator i = getChildElements();
		SOAPElement element = null;
		while (i.hasNext()) {
			Object o = i.next();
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
	 * Removing first means repeated calls leave a single attribute holding the latest value. The
	 * boolean from removeAttribute is ignored, so an absent attribute is fine.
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
	 * Builds the name with the soap-env prefix and the SOAP 1.1 envelope namespace, but reuses the
	 * same remove-then-add path as the eb attributes.
	 */
	public void setSoapAttribute(String localName, String value) throws SOAPException {
		Name name = env.createName(localName, "soap-env", "http://schemas.xmlsoap.org/soap/envelope/");
		setEbxmlAttribute(name, value);
	}
	
	/**
	 * SAAJ getAttributeValue returns null when the element has no such attribute, so an unset eb
	 * attribute reads as null.
	 */
	public String getEbxmlAttribute(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		return getAttributeValue(name);
	}

	/**
	 * Returns the first eb child with this local name in document order, or null when there is
	 * none. Callers wrap the result without checking, so the has methods are the way to tell the
	 * two cases apart.
	 */
	public SOAPElement getFirstChildElement(String localName) throws SOAPException {
		Name name = env.createName(localName, "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		Iterator i = getChildElements(name);
		SOAPElement soap = null;
		// The null test also covers an implementation that returns no iterator at all instead of
		// an empty one.
		if (i != null && i.hasNext()) {
			soap = (SOAPElement)i.next();
		}
		return soap;
	}

	// Methods of the newer SAAJ API, whose SOAPElement is a DOM Element: passed to soapElement
	public Iterator getChildElements(QName qname) { return soapElement.getChildElements(qname); }
	public Iterator getAllAttributesAsQNames() { return soapElement.getAllAttributesAsQNames(); }
	public Iterator getVisibleNamespacePrefixes() { return soapElement.getVisibleNamespacePrefixes(); }
	public QName createQName(String localName, String prefix) throws SOAPException { return soapElement.createQName(localName, prefix); }
	public QName getElementQName() { return soapElement.getElementQName(); }
	public SOAPElement addAttribute(QName qname, String value) throws SOAPException { return soapElement.addAttribute(qname, value); }
	public SOAPElement addChildElement(QName qname) throws SOAPException { return soapElement.addChildElement(qname); }
	public SOAPElement setElementQName(QName newName) throws SOAPException { return soapElement.setElementQName(newName); }
	public String getAttributeValue(QName qname) { return soapElement.getAttributeValue(qname); }
	public boolean removeAttribute(QName qname) { return soapElement.removeAttribute(qname); }
	public void removeContents() { soapElement.removeContents(); }
	public Attr getAttributeNodeNS(String namespaceURI, String localName) { return soapElement.getAttributeNodeNS(namespaceURI, localName); }
	public Attr getAttributeNode(String name) { return soapElement.getAttributeNode(name); }
	public Attr removeAttributeNode(Attr oldAttr) { return soapElement.removeAttributeNode(oldAttr); }
	public Attr setAttributeNodeNS(Attr newAttr) { return soapElement.setAttributeNodeNS(newAttr); }
	public Attr setAttributeNode(Attr newAttr) { return soapElement.setAttributeNode(newAttr); }
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) { return soapElement.getElementsByTagNameNS(namespaceURI, localName); }
	public NodeList getElementsByTagName(String name) { return soapElement.getElementsByTagName(name); }
	public String getAttributeNS(String namespaceURI, String localName) { return soapElement.getAttributeNS(namespaceURI, localName); }
	public String getAttribute(String name) { return soapElement.getAttribute(name); }
	public String getTagName() { return soapElement.getTagName(); }
	public TypeInfo getSchemaTypeInfo() { return soapElement.getSchemaTypeInfo(); }
	public boolean hasAttributeNS(String namespaceURI, String localName) { return soapElement.hasAttributeNS(namespaceURI, localName); }
	public boolean hasAttribute(String name) { return soapElement.hasAttribute(name); }
	public void removeAttributeNS(String namespaceURI, String localName) { soapElement.removeAttributeNS(namespaceURI, localName); }
	public void removeAttribute(String name) { soapElement.removeAttribute(name); }
	public void setAttributeNS(String namespaceURI, String qualifiedName, String value) { soapElement.setAttributeNS(namespaceURI, qualifiedName, value); }
	public void setAttribute(String name, String value) { soapElement.setAttribute(name, value); }
	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) { soapElement.setIdAttributeNS(namespaceURI, localName, isId); }
	public void setIdAttributeNode(Attr idAttr, boolean isId) { soapElement.setIdAttributeNode(idAttr, isId); }
	public void setIdAttribute(String name, boolean isId) { soapElement.setIdAttribute(name, isId); }
	public Document getOwnerDocument() { return soapElement.getOwnerDocument(); }
	public NamedNodeMap getAttributes() { return soapElement.getAttributes(); }
	public NodeList getChildNodes() { return soapElement.getChildNodes(); }
	public Object getFeature(String feature, String version) { return soapElement.getFeature(feature, version); }
	public Object getUserData(String key) { return soapElement.getUserData(key); }
	public Object setUserData(String key, Object data, UserDataHandler handler) { return soapElement.setUserData(key, data, handler); }
	public String getBaseURI() { return soapElement.getBaseURI(); }
	public String getLocalName() { return soapElement.getLocalName(); }
	public String getNamespaceURI() { return soapElement.getNamespaceURI(); }
	public String getNodeName() { return soapElement.getNodeName(); }
	public String getNodeValue() { return soapElement.getNodeValue(); }
	public String getPrefix() { return soapElement.getPrefix(); }
	public String getTextContent() { return soapElement.getTextContent(); }
	public String lookupNamespaceURI(String prefix) { return soapElement.lookupNamespaceURI(prefix); }
	public String lookupPrefix(String namespaceURI) { return soapElement.lookupPrefix(namespaceURI); }
	public boolean hasAttributes() { return soapElement.hasAttributes(); }
	public boolean hasChildNodes() { return soapElement.hasChildNodes(); }
	public boolean isDefaultNamespace(String namespaceURI) { return soapElement.isDefaultNamespace(namespaceURI); }
	public boolean isEqualNode(Node arg) { return soapElement.isEqualNode(arg); }
	public boolean isSameNode(Node other) { return soapElement.isSameNode(other); }
	public boolean isSupported(String feature, String version) { return soapElement.isSupported(feature, version); }
	public Node appendChild(Node newChild) { return soapElement.appendChild(newChild); }
	public Node cloneNode(boolean deep) { return soapElement.cloneNode(deep); }
	public Node getFirstChild() { return soapElement.getFirstChild(); }
	public Node getLastChild() { return soapElement.getLastChild(); }
	public Node getNextSibling() { return soapElement.getNextSibling(); }
	public Node getParentNode() { return soapElement.getParentNode(); }
	public Node getPreviousSibling() { return soapElement.getPreviousSibling(); }
	public Node insertBefore(Node newChild, Node refChild) { return soapElement.insertBefore(newChild, refChild); }
	public Node removeChild(Node oldChild) { return soapElement.removeChild(oldChild); }
	public Node replaceChild(Node newChild, Node oldChild) { return soapElement.replaceChild(newChild, oldChild); }
	public short compareDocumentPosition(Node other) { return soapElement.compareDocumentPosition(other); }
	public short getNodeType() { return soapElement.getNodeType(); }
	public void normalize() { soapElement.normalize(); }
	public void setNodeValue(String nodeValue) { soapElement.setNodeValue(nodeValue); }
	public void setPrefix(String prefix) { soapElement.setPrefix(prefix); }
	public void setTextContent(String textContent) { soapElement.setTextContent(textContent); }
}
