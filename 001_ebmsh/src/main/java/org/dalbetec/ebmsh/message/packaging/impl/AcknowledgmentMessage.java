/*
 * Builds and reads an ebXML acknowledgment message. setAcknowledgment adds an Acknowledgment to
 * the ebXML header and fills its Timestamp, RefToMessageId and From children from three strings.
 * getAcknowledgment reads it back from the same header.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.Acknowledgment;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.ebmsh.message.packaging.From;
import org.dalbetec.ebmsh.message.packaging.RefToMessageId;
import org.dalbetec.ebmsh.message.packaging.Timestamp;
import org.dalbetec.util.log.LogUtil;

public class AcknowledgmentMessage extends EbxmlMessageImpl {
    private static Log log = LogFactory.getLog(AcknowledgmentMessage.class);

    public AcknowledgmentMessage(SOAPMessage message, EbxmlMessageFactory factory) throws SOAPException {
        super(message, factory);
    }

    public void setAcknowledgment(String refToMessageId, String from, String timestamp) throws SOAPException {

        try {
            EbxmlHeader ebh = getEbxmlHeader();
            // A missing MessageHeader is only logged and the acknowledgment is still added, so
            // callers should set up the header first.
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            Acknowledgment ack = ebh.addAcknowledgment();

            Timestamp time = ack.addTimestamp();
            time.setValue(timestamp);

            RefToMessageId ref = ack.addRefToMessageId();
            ref.setValue(refToMessageId);

            From fr = ack.addFrom();
            PartyIdImpl partyId = (PartyIdImpl) fr.addPartyId();
            // The sender is recorded as a single PartyId of DUNS type that holds the from string.
            partyId.setType("urn:oasis:names:tc:ebxml-cppa:partyid-type:duns");
            partyId.setValue(from);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

    }

    public Acknowledgment getAcknowledgment() throws SOAPException {
        EbxmlHeader ebh = getEbxmlHeader();
        return ebh.getAcknowledgment();
    }

}
