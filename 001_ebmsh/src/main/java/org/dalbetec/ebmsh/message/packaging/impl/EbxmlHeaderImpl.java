/*
 * Wraps a SAAJ SOAP header to add, find and test for the ebXML header blocks MessageHeader,
 * ErrorList, SyncReply, Acknowledgment, AckRequested and MessageOrder. Each add method creates an
 * eb-prefixed block, wraps it in its Impl class, then stamps version and mustUnderstand. Each get
 * method wraps the first eb child with that local name, or wraps null when there is none, and each
 * has method matches by local name. Most blocks are created with addHeaderElement, which allows
 * duplicates. AckRequested and MessageOrder go through addUniqueEbxmlChildElement, which refuses a
 * second copy.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.util.Iterator;
import java.util.Random;

import javax.xml.namespace.QName;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.AckRequested;
import org.dalbetec.ebmsh.message.packaging.Acknowledgment;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.ErrorList;
import org.dalbetec.ebmsh.message.packaging.MessageHeader;
import org.dalbetec.ebmsh.message.packaging.MessageOrder;
import org.dalbetec.ebmsh.message.packaging.SyncReply;

public class EbxmlHeaderImpl extends EbxmlElementImpl implements EbxmlHeader {
	/**
	 * The same node as the inherited soapElement, kept as SOAPHeader for addHeaderElement and the
	 * examine and extract calls.
	 */
	protected SOAPHeader soapHeader = null;

	public EbxmlHeaderImpl() {

	}//end constructor

	public EbxmlHeaderImpl(SOAPEnvelope env, SOAPHeader soapHeader) throws SOAPException {
		super(env, soapHeader);
		this.soapHeader = soapHeader;
	}//end constructor

	/**
	 * After the attributes, the seven child add calls build the required children in the order
	 * From, To, CPAId, ConversationId, Service, Action and MessageData, which callers then fill
	 * in. A second call adds a second MessageHeader block.
	 */
	public MessageHeader addMessageHeader() throws SOAPException {
		Name	hdrName = env.createName("MessageHeader","eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPHeaderElement she = soapHeader.addHeaderElement(hdrName);
		MessageHeaderImpl messageHeader= new MessageHeaderImpl(env,she);
		messageHeader.setVersion("2.0");
		messageHeader.setMustUnderstand(true);
		messageHeader.addFrom();
		messageHeader.addTo();
		messageHeader.addCPAId();
		messageHeader.addConversationId();
		messageHeader.addService();
		messageHeader.addAction();
		messageHeader.addMessageData();
		return messageHeader;
	}//end method

	public MessageHeader getMessageHeader() throws SOAPException {
		SOAPElement soe = getFirstChildElement("MessageHeader");
		// The cast assumes the found child is a header element. When none exists, the wrapper
		// holds null, so check hasMessageHeader first.
		return new MessageHeaderImpl(env, (SOAPHeaderElement)soe);
	}//end method

	public boolean hasMessageHeader() throws SOAPException {
		if (hasElement("MessageHeader")) {
			return true;
		}//end if

		return false;
	} //end method

	public ErrorList addErrorList() throws SOAPException {
		Name	hdrName = env.createName("ErrorList","eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPHeaderElement she = soapHeader.addHeaderElement(hdrName);
		ErrorListImpl errList = new ErrorListImpl(env, she);

		errList.setVersion("2.0");
		errList.setMustUnderstand(true);

		return errList;
	} //end method

	public ErrorList getErrorList() throws SOAPException {
		SOAPElement se = getFirstChildElement("ErrorList");
		return new ErrorListImpl(env, (SOAPHeaderElement)se);
	} //end method

	public SyncReply addSyncReply() throws SOAPException {
		Name	hdrName = env.createName("SyncReply","eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPHeaderElement she = soapHeader.addHeaderElement(hdrName);
		SyncReplyImpl sync = new SyncReplyImpl(env, she);

		// A fresh Random per call. nextLong can be negative, so the id string may begin with a
		// minus sign, and distinct ids are likely but not guaranteed.
		Random r = new Random();
		sync.setId(String.valueOf(r.nextLong()));
		sync.setVersion("2.0");
		sync.setMustUnderstand(true);
		// The SOAP 1.1 next actor URI targets this block at the next node that receives the
		// message.
		sync.setActor("http://schemas.xmlsoap.org/soap/actor/next");

		return sync;
	} //end method

	public SyncReply getSyncReply() throws SOAPException {
		SOAPElement se = getFirstChildElement("SyncReply");
		return new SyncReplyImpl(env, (SOAPHeaderElement)se);
	} //end method

	public boolean hasSyncReply() throws SOAPException {
		// Like the other has methods, this matches the local name in any namespace.
		return hasElement("SyncReply");
	} //end method

	public Acknowledgment addAcknowledgment() throws SOAPException {
		Name	hdrName = env.createName("Acknowledgment","eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
		SOAPHeaderElement she = soapHeader.addHeaderElement(hdrName);
		AcknowledgmentImpl ack = new AcknowledgmentImpl(env, she);

		ack.setVersion("2.0");
		ack.setMustUnderstand(true);

		return ack;
	}

	public Acknowledgment getAcknowledgment() throws SOAPException {
		SOAPElement se = getFirstChildElement("Acknowledgment");
		return new AcknowledgmentImpl(env, (SOAPHeaderElement)se);
	}

	public boolean hasAcknowledgment() throws SOAPException {
		if (hasElement("Acknowledgment")) {
			return true;
		}

		return false;
	}

	public boolean hasErrorList() throws SOAPException {
		if (hasElement("ErrorList")) {
			return true;
		}

		return false;
	}
	
	public AckRequested addAckRequested() throws SOAPException {
		// Throws SOAPException if an AckRequested child already exists. The cast relies on a child
		// added under the SOAP header being a SOAPHeaderElement.
		SOAPElement se = addUniqueEbxmlChildElement("AckRequested");
		AckRequestedImpl ack = new AckRequestedImpl(env, (SOAPHeaderElement)se);
		ack.setVersion("2.0");
		ack.setMustUnderstand(true);
		return ack;
	}

	public AckRequested getAckRequested() throws SOAPException {
		SOAPElement se = getFirstChildElement("AckRequested");
		return new AckRequestedImpl(env, (SOAPHeaderElement)se);
	}

	public boolean hasAckRequested() throws SOAPException {
		if (hasElement("AckRequested")) {
			return true;
		}

		return false;
	}
	
	public MessageOrder addMessageOrder() throws SOAPException {
		// The same duplicate rule and cast apply as in addAckRequested, so only one MessageOrder
		// can be added through this method.
		SOAPElement se = addUniqueEbxmlChildElement("MessageOrder");
		MessageOrderImpl order = new MessageOrderImpl(env, (SOAPHeaderElement)se);
		order.setVersion("2.0");
		order.setMustUnderstand(true);
		
		return order;
	}
	
	public MessageOrder getMessageOrder() throws SOAPException {
		SOAPElement se = getFirstChildElement("MessageOrder");
		return new MessageOrderImpl(env, (SOAPHeaderElement)se);
	}

	public boolean hasMessageOrder() throws SOAPException {
		if (hasElement("MessageOrder")) {
			return true;
		}

		return false;
	}
	
	public SOAPHeaderElement addHeaderElement(Name name) throws SOAPException {
		return soapHeader.addHeaderElement(name);
	}
	
	/**
	 * Examining leaves the matching blocks in the header. The extract variant below removes them
	 * as it returns them.
	 */
	public Iterator examineHeaderElements(String actorUri) {
		return soapHeader.examineHeaderElements(actorUri);
	}
	
	public Iterator extractHeaderElements(String actorUri) {
		return soapHeader.extractHeaderElements(actorUri);
	}

	// Methods of the newer SAAJ API: passed to soapHeader
	public Iterator examineAllHeaderElements() { return soapHeader.examineAllHeaderElements(); }
	public Iterator examineMustUnderstandHeaderElements(String actor) { return soapHeader.examineMustUnderstandHeaderElements(actor); }
	public Iterator extractAllHeaderElements() { return soapHeader.extractAllHeaderElements(); }
	public SOAPHeaderElement addHeaderElement(QName qname) throws SOAPException { return soapHeader.addHeaderElement(qname); }
	public SOAPHeaderElement addNotUnderstoodHeaderElement(QName qname) throws SOAPException { return soapHeader.addNotUnderstoodHeaderElement(qname); }
	public SOAPHeaderElement addUpgradeHeaderElement(Iterator supportedSOAPURIs) throws SOAPException { return soapHeader.addUpgradeHeaderElement(supportedSOAPURIs); }
	public SOAPHeaderElement addUpgradeHeaderElement(String[] supportedSoapUris) throws SOAPException { return soapHeader.addUpgradeHeaderElement(supportedSoapUris); }
	public SOAPHeaderElement addUpgradeHeaderElement(String supportedSoapUri) throws SOAPException { return soapHeader.addUpgradeHeaderElement(supportedSoapUri); }
}
