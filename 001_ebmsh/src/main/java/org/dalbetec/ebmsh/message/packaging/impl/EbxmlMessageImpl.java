/*
 * Wraps a SAAJ SOAPMessage as an ebXML message. Attachment, MIME, serialization and SAAJ calls go
 * straight to the wrapped message, while the ebXML-specific methods reach into its envelope.
 * getEbxmlHeader and getEbxmlBody build a new EbxmlHeaderImpl or EbxmlBodyImpl over the envelope's
 * current header or body on each call, and the MessageHeader getters and setters all go through
 * one of those views. A payload is added as an attachment part whose content id is also written as
 * a cid: reference in the body's Manifest; it can be read back by content id or by 1-based
 * position. Setters expect initMessageHeader to have created the MessageHeader first, and
 * initNameSpace puts the prefixes and schema locations on the envelope, header and body. Many
 * failures are logged at fatal level and become a null result or a silent return instead of an
 * exception.
 */
package org.dalbetec.ebmsh.message.packaging.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.activation.DataHandler;
import javax.xml.soap.AttachmentPart;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlBody;
import org.dalbetec.ebmsh.message.packaging.EbxmlElement;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.ebmsh.message.packaging.Manifest;
import org.dalbetec.ebmsh.message.packaging.MessageData;
import org.dalbetec.ebmsh.message.packaging.MessageHeader;
import org.dalbetec.ebmsh.message.packaging.PartyId;
import org.dalbetec.ebmsh.message.packaging.Reference;
import org.dalbetec.ebmsh.message.packaging.Schema;
import org.dalbetec.ebmsh.message.security.SecurityUtils;
import org.dalbetec.util.log.LogUtil;

/**
 * ebXML 메시지 패키징을 구현하는 클래스
 */
public class EbxmlMessageImpl extends EbxmlMessage {
    /**
     * Shared by all instances. Each catch block in this class writes its exception here at fatal
     * level as a full stack trace.
     */
    private static Log log = LogFactory.getLog(EbxmlMessageImpl.class);

    /**
     * Kept only so getMessageFactory can return it. Nothing else in this class reads it.
     */
    private EbxmlMessageFactory messageFactory = null;
    /**
     * The wrapped message, which holds all SOAP, MIME and attachment state. Only the two-argument
     * constructor sets it, and the delegating methods dereference it without a null check.
     */
    private SOAPMessage message = null;

    /**
     * Leaves message null, so the methods that pass calls to it or read its envelope cannot be
     * used on an instance built this way.
     */
    public EbxmlMessageImpl() {
        super();
    }

    /**
     * Neither argument is checked. The field refers to the caller's SOAPMessage itself, so edits
     * made through this class show in that object and the other way round.
     */
    public EbxmlMessageImpl(SOAPMessage message, EbxmlMessageFactory factory) throws SOAPException {
        super();
        this.message = message;
        this.messageFactory = factory;
    }

    /**
     * Content descriptions are not stored: this getter always returns null and the setter below
     * discards its argument.
     */
    public String getContentDescription() {
        return null;
    }

    public void setContentDescription(String contentDescription) {
    }

    public SOAPPart getSOAPPart() {
        return message.getSOAPPart();
    }

    public void removeAllAttachments() {
        message.removeAllAttachments();
    }

    public int countAttachments() {
        return message.countAttachments();
    }

    public Iterator getAttachments() {
        return message.getAttachments();
    }

    public Iterator getAttachments(MimeHeaders headers) {
        return message.getAttachments(headers);
    }

    public void addAttachmentPart(AttachmentPart attachmentPart) {
        message.addAttachmentPart(attachmentPart);
    }

    /**
     * header안에 payload가 포함되지 않고 attachment part로 들어갈때 addRef을 하고 attachment part을 만든다.
     * 
     * @param dh
     * @param contentid
     */
    public void addPayload(DataHandler dh, String contentid) {
        // The part is built from the DataHandler first, but it joins the message only at the end
        // of the try block, after the Manifest Reference exists.
        AttachmentPart attachment = message.createAttachmentPart(dh);
        // The MIME Content-Id is wrapped in angle brackets, while the Manifest reference uses the
        // bare id after a cid: scheme. For example, contentid inv1 gives Content-Id <inv1> and
        // href cid:inv1.
        String cid4mime = new StringBuilder("<").append(contentid).append(">").toString();
        attachment.setContentId(cid4mime);
        // The type is fixed as text/xml whatever the DataHandler reports, and getPayloadAsString
        // later compares against exactly this string.
        attachment.setContentType("text/xml");
        try {
            EbxmlBody eb = getEbxmlBody();
            Manifest mf = null;
            // The first payload creates the Manifest and later payloads reuse it, so each call
            // appends one Reference to the same Manifest.
            if (!eb.hasManifest()) {
                mf = eb.addManifest();
            } else {
                mf = eb.getManifest();
            }
            Reference rf = mf.addReference();
            rf.setXlinkRef(new StringBuilder("cid:").append(contentid).toString());
            // Added last, so a SOAPException from the body or Manifest steps leaves the message
            // without the attachment. The exception is only logged and the caller gets no signal.
            addAttachmentPart(attachment);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    public void addPayload(DataHandler dh, String contentid, String role) {
        // Same steps as the two-argument overload, plus the role passed to setXlinkRole on the new
        // Reference.
        AttachmentPart attachment = message.createAttachmentPart(dh);
        String cid4mime = new StringBuilder("<").append(contentid).append(">").toString();
        attachment.setContentId(cid4mime);
        attachment.setContentType("text/xml");
        try {
            EbxmlBody eb = getEbxmlBody();
            Manifest mf = null;
            if (!eb.hasManifest()) {
                mf = eb.addManifest();
            } else {
                mf = eb.getManifest();
            }
            Reference rf = mf.addReference();
            rf.setXlinkRef(new StringBuilder("cid:").append(contentid).toString());
            // Applied to the Reference just created, so it affects only this payload's Manifest
            // entry.
            rf.setXlinkRole(role);
            addAttachmentPart(attachment);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

    }

    public void addPayload(DataHandler dh, String contentid, String role, String schema) {
        // Same steps as the role overload, plus a Schema child under the new Reference whose
        // location is the given schema string.
        AttachmentPart attachment = message.createAttachmentPart(dh);
        String cid4mime = new StringBuilder("<").append(contentid).append(">").toString();
        attachment.setContentId(cid4mime);
        attachment.setContentType("text/xml");
        try {
            EbxmlBody eb = getEbxmlBody();
            Manifest mf = null;
            if (!eb.hasManifest()) {
                mf = eb.addManifest();
            } else {
                mf = eb.getManifest();
            }
            Reference rf = mf.addReference();
            rf.setXlinkRef(new StringBuilder("cid:").append(contentid).toString());
            rf.setXlinkRole(role);
            Schema sm = rf.addSchema();
            sm.setSchemaLocation(schema);
            addAttachmentPart(attachment);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * 입력 contentId를 가진 Part의 Payload를 반환한다.
     * 
     * @param contentId
     * @return
     */
    public DataHandler getPayload(String contentId) {

        /**
         * 임의의 Part에서 가져와야한다. 그리고 가져온 Part에서 Payload를 빼와야한다.
         */
        DataHandler dh = null;
        // Scans every attachment and does not stop at a match. When several parts share the id,
        // the last one wins; when none match, the result is null.
        Iterator itAttachment = getAttachments();
        while (itAttachment.hasNext()) {
            try {
                AttachmentPart apart = (AttachmentPart) itAttachment.next();
                String cid = apart.getContentId();
                // When the stored id begins with <, the first and last characters are cut, so
                // <inv1> compares as inv1 and matches ids added by addPayload. Ids stored without
                // brackets, as addPayloadforKorBit stores them, are compared as they are.
                if (cid.startsWith("<")) {
                    cid = cid.substring(1, cid.length() - 1);
                }
                if (cid.equals(contentId)) {
                    log.info(new StringBuilder("compare ").append(cid).append(" == ").append(contentId)
                            .toString());
                    dh = apart.getDataHandler();
                }
            } catch (Exception e) {
                // A part with no content id makes startsWith throw. That exception is logged here
                // and the loop goes on to the next part.
                log.fatal(LogUtil.stackTraceToString(e));
            }
        }
        return dh;
    }

    public DataHandler getPayload(int index) {
        // The counter is incremented before the comparison, so positions are 1-based: index 1 is
        // the first attachment, and 0, a negative number or a value past the count gives null.
        int i_index = 0;
        DataHandler dh = null;
        Iterator itAttachment = getAttachments();
        // Like the id lookup, the loop visits every remaining part even after the match.
        while (itAttachment.hasNext()) {
            i_index++;
            try {
                AttachmentPart apart = (AttachmentPart) itAttachment.next();
                String cid = apart.getContentId();
                if (cid.startsWith("<")) {
                    cid = cid.substring(1, cid.length() - 1);
                }
                if (index == i_index) {
                    dh = apart.getDataHandler();
                }
            } catch (Exception e) {
                log.fatal(LogUtil.stackTraceToString(e));
            }
        }
        return dh;
    }

    public String getPayloadAsString(int index) {
        int i_index = 0;
        String payload = null;
        // Uses the same 1-based position as getPayload(int): index 2 reads the second attachment.
        Iterator itAttachment = getAttachments();
        while (itAttachment.hasNext()) {
            i_index++;
            try {
                AttachmentPart apart = (AttachmentPart) itAttachment.next();
                String cid = apart.getContentId();
                if (cid.startsWith("<")) {
                    cid = cid.substring(1, cid.length() - 1);
                }
                if (index == i_index) {
                    DataHandler dh = apart.getDataHandler();
                    // getContent can throw IOException; the catch below logs it and the result
                    // stays null.
                    Object o = dh.getContent();
                    log.info(new StringBuilder().append("첨부 문서의 type 은 ").append(dh.getContentType())
                            .append(" 입니다 ").toString());

                    // Needs the content type to equal text/xml exactly and the content object to
                    // be a String. A type with parameters, such as text/xml; charset=UTF-8, or
                    // non-String content leaves the result null with only an info log.
                    if ((dh.getContentType().equals("text/xml")) && (o instanceof String)) {
                        payload = (String) o;
                        log.info("xml 형태의 첨부문서를 가지고 옵니다.");
                    } else {
                        log.info("문서의 형태가 xml이 아니어서 가져올수 없습니다. ");
                    }
                }
            } catch (Exception e) {
                log.fatal(LogUtil.stackTraceToString(e));
            }
        }
        return payload;
    }

    public void addPayloadforKorBit(DataHandler dh, String contentid) {
        // Unlike addPayload, stores the content id exactly as given, sets no content type and adds
        // no Manifest Reference, so this payload is not listed in the body.
        AttachmentPart attachment = message.createAttachmentPart(dh);
        attachment.setContentId(contentid);
        addAttachmentPart(attachment);
    }

    public AttachmentPart createAttachmentPart() {
        return message.createAttachmentPart();
    }

    public MimeHeaders getMimeHeaders() {
        return this.message.getMimeHeaders();
    }

    public void saveChanges() throws SOAPException {
        message.saveChanges();

    }

    public boolean saveRequired() {
        return message.saveRequired();
    }

    public void writeTo(OutputStream out) throws SOAPException, IOException {
        // Serialization is left entirely to the wrapped message. toString, getMsgAsString and
        // getMsgAsBytes all go through this method.
        message.writeTo(out);
    }

    /**
     * @return String형태의 전체 메시지를 보여준다.
     */
    public String toString() {
        try {
            // Decodes the serialized bytes with the platform default charset. Any failure is
            // logged and null is returned instead of an exception.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            this.writeTo(bo);
            bo.flush();
            return new String(bo.toByteArray());
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
            return null;
        }
    }

    public EbxmlMessageFactory getMessageFactory() throws SOAPException {
        return messageFactory;
    }

    public EbxmlHeader getEbxmlHeader() throws SOAPException {
        // Builds a new EbxmlHeaderImpl from the envelope and its current SOAP header on every
        // call. Nothing is cached, so each getter and setter below reads the envelope again.
        SOAPPart sp = getSOAPPart();
        SOAPEnvelope envelope = sp.getEnvelope();
        SOAPHeader sh = envelope.getHeader();
        return new EbxmlHeaderImpl(envelope, sh);
    }

    public EbxmlBody getEbxmlBody() throws SOAPException {
        // Like getEbxmlHeader, wraps the envelope's current body on each call. The addPayload
        // overloads reach the Manifest through this.
        SOAPPart sp = getSOAPPart();
        SOAPEnvelope envelope = sp.getEnvelope();
        SOAPBody sb = envelope.getBody();
        return new EbxmlBodyImpl(envelope, sb);
    }

    /*
     * MessageHeader의 값들을 가져오고 설정한다. 노드1개의 경우는 해당노드에 getter/setter을 만들었지만 복수의 노드(partyId,
     * manifest의 reference/schema)는 노드 자체에 getter/setter을 만들었다.
     */
    /**
     * @return MessageHeader/MessageData/MessageId
     */
    public String getMessageId() {
        String msgId = null;
        try {
            // Walks MessageHeader, then MessageData, then MessageId. Only SOAPException is caught,
            // so any other exception raised along the chain reaches the caller.
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            msgId = mh.getMessageData().getMessageId().getValue();

        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
        return msgId;
    }

    /**
     * @return MessageHeader/MessageData/TimeStamp
     */
    public String getTimestamp() {
        String timestamp = null;
        try {
            // Unlike getMessageId, catches every Exception, so a failure anywhere in the chain is
            // logged and null is returned.
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            timestamp = mh.getMessageData().getTimestamp().getValue();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
        return timestamp;
    }

    /**
     * @return MessageHeader/MessageData/TimeToLive
     */
    public String getTimeToLive() {
        String timeToLive = null;
        try {
            // Same broad catch as getTimestamp: a missing element anywhere on the path gives null
            // rather than an exception.
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            timeToLive = mh.getMessageData().getTimeToLive().getValue();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
        return timeToLive;
    }

    /**
     * @return MesageHeader/CPAId
     */
    public String getCPAId() {
        String cpaId = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            cpaId = mh.getCPAId().getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return cpaId;
    }

    /**
     * getFrom()의 값이 1인 partyId일때만 가져올때 사용한다.
     * 
     * @return MessageHeader/From/PartyId
     */
    public String getFrom() {
        String from = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            // Only the first PartyId under From is read. If there is none, or it is not a
            // PartyIdImpl, the general catch logs the exception and null is returned.
            Iterator partyids = mh.getFrom().getPartyIds();
            PartyIdImpl pid = (PartyIdImpl) partyids.next();
            from = pid.getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
        return from;
    }

    /**
     * getTo()의 값이 1인 partyId일때만 가져올때 사용한다.
     * 
     * @return MessageHeader/To/PartyId
     */
    public String getTo() {
        String to = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            Iterator partyids = mh.getTo().getPartyIds();
            // Only the first PartyId is read. Any further PartyIds under To are ignored. If there
            // is none, next() throws, the exception is logged and null is returned.
            PartyIdImpl pid = (PartyIdImpl) partyids.next();
            to = pid.getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return to;
    }

    /**
     * @return MessageHeader/ConversationId
     */
    public String getConversationId() {
        String convId = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            // Read directly under MessageHeader, not under MessageData. Only SOAPException is
            // caught here.
            convId = mh.getConversationId().getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return convId;
    }

    /**
     * @return MessageHeader/Service
     */
    public String getService() {
        String service = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            service = mh.getService().getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return service;
    }

    /**
     * @return MessageHeader/Action
     */
    public String getAction() {
        String action = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            action = mh.getAction().getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return action;
    }

    /**
     * @return MessageHeader/RefToMessageId
     */
    public String getRefToMessageId() {
        String refToMessageId = null;
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            MessageHeader mh = ebh.getMessageHeader();
            // RefToMessageId sits under MessageData, as MessageId does. Only SOAPException is
            // caught, so other runtime errors from the chain reach the caller.
            refToMessageId = mh.getMessageData().getRefToMessageId().getValue();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }

        return refToMessageId;
    }

    /**
     * @param messageId
     *            MessageHeader/MessageData/MessageId 에 설정할 값.
     */
    public void setMessageId(String messageId) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();

            // The check only logs a hint and does not return. Calling a setter before
            // initMessageHeader therefore depends on what getMessageHeader gives for a missing
            // header.
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            MessageData md = mh.getMessageData();
            // Overwrites the value of the existing MessageId element and does not add a new one.
            md.getMessageId().setValue(messageId);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param timestamp
     *            MessageHeader/MessageData/TimeStamp 에 설정할 값.
     */
    public void setTimestamp(String timestamp) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            MessageData md = mh.getMessageData();
            // Stores the string as given. This class does no format check, and validateTimestamp
            // accepts anything.
            md.getTimestamp().setValue(timestamp);

        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param conversationId
     *            MessageHeader/ConversationId 에 설정할 값.
     */
    public void setConversationId(String conversationId) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            mh.getConversationId().setValue(conversationId);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param cpaId
     *            MessageHeader/CPAId 에 설정할 값.
     */
    public void setCPAId(String cpaId) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            mh.getCPAId().setValue(cpaId);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * getFrom()으로 partyId가 1개인 경우 사용한다.
     * 
     * @param from
     *            MessageHeader/From/PartyId 에 설정할 값.
     */
    public void setFrom(String from) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            // The line below overwrites the first existing PartyId under From. Per the Iterator
            // contract, next() throws NoSuchElementException when there is none, and that escapes
            // to the caller because only SOAPException is caught.
            MessageHeader mh = ebh.getMessageHeader();

            ((EbxmlElement) mh.getFrom().getPartyIds().next()).setValue(from);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param partyId
     *            MessageHeader/From/PartyId Element 에 설정할 값
     * @param type
     *            MessageHeader/From/PartyId Element 의 @type Attribute 설정할 값
     */
    public void setFrom(String partyId, String type) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            // Appends a new PartyId on every call. Calling this twice leaves two PartyIds under
            // From, and getFrom still returns only the first.
            PartyId pid = mh.getFrom().addPartyId();
            pid.setType(type);
            pid.setValue(partyId);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * getTo()로 partyId가 1개인 경우 사용한다.
     * 
     * @param to
     *            MessageHeader/To/PartyId 에 설정될 값
     */
    public void setTo(String to) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            // Like setFrom(String), overwrites the first existing PartyId under To, and an empty
            // To lets the iterator's exception reach the caller.
            MessageHeader mh = ebh.getMessageHeader();
            ((EbxmlElement) mh.getTo().getPartyIds().next()).setValue(to);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param toPartyId
     *            MessageHeader/To/PartyId Element 의 값
     * @param type
     *            MessageHeader/To/PartyId Element 의 @type Attribute 에 설정될 값
     */
    public void setTo(String toPartyId, String type) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            // Adds another PartyId on each call, so repeated calls pile up entries under To while
            // getTo reads only the first.
            PartyId pid = mh.getTo().addPartyId();
            pid.setType(type);
            pid.setValue(toPartyId);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param service
     *            MessageHeader/Service Element 의 Element의 값
     * @param type
     *            MessageHeader/Service Element 의 @type Attribute 설정
     */
    public void setService(String service, String type) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            // getService is called twice, once for the value and once for the type attribute, both
            // through the MessageHeader fetched above.
            mh.getService().setValue(service);
            mh.getService().setType(type);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param service
     *            MessageHeader/Service/Element 의 값
     */
    public void setService(String service) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            // Sets only the value, with no type argument, unlike the two-argument form.
            mh.getService().setValue(service);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    /**
     * @param action
     *            MessageHeader/Action Element 의 값
     */
    public void setAction(String action) {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            if (!ebh.hasMessageHeader()) {
                log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
            }
            MessageHeader mh = ebh.getMessageHeader();
            mh.getAction().setValue(action);
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    public void initMessageHeader() {
        try {
            EbxmlHeader ebh = getEbxmlHeader();
            // Creates the MessageHeader element the set methods expect, so call it before any of
            // them.
            ebh.addMessageHeader();
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    public void initNameSpace() {
        try {
            SOAPPart sp = message.getSOAPPart();
            SOAPEnvelope env = sp.getEnvelope();
            SOAPBody body;
            SOAPHeader header;

            // Declares the xlink, xsi and soap-env prefixes on the envelope. They serve the xlink
            // attributes on Manifest References and the xsi:schemaLocation attributes added below.
            env.addNamespaceDeclaration("xlink", "http://www.w3.org/1999/xlink");
            env.addNamespaceDeclaration("xsi", "http://www.w3.org/2001/XMLSchema-instance");
            env.addNamespaceDeclaration("soap-env", "http://schemas.xmlsoap.org/soap/envelope/");

            // Envelope handling
            Name name = env.createName("schemaLocation", "xsi", "http://www.w3.org/2001/XMLSchema-instance");
            // A schemaLocation value is a namespace, a space, then the schema location. For the
            // envelope these are the SOAP envelope namespace and the ebXML envelope schema.
            env.addAttribute(name, "http://schemas.xmlsoap.org/soap/envelope/ "
                    + "http://www.oasis-open.org/committees/"
                    + "ebxml-msg/schema/envelope.xsd");

            // Header handling
            header = env.getHeader();
            // The eb prefix is declared on the header here and again on the body below, so ebXML
            // elements added under either can use it.
            header.addNamespaceDeclaration("eb",
                    "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
            Name name2 = env.createName("schemaLocation", "xsi", "http://www.w3.org/2001/XMLSchema-instance");
            // In this pair the namespace and the location are the same URI, and the body gets the
            // identical value below.
            header.addAttribute(name2, "http://www.oasis-open.org/committees/"
                    + "ebxml-msg/schema/msg-header-2_0.xsd "
                    + "http://www.oasis-open.org/committees/"
                    + "ebxml-msg/schema/msg-header-2_0.xsd");

            // Body handling
            body = env.getBody();
            Name name3 = env.createName("schemaLocation", "xsi", "http://www.w3.org/2001/XMLSchema-instance");
            body.addNamespaceDeclaration("eb",
                    "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd");
            body.addAttribute(name3, "http://www.oasis-open.org/committees/"
                    + "ebxml-msg/schema/msg-header-2_0.xsd "
                    + "http://www.oasis-open.org/committees/"
                    + "ebxml-msg/schema/msg-header-2_0.xsd");
        } catch (SOAPException e) {
            log.fatal(LogUtil.stackTraceToString(e));
        }
    }

    public boolean validateTimestamp() {
        // Performs no check, so every message passes whatever its timestamp holds.
        return true;
    }

    public String getMsgHeaderAsString() throws IOException, SOAPException {
        // Header bytes come from SecurityUtils.SOAPPartTOBytes applied to this message and are
        // decoded with the platform default charset.
        SecurityUtils sutil = new SecurityUtils();
        return new String(sutil.SOAPPartTOBytes(this));
    }

    public byte[] getMsgHeaderAsBytes() throws IOException, SOAPException {
        // Re-encodes with the default charset, so the result matches the SOAP part bytes only for
        // content that charset can round-trip.
        String msgHeader = getMsgHeaderAsString();
        if (msgHeader == null)
            return null;
        else
            return msgHeader.getBytes();
    }

    public String getMsgAsString() throws IOException, SOAPException {
        try {
            // Same serialization as toString. Despite the throws clause, failures are caught,
            // logged and returned as null.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            this.writeTo(bo);
            bo.flush();
            return new String(bo.toByteArray());
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
            return null;
        }
    }

    public byte[] getMsgAsBytes() throws IOException, SOAPException {
        try {
            // Returns the raw bytes from writeTo without any charset conversion, unlike
            // getMsgAsString.
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            this.writeTo(bo);
            bo.flush();
            return bo.toByteArray();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
            return null;
        }
    }

    // Methods of the newer SAAJ API, and those whose default throws: passed to message
    public void removeAttachments(MimeHeaders headers) { message.removeAttachments(headers); }
    public AttachmentPart getAttachment(SOAPElement element) throws SOAPException { return message.getAttachment(element); }
    /**
     * Returns the plain SAAJ body from the wrapped message. getEbxmlBody wraps that same envelope
     * body in an EbxmlBodyImpl.
     */
    public SOAPBody getSOAPBody() throws SOAPException { return message.getSOAPBody(); }
    public SOAPHeader getSOAPHeader() throws SOAPException { return message.getSOAPHeader(); }
    public Object getProperty(String property) throws SOAPException { return message.getProperty(property); }
    public void setProperty(String property, Object value) throws SOAPException { message.setProperty(property, value); }
}
