/*
 * Wraps the Acknowledgment SOAP header element. Each add method creates a named ebXML child
 * through addUniqueEbxmlChildElement, and each get method fetches the first child of that name.
 * Both wrap the result in the matching typed class, built on the same envelope. Reference is the
 * exception: it is handled as a raw SOAPElement with no wrapper. The constructor tags the element
 * with the id Acknowledgment.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeaderElement;

import org.dalbetec.ebmsh.message.packaging.Acknowledgment;
import org.dalbetec.ebmsh.message.packaging.From;
import org.dalbetec.ebmsh.message.packaging.RefToMessageId;
import org.dalbetec.ebmsh.message.packaging.Timestamp;

public class AcknowledgmentImpl extends EbxmlHeaderElementImpl implements Acknowledgment {

    public AcknowledgmentImpl() {

    }

    public AcknowledgmentImpl(SOAPEnvelope env, SOAPHeaderElement soapHeaderElement) throws SOAPException {
        super(env, soapHeaderElement);
        setId("Acknowledgment");
    }

    public Timestamp addTimestamp() throws SOAPException {
        // Passing env lets the wrapper build its qualified names from the same envelope as this
        // element.
        SOAPElement soe = addUniqueEbxmlChildElement("Timestamp");
        return new TimestampImpl(env, soe);
    }

    public Timestamp getTimestamp() throws SOAPException {
        SOAPElement soe = getFirstChildElement("Timestamp");
        return new TimestampImpl(env, soe);
    }

    public RefToMessageId addRefToMessageId() throws SOAPException {
        SOAPElement soe = addUniqueEbxmlChildElement("RefToMessageId");
        return new RefToMessageIdImpl(env, soe);
    }

    public RefToMessageId getRefToMessageId() throws SOAPException {
        SOAPElement soe = getFirstChildElement("RefToMessageId");
        return new RefToMessageIdImpl(env, soe);
    }

    public From addFrom() throws SOAPException {
        SOAPElement soe = addUniqueEbxmlChildElement("From");
        return new FromImpl(env, soe);
    }

    public From getFrom() throws SOAPException {
        SOAPElement soe = getFirstChildElement("From");
        return new FromImpl(env, soe);
    }

    /**
     * Returned unwrapped, so callers work on the Reference element with plain SAAJ calls.
     */
    public SOAPElement addReference() throws SOAPException {
        return addUniqueEbxmlChildElement("Reference");
    }

    public SOAPElement getReference() throws SOAPException {
        return getFirstChildElement("Reference");
    }

}
