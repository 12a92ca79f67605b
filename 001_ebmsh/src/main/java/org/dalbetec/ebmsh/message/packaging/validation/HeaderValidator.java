/*
 * Checks the MessageHeader of an incoming ebXML message against the CPA it names, and rejects it
 * with an EbmsEbxmlValidationException at the first rule that fails. validate runs the checks in a
 * fixed order. Each check reads header elements through EbxmlMessage, looks the CPA up again by
 * its id through a new CpaManagerFactory instance, and compares the header with the PartyInfo and
 * DeliveryChannel settings of the sending or receiving party. A SOAPException raised while reading
 * the header becomes an OtherXml validation error. The order matters because later checks
 * dereference the CPA and PartyInfo without null tests and rely on earlier checks to reject a
 * missing one.
 */
package org.dalbetec.ebmsh.message.packaging.validation;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.cpa.CanReceive;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.DeliveryChannel;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.message.packaging.EbxmlConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.From;
import org.dalbetec.ebmsh.message.packaging.To;
import org.dalbetec.ebmsh.message.packaging.MessageOrder;
import org.dalbetec.ebmsh.message.packaging.PartyId;
import org.dalbetec.ebmsh.message.packaging.SequenceNumber;
import org.dalbetec.ebmsh.message.packaging.Service;
import org.dalbetec.ebmsh.message.util.MessageUtil;
import org.dalbetec.util.log.LogUtil;

public class HeaderValidator {
    private static Log log = LogFactory.getLog(HeaderValidator.class);

    /**
     * Single shared instance created when the class loads. The class keeps no per-message fields,
     * so each call works only on the message it is given.
     */
    private static HeaderValidator instance = new HeaderValidator();

    /**
     * Private so that getInstance is the only way to obtain the validator.
     */
    private HeaderValidator() {
    }

    public static HeaderValidator getInstance() {
        return instance;
    }

    /**
     * Returns normally only if every check passes; the first failure propagates and skips the
     * rest. cpaValidation must stay first, because later checks call methods on the Cpa from
     * getCpa without testing it for null. The From and To checks must come before the action and
     * service checks, which fetch the To party's PartyInfo and use it directly.
     */
    public void validate(EbxmlMessage ebxmlMessage)
            throws EbmsEbxmlValidationException {

        // MessageHeader Level Validation
        log.info("Start MessageHeader validation.");
        cpaValidation(ebxmlMessage);
        fromValidation(ebxmlMessage);
        toValidation(ebxmlMessage);
        actionValidation(ebxmlMessage);
        syncValidation(ebxmlMessage);
        serviceValidation(ebxmlMessage);
        ackRequestedValidation(ebxmlMessage);
        messageOrderValidation(ebxmlMessage);
        duplicateEliminationValidation(ebxmlMessage);
    }
    
    /**
     * Rejects the message as ValueNotRecognized when the CPA manager returns null for the
     * message's CPAId; a null result is the only failure detected here.
     */
    private void cpaValidation(EbxmlMessage ebxmlMessage)
    		throws EbmsEbxmlValidationException {

	    log.info(" CPA validation.");
	
	    String cpaId = ebxmlMessage.getCPAId();
	    Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	
	    if (cpa == null) {
	
	        log.fatal(new StringBuilder("    [ Error ] - Cpa: ").append(
	                cpaId).append(" can't find from ebXML engine.").toString());
	
	        throw new EbmsEbxmlValidationException(
	                "ValueNotRecognized", "Error",
	                new StringBuilder(
	                        "Check your cpaid, there's no such kinds of cpa id.")
	                        .append(cpaId).toString(), "CPA Validation");
	    }
    }

	/**
	 * Requires at least one From PartyId, and requires each PartyId without a type attribute to
	 * parse as a URL. It then requires the CPA to hold a PartyInfo for the message's From string.
	 * For example, an untyped value like "party-a" has no protocol, so it fails isValidUrl and
	 * ends the check before the CPA lookup.
	 */
	private void fromValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" From element validation.");

	        From from = ebxmlMessage.getEbxmlHeader().getMessageHeader()
	                .getFrom();
	        Iterator iter = from.getPartyIds();
	
	        // An empty PartyId list is reported as Inconsistent rather than ValueNotRecognized.
	        if (!iter.hasNext()) {
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "From PartyId is null.", "From validation");
	        }
	
	        while (iter.hasNext()) {
	            PartyId partyId = (PartyId) iter.next();
	            String type = partyId.getType();
	            String value = partyId.getValue();
	
	            log.info(new StringBuilder("  PartyId type: ").append(type)
	                    .append("\tvalue: ").append(value).toString());
	
	            // Typed PartyIds are accepted as they stand; only untyped ones must be URLs.
	            if (type == null) {
	                log.info("   PartyId type is null. Check PartyId element value is URI.");
	                if (!isValidUrl(value)) {
	                    log
	                            .fatal("    [ Error ] - PartyId element value is not URI.");
	
	                    throw new EbmsEbxmlValidationException(
	                            "ValueNotRecognized", "Error",
	                            "From PartyId is not uri.", "From validation");
	                }
	            }
	        }
	
	        log.info("  Search the ParyInfo from CPA corresponds to the From of ebXML Message.");
	        String cpaId = ebxmlMessage.getCPAId();
	        // The party lookup uses the message's getFrom string, not the PartyIds iterated above,
	        // so the CPA match depends on that string.
	        String fromStr = ebxmlMessage.getFrom();
	
	        log
	                .info(new StringBuilder("   ebXML message From: ").append(
	                        fromStr).toString());
	
	        Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	        PartyInfo partyInfo = cpa.getPartyInfo(fromStr);
	
	        // The DuplicateElimination, AckRequested and SyncReply checks look up PartyInfo by
	        // this same From value and call methods on it directly, so they rely on this null
	        // test.
	        if (partyInfo == null) {
	            throw new EbmsEbxmlValidationException("ValueNotRecognized",
	                    "Error",
	                    "Can't find PartyInfo correspond to the From of ebXML Message.",
	                    "From validation");
	        }
	
	    } catch (SOAPException e) {
	        // Any SOAPException from reading the header becomes an OtherXml error whose
	        // description carries the full stack trace.
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder("Can't From element validation.\n")
	                        .append(LogUtil.stackTraceToString(e)).toString(),
	                "From validation");
	    }
	}

	/**
	 * Applies the same rules as fromValidation to the To element: at least one PartyId, untyped
	 * ones must be URLs, and the CPA must have a PartyInfo for the message's To string.
	 */
	private void toValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" To element validation.");

	        To to = ebxmlMessage.getEbxmlHeader().getMessageHeader()
	                .getTo();
	        Iterator iter = to.getPartyIds();
	
	        if (!iter.hasNext()) {
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "To PartyId is null.", "To validation");
	        }
	
	        while (iter.hasNext()) {
	            PartyId partyId = (PartyId) iter.next();
	            String type = partyId.getType();
	            String value = partyId.getValue();
	
	            log.info(new StringBuilder("  PartyId type: ").append(type)
	                    .append("\tvalue: ").append(value).toString());
	
	            if (type == null) {
	                log.info("   PartyId type is null. Check PartyId element value is URI.");
	                if (!isValidUrl(value)) {
	                    log
	                            .fatal("    [ Error ] - PartyId element value is not URI.");
	
	                    throw new EbmsEbxmlValidationException(
	                            "ValueNotRecognized", "Error",
	                            "To PartyId is not uri.", "To validation");
	                }
	            }
	        }
	
	        log.info("  Search the ParyInfo from CPA corresponds to the To of ebXML Message.");
	        String cpaId = ebxmlMessage.getCPAId();
	        String toStr = ebxmlMessage.getTo();
	
	        log.info(new StringBuilder("   ebXML message To: ").append(toStr)
	                .toString());
	
	        Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	        PartyInfo partyInfo = cpa.getPartyInfo(toStr);
	
	        // actionValidation and serviceValidation fetch this same PartyInfo and use it without
	        // a null test, so they rely on this rejection having happened first.
	        if (partyInfo == null) {
	            throw new EbmsEbxmlValidationException("ValueNotRecognized",
	                    "Error",
	                    "Can't find PartyInfo correspond to the To of ebXML Message.",
	                    "To validation");
	        }
	
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder("Can't To element validation.\n").append(
	                        LogUtil.stackTraceToString(e)).toString(),
	                "To validation");
	    }
	}

	/**
	 * MessageUtil.isSystemLevelActionMessage decides which branch applies. System-level messages
	 * must carry exactly the ebXML service URN. Any other message must first pass the URL check if
	 * its service is untyped, and must then match the service stored on the To party's PartyInfo
	 * in the CPA.
	 */
	private void serviceValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" Service element validation.");
	
	        Service service = ebxmlMessage.getEbxmlHeader().getMessageHeader().getService();
	
	        String type = service.getType();
	        String value = service.getValue();
	
	        log.info(new StringBuilder("  Service type: ").append(type).append(
	                "\tvalue: ").append(value).toString());
	
	        // This branch skips both the URL test and the CPA lookup, so the fixed URN value is
	        // never passed to isValidUrl.
	        if (MessageUtil.isSystemLevelActionMessage(ebxmlMessage)) {
	            log.info("  Action is Acknowledgment. Check Service is urn:oasis:names:tc:ebxml-msg:service.");
	            if (!value.equals("urn:oasis:names:tc:ebxml-msg:service")) {
	                log
	                        .fatal(new StringBuilder(
	                                "   [ Error ] - Service is not urn:oasis:names:tc:ebxml-msg:service. The service of ebXML message : ")
	                                .append(value).toString());
	                throw new EbmsEbxmlValidationException("ValueNotRecognized",
	                        "Error", "Service value not recognized",
	                        "Service validation.");
	            }
	
	        } else {
	            if (type == null) {
	                log.info("   Service type is null. Check Service element value is URI.");
	                if (!isValidUrl(value)) {
	                    log
	                            .fatal("    [ Error ] - Service element value is not URI.");
	
	                    throw new EbmsEbxmlValidationException(
	                            "ValueNotRecognized", "Error",
	                            "Service is not uri.", "Service validation");
	                }
	            }
	
	            log.info("  Search Service to the CPA.");
	            String cpaId = ebxmlMessage.getCPAId();
	            String to = ebxmlMessage.getTo();
	
	            // The CPA is fetched again by id instead of being passed in, as in the other
	            // checks of this class.
	            Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	            PartyInfo partyInfo = cpa.getPartyInfo(to);
	            String serviceStr = partyInfo.getService();
	
	            // String.equals is case-sensitive and never matches a null CPA service. For
	            // example, a message service "Order" against a CPA service "order" is rejected.
	            if (!value.equals(serviceStr)) {
	                log.fatal("   The service name is not same.");
	                log.fatal(new StringBuilder("    Message service: ").append(
	                        value).append("\tCPA service: ").append(serviceStr)
	                        .toString());
	
	                throw new EbmsEbxmlValidationException("ValueNotRecognized",
	                        "Error", "Service value not recognized.",
	                        "Service validation.");
	            } else {
	                log.info("   The service name is same.");
	            }
	        }
	
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder("Can't Service element validation.\n")
	                        .append(LogUtil.stackTraceToString(e)).toString(),
	                "Service validation");
	    }
	}

	/**
	 * Accepts a business message only if its action equals, case-sensitively, the action of a
	 * CanReceive entry on the To party's PartyInfo. System-level messages are exempt and return at
	 * once.
	 */
	private void actionValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    log.info(" Action validation.");
	
	    if (MessageUtil.isSystemLevelActionMessage(ebxmlMessage))
	        return;
	
	    log.info("  Search Action from CPA.");
	
	    // Stays false when the CanReceive array is empty, so a party with no receivable actions
	    // rejects every business message.
	    boolean findStatus = false;
	
	    String cpaId = ebxmlMessage.getCPAId();
	    String ebXMLMessageAction = ebxmlMessage.getAction();
	
	    Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	
	    String to = ebxmlMessage.getTo();
	    PartyInfo partyInfo = cpa.getPartyInfo(to);
	    CanReceive[] canReceiveArray = partyInfo.getCanReceives();
	
	    // Linear scan that stops at the first match. With actions "Ping" then "Order" and a
	    // message action "Order", the first pass logs a mismatch and the second sets findStatus
	    // and breaks.
	    for (int i = 0; i < canReceiveArray.length; i++) {
	        CanReceive canReceive = canReceiveArray[i];
	        String cpaAction = canReceive.getAction();
	
	        if (ebXMLMessageAction.equals(cpaAction)) {
	            log.info(new StringBuilder("   ")
	                    .append(ebXMLMessageAction).append(" == ").append(
	                    cpaAction).toString());
	            findStatus = true;
	            break;
	        } else {
	            log.info(new StringBuilder("   ")
	                    .append(ebXMLMessageAction).append(" != ").append(
	                    cpaAction).toString());
	        }
	    }
	
	    if (!findStatus) {
	        log.fatal("    [ Error ] - Can't find ebXML message action.");
	        throw new EbmsEbxmlValidationException("ValueNotRecognized",
	                "Error", "No such kinds of Action.", "Action validation");
	    }
	}

	/**
	 * Compares the presence of the DuplicateElimination header element with the
	 * duplicateElimination setting of the sender's delivery channel. System-level messages use the
	 * From party's default MSH channel; others use the channel bound to the message action.
	 */
	private void duplicateEliminationValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" DuplicateElimination validation.");
	
	        boolean messageDuplicateEliminationMode = false;
	        boolean cpaDuplicateEliminationMode = false;
	
	        if (ebxmlMessage.getEbxmlHeader().getMessageHeader()
	                .hasDuplicateElimination()) {
	            messageDuplicateEliminationMode = true;
	        }
	
	        Cpa cpa = new CpaManagerFactory().createInstance().getCpa(
	                ebxmlMessage.getCPAId());
	        String from = ebxmlMessage.getFrom();
	        String action = ebxmlMessage.getAction();
	
	        DeliveryChannel deliveryChannel = null;
	
	        if (MessageUtil.isSystemLevelActionMessage(ebxmlMessage)) {
	
	            PartyInfo partyInfo = cpa.getPartyInfo(from);
	            String defaultMshChannelId = partyInfo.getDefaultMshChannelId();
	            deliveryChannel = partyInfo.getDeliveryChannel(defaultMshChannelId);
	
	        } else {
	            deliveryChannel = cpa.getPartyInfo(from)
	                    .getDeliveryChannelByAction(action);
	        }
	
	        String duplicateElimination = deliveryChannel
	                .getDuplicateElimination();
	
	        // "always" requires the element and "never" forbids it. "perMessage" leaves the choice
	        // to the sender and ends the check early. Any other value keeps the CPA mode false, so
	        // a message carrying the element is then rejected.
	        if (duplicateElimination.equals("always")) {
	            cpaDuplicateEliminationMode = true;
	        } else if (duplicateElimination.equals("never")) {
	            cpaDuplicateEliminationMode = false;
	        } else if (duplicateElimination.equals("perMessage")) {
	            return;
	        }
	
	        log.info(new StringBuilder("  DuplicateElimination Mode - Message: ")
	                .append(messageDuplicateEliminationMode).append("\tCPA: ")
	                .append(cpaDuplicateEliminationMode).toString());
	
	        // For example, a message with DuplicateElimination against a channel set to "never"
	        // gives true against false and fails as Inconsistent.
	        if (messageDuplicateEliminationMode != cpaDuplicateEliminationMode) {
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "DuplicateElimination inconsistent with CPA.",
	                    "DuplicateElimination validation");
	        }
	
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder(
	                        "Can't DuplicateElimination validation.\n").append(
	                        LogUtil.stackTraceToString(e)).toString(),
	                "DuplicateElimination validation");
	    }
	}

	/**
	 * Checks only messages that carry MessageOrder. The sequence number must be an int within the
	 * EbxmlConstants MIN_MESSAGE_ORDER to MAX_MESSAGE_ORDER range, and the message must not also
	 * carry SyncReply.
	 */
	private void messageOrderValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" MessageOrder validation.");

	        EbxmlHeader ebxmlHeader = ebxmlMessage.getEbxmlHeader();
	
	        if (! ebxmlHeader.hasMessageOrder()) {
	            log.info("  MessageOrder does not exist.");
	            return;
	        }
	        
	        MessageOrder messageOrder = ebxmlHeader.getMessageOrder();
	        SequenceNumber sequenceNumber = messageOrder.getSequenceNumber();
	        // A non-numeric value, or one outside the int range, throws NumberFormatException,
	        // which the catch below turns into a validation error.
	        int sequenceNumberInt = Integer.parseInt(sequenceNumber.getValue());
	        
	        // Both bounds are inclusive: a value equal to either bound passes, and one below the
	        // minimum or above the maximum fails.
	        if (sequenceNumberInt < EbxmlConstants.MIN_MESSAGE_ORDER
	                               || EbxmlConstants.MAX_MESSAGE_ORDER < sequenceNumberInt) {
	
	            log.fatal(new StringBuilder("  [ Error ] - Current sequence number: ").append(
	                    sequenceNumberInt).append("\tSequence number is smaller than ").append(EbxmlConstants.MIN_MESSAGE_ORDER).append(
	                    " or bigger than ").append(EbxmlConstants.MAX_MESSAGE_ORDER).append(".").toString());
	
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "Sequence number is smaller than 0 or bigger than 99999999.",
	                    "MessageOrder validation");
	        }
	        
	        // syncValidation runs before this check, so a SyncReply here has already agreed with
	        // the CPA, yet MessageOrder still rules it out.
	        if (ebxmlMessage.getEbxmlHeader().hasSyncReply()) {
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "Sync and MessageOrder element can't appear same time that message.",
	                    "MessageOrder validation");
	        }
	    } catch (NumberFormatException e) {
	        throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                "Sequence number is not a number from 0 to 99999999.", "MessageOrder validation");
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder(
	                        "Can't DuplicateElimination validation.\n").append(
	                        LogUtil.stackTraceToString(e)).toString(),
	                "DuplicateElimination validation");
	    }
	}

	/**
	 * Checks the AckRequested element in two parts. Acknowledgment and MessageError messages may
	 * not carry it. Other messages must agree with the ackRequested setting of the delivery
	 * channel and, if an ack is requested, with its ackSignatureRequested setting.
	 */
	private void ackRequestedValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" AckRequested validation.");
	
	        boolean messageAckRequested = false;
	        if (ebxmlMessage.getEbxmlHeader().hasAckRequested()) {
	            messageAckRequested = true;
	        }
	
	        String cpaId = ebxmlMessage.getCPAId();
	        String from = ebxmlMessage.getFrom();
	        String action = ebxmlMessage.getAction();
	
	        // Action names are compared here as exact strings, apart from the MessageUtil
	        // system-level test used below to pick the channel.
	        if (messageAckRequested) {
	            if (action.equals("Acknowledgment")) {
	                log.fatal("  [ Error ] - Acknowledgment ebXML message can't contain AckRequested element.");
	                throw new EbmsEbxmlValidationException("Inconsistent",
	                        "Error",
	                        "Acknowledgment ebXML message can't contain AckRequested element.",
	                        "AckRequested validation");
	            } else if (action.equals("MessageError")) {
	                log.fatal("  [ Error ] - ErrorMessage ebXML message can't contain AckRequested element.");
	                throw new EbmsEbxmlValidationException("Inconsistent",
	                        "Error",
	                        "ErrorMessage ebXML message can't contain AckRequested element.",
	                        "AckRequested validation");
	            }
	        } else {
	            // Acknowledgment and MessageError messages without the element need no CPA
	            // comparison, so the check ends here for them.
	            if (action.equals("Acknowledgment")
	                    || action.equals("MessageError"))
	                return;
	        }
	
	        Cpa cpa = new CpaManagerFactory().createInstance().getCpa(cpaId);
	        PartyInfo partyInfo = cpa.getPartyInfo(from);
	
	        DeliveryChannel deliveryChannel = null;
	
	        // System-level messages that pass the tests above read the sender's default MSH
	        // channel; business messages read the channel bound to their action.
	        if (MessageUtil.isSystemLevelActionMessage(ebxmlMessage)) {
	
	            String defaultMshChannelId = partyInfo.getDefaultMshChannelId();
	            deliveryChannel = partyInfo.getDeliveryChannel(defaultMshChannelId);
	
	        } else {
	            deliveryChannel = cpa.getPartyInfo(from)
	                    .getDeliveryChannelByAction(action);
	        }
	
	        String cpaAckRequested = deliveryChannel.getAckRequested();
	
	        log.info(new StringBuilder("  AckRequested Mode - Message: ")
	                .append(messageAckRequested).append("\tCPA: ").append(
	                        cpaAckRequested).toString());
	
	        // Only the opposite extreme fails: a requested ack conflicts with "never" and a
	        // missing one conflicts with "always". "perMessage", or any other value, accepts both.
	        if (messageAckRequested) {
	            if (cpaAckRequested.equals("never")) {
	                throw new EbmsEbxmlValidationException("Inconsistent",
	                        "Error", "AckRequested inconsistent with CPA.",
	                        "AckRequested validation");
	            }
	        } else {
	            if (cpaAckRequested.equals("always")) {
	                throw new EbmsEbxmlValidationException("Inconsistent",
	                        "Error", "AckRequested inconsistent with CPA.",
	                        "AckRequested validation");
	            }
	        }
	
	        // The signature setting is compared only when an ack was requested, using the signed
	        // flag of the AckRequested element.
	        if (messageAckRequested) {
	            log.info("  Check AckSignatureRequested.");
	
	            boolean messageAckSignatureRequested = false;
	            messageAckSignatureRequested = ebxmlMessage.getEbxmlHeader()
	                    .getAckRequested().getSigned();
	
	            String cpaAckSignatureRequested = deliveryChannel
	                    .getAckSignatureRequested();
	
	            log.info(new StringBuilder("  AckSignatureRequested Mode - Message: ")
	                    .append(messageAckSignatureRequested).append("\tCPA: ")
	                    .append(cpaAckSignatureRequested).toString());
	
	            // A signed request is rejected only by "never", an unsigned one only by "always";
	            // "perMessage" accepts either.
	            if (messageAckSignatureRequested) {
	                if (cpaAckSignatureRequested.equals("never")) {
	                    throw new EbmsEbxmlValidationException("Inconsistent",
	                            "Error",
	                            "AckSignatureRequested inconsistent with CPA.",
	                            "AckRequested validation");
	                }
	            } else {
	                if (cpaAckSignatureRequested.equals("always")) {
	                    throw new EbmsEbxmlValidationException("Inconsistent",
	                            "Error",
	                            "AckSignatureRequested inconsistent with CPA.",
	                            "AckRequested validation");
	                }
	            }
	        }
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder("Can't AckRequested validation.\n")
	                        .append(LogUtil.stackTraceToString(e)).toString(),
	                "AckRequested validation");
	    }
	}

	private void timeToLiveValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    log.info(" TimeToLive validation.");
	
	    String timeToLive = ebxmlMessage.getTimeToLive();
	
	    if (timeToLive == null) {
	        log.info("  TimeToLive does not exist.");
	        return;
	    }
	
	    Date timestamp = MessageUtil.utcToDate(timeToLive);
	
	    // check TimeToLive
	    if (timestamp.before(new Date())) {
	
	        log.fatal(new StringBuilder("   Message TimeToLive: ").append(
	                timestamp).append("\tCurrent time: ").append(new Date())
	                .toString());
	
	        throw new EbmsEbxmlValidationException("TimeToLiveExpired", "Error",
	                "Invalid TimeToLive.", "TimeToLive validation");
	
	    }
	}

	/**
	 * Compares the presence of SyncReply in the header with the syncReplyMode of the sender's
	 * delivery channel. The channel is chosen the same way as in the DuplicateElimination and
	 * AckRequested checks.
	 */
	private void syncValidation(EbxmlMessage ebxmlMessage)
	        throws EbmsEbxmlValidationException {
	
	    try {
	        log.info(" SyncReply validation.");
	
	        boolean messageSyncReplyMode = false;
	        boolean cpaSyncReplyMode = false;
	
	        EbxmlHeader ebxmlHeader = ebxmlMessage.getEbxmlHeader();
	        if (ebxmlHeader.hasSyncReply())
	            messageSyncReplyMode = true;
	
	        Cpa cpa = new CpaManagerFactory().createInstance().getCpa(
	                ebxmlMessage.getCPAId());
	
	        String syncReplyMode = null;
	
	        if (MessageUtil.isSystemLevelActionMessage(ebxmlMessage)) {
	            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
	            String defaultMshChannelId = partyInfo.getDefaultMshChannelId();
	            syncReplyMode = partyInfo.getDeliveryChannel(defaultMshChannelId).getSyncReplyMode();
	        } else {
	            syncReplyMode = cpa.getPartyInfo(ebxmlMessage.getFrom())
	                    .getDeliveryChannelByAction(ebxmlMessage.getAction())
	                    .getSyncReplyMode();
	        }
	
	        // "none" means no SyncReply is expected, and each of the four listed modes means one
	        // is. An unlisted mode leaves the CPA side false, so only a message without SyncReply
	        // passes. For example, mode "signalsOnly" with no SyncReply element gives false
	        // against true and is rejected.
	        if (syncReplyMode.equals("none")) {
	            cpaSyncReplyMode = false;
	        } else if (syncReplyMode.equals("mshSignalsOnly")
	                || syncReplyMode.equals("signalsOnly")
	                || syncReplyMode.equals("responseOnly")
	                || syncReplyMode.equals("signalsAndResponse")) {
	            cpaSyncReplyMode = true;
	        }
	
	        log.info(new StringBuilder("  SyncReply Mode - Message: ").append(
	                messageSyncReplyMode).append("\tCPA: ").append(syncReplyMode)
	                .toString());
	
	        if (messageSyncReplyMode != cpaSyncReplyMode) {
	            throw new EbmsEbxmlValidationException("Inconsistent", "Error",
	                    "SyncReplyMode inconsistent with CPA.",
	                    "SyncReplyMode validation");
	        }
	
	    } catch (SOAPException e) {
	        throw new EbmsEbxmlValidationException("OtherXml", "Error",
	                new StringBuilder("Can't SyncReply validation.\n").append(
	                        LogUtil.stackTraceToString(e)).toString(),
	                "SyncReply validation");
	    }
	}

    /**
     * Returns true only when java.net.URL accepts the string, which needs a protocol the runtime
     * has a handler for. A value with no protocol, such as "party-a", returns false. The URL
     * object is built only for this test and then dropped.
     */
    private boolean isValidUrl(String url) {
        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
