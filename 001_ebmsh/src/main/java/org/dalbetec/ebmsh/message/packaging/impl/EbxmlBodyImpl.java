/*
 * Wraps a SAAJ SOAP body so the ebXML body blocks Manifest, StatusRequest and StatusResponse can
 * be added, found and tested for. Each add method creates an eb-prefixed element in the ebXML
 * msg-header 2.0 namespace, wraps it in the matching Impl class and stamps its version. Each get
 * method wraps the first eb child with that local name, found through the inherited
 * getFirstChildElement. Each has method scans children by local name through the inherited
 * hasElement. The same body is also passed to the superclass as soapElement, so the inherited
 * helpers and the fault and body forwarders act on one node.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.Locale;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlBody;
import org.dalbetec.ebmsh.message.packaging.Manifest;
import org.dalbetec.ebmsh.message.packaging.StatusRequest;
import org.dalbetec.ebmsh.message.packaging.StatusResponse;
import org.w3c.dom.Document;

public class EbxmlBodyImpl extends EbxmlElementImpl implements EbxmlBody {

	/**
	 * The same object as the inherited soapElement, kept with the narrower type because
	 * addBodyElement, addFault and the other body calls exist only on SOAPBody.
	 */
	private SOAPBody soapBody;
	private static Log log = LogFactory.getLog(EbxmlBodyImpl.class);

	/**
	 * Leaves env and both element fields null, so the add, get and has methods can only work after
	 * the two-argument constructor.
	 */
	public EbxmlBodyImpl() {

	}

	public EbxmlBodyImpl(SOAPEnvelope env, SOAPBody soapBody) throws SOAPException {
		super(env, soapBody);
		this.soapBody = soapBody;
	}

	/**
	 * Appends a new Manifest on every call without checking for an existing one, so two calls give
	 * two Manifests and getManifest then returns the first.
	 */
	public Manifest addManifest() throws SOAPException {
		Name bodyName = env.createName("Manifest", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPBodyElement sb = soapBody.addBodyElement(bodyName);
		ManifestImpl manifest = new ManifestImpl(env, sb);
		manifest.setVersion("2.0");
		return manifest;
	}

	/**
	 * When no eb:Manifest child exists, getFirstChildElement returns null and the returned wrapper
	 * holds null, so ask hasManifest first.
	 */
	public Manifest getManifest() throws SOAPException {
		SOAPElement se = getFirstChildElement("Manifest");
		return new ManifestImpl(env, (SOAPBodyElement)se);
	}

	/**
	 * hasElement compares local names only, so a Manifest in another namespace makes this true
	 * while getManifest, which looks only in the eb namespace, would wrap null.
	 */
	public boolean hasManifest() throws SOAPException {
		if (hasElement("Manifest")) {
			return true;
		}

		return false;
	}

	/**
	 * Like addManifest, this adds a new block on each call with no duplicate check.
	 */
	public StatusRequest addStatusRequest() throws SOAPException {
		Name bodyName = env.createName("StatusRequest", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPBodyElement sb = soapBody.addBodyElement(bodyName);
		StatusRequestImpl statusRequest = new StatusRequestImpl(env, sb);
		statusRequest.setVersion("2.0");
		return statusRequest;
	}

	public StatusRequest getStatusRequest() throws SOAPException {
		SOAPElement se = getFirstChildElement("StatusRequest");
		return new StatusRequestImpl(env, (SOAPBodyElement)se);
	}

	public boolean hasStatusRequest() throws SOAPException {
		if (hasElement("StatusRequest")) {
			return true;
		}
		return false;
	}

	public StatusResponse addStatusResponse() throws SOAPException {
		Name bodyName = env.createName("StatusResponse", "eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPBodyElement sb = soapBody.addBodyElement(bodyName);
		StatusResponseImpl statusResponse = new StatusResponseImpl(env, sb);
		statusResponse.setVersion("2.0");
		return statusResponse;
	}

	public StatusResponse getStatusResponse() throws SOAPException {
		SOAPElement se = getFirstChildElement("StatusResponse");
		return new StatusResponseImpl(env, (SOAPBodyElement)se);
	}

	public boolean hasStatusResponse() throws SOAPException {
		if (hasElement("StatusResponse")) {
			return true;
		}
		return false;
	}
	
	/**
	 * The fault is added to the same body that holds any ebXML blocks already added through this
	 * wrapper.
	 */
	public SOAPFault addFault() throws SOAPException {
		return soapBody.addFault();
	}

	public boolean hasFault() {
		return soapBody.hasFault();
	}

	public SOAPFault getFault() {
		return soapBody.getFault();
	}

	public SOAPBodyElement addBodyElement(Name name) throws SOAPException {
		return soapBody.addBodyElement(name);
	}

	// Methods of the newer SAAJ API: passed to soapBody
	public Document extractContentAsDocument() throws SOAPException { return soapBody.extractContentAsDocument(); }
	public SOAPBodyElement addBodyElement(QName qname) throws SOAPException { return soapBody.addBodyElement(qname); }
	public SOAPBodyElement addDocument(Document document) throws SOAPException { return soapBody.addDocument(document); }
	public SOAPFault addFault(Name faultCode, String faultString, Locale locale) throws SOAPException { return soapBody.addFault(faultCode, faultString, locale); }
	public SOAPFault addFault(Name faultCode, String faultString) throws SOAPException { return soapBody.addFault(faultCode, faultString); }
	public SOAPFault addFault(QName faultCode, String faultString, Locale locale) throws SOAPException { return soapBody.addFault(faultCode, faultString, locale); }
	public SOAPFault addFault(QName faultCode, String faultString) throws SOAPException { return soapBody.addFault(faultCode, faultString); }
}
