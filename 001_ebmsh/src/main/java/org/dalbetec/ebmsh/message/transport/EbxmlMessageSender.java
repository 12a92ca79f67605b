/*
 * Sends outgoing ebXML messages and records each attempt in persistent storage with a success or
 * fail status. sendMessage looks up the CPA by the message's CPA id and finds the receiving party.
 * It takes the first endpoint for the message's action, then either hands the message to RMSender
 * when an acknowledgement is requested or posts it through a new HttpTransport. The other entry
 * points skip the action-specific endpoint, the CPA lookup, or the outbound request itself, which
 * is replaced by a servlet response. Errors are wrapped into EbmsTransportException with level 1
 * and code 0, usually after the message has been stored as failed.
 */
package org.dalbetec.ebmsh.message.transport;

import javax.servlet.http.HttpServletResponse;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.persistant.EbmsPersistantException;
import org.dalbetec.ebmsh.message.persistant.OutgoingMessageStatusConstraints;
import org.dalbetec.ebmsh.message.persistant.PersistantStorage;
import org.dalbetec.ebmsh.message.transport.rm.RMSender;
import org.dalbetec.util.log.LogUtil;

public class EbxmlMessageSender {

	private static Log log = LogFactory.getLog(EbxmlMessageSender.class);
	
	public EbxmlMessageSender() {
	}
	
	/**
	 * Posts to a caller-given URL without a CPA lookup and without storing the message. CPA and
	 * persistence exceptions from the transport are wrapped as level 1, code 0, while transport
	 * exceptions pass through unchanged.
	 */
	public EbxmlMessage sendMessageForFaultHandler(EbxmlMessage ebxmlMessage, String url)
	throws EbmsTransportException {
		try {
			return new HttpTransport().sendMessageForMultipart(ebxmlMessage, url);
		} catch (EbmsCpaException e) {
			throw new EbmsTransportException(
					1,
					0, e);
		} catch (EbmsTransportException e) {
			throw e;
		} catch (EbmsPersistantException e) {
			throw new EbmsTransportException(
					1,
					0, e);
		}
	}
	
	public EbxmlMessage sendMessage(EbxmlMessage ebxmlMessage) 
	throws EbmsTransportException {
		
		try {
			EbxmlMessage responseEbxmlMessage = null;
			
			// A new manager is created on every send. A missing CPA or party is raised as
			// EbmsCpaException so that it goes through the same fail-recording catch block below.
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa(ebxmlMessage.getCPAId());
			if (cpa == null) {
				throw new EbmsCpaException(
						1,
						0,
						"CPA가 존재하지 않습니다.");
			}
			PartyInfo party = cpa.getPartyInfo(ebxmlMessage.getTo());
			if (party == null) {
				throw new EbmsCpaException(
						1,
						0,
						"CPA에 party정보가 존재하지 않습니다.");
			}

			// send the message to the first URL
			String endpoint = party.getEndpointsUnderTransport(ebxmlMessage.getAction())[0];

			// Only the best-effort branch captures a reply, so a message sent through RMSender
			// makes this method return null.
			if (ebxmlMessage.getEbxmlHeader().hasAckRequested()) {
				// reliable messaging
				new RMSender().sendMessage(ebxmlMessage);
			} else {
				// best effort
				responseEbxmlMessage = 
					new HttpTransport().sendMessageForMultipart(ebxmlMessage, endpoint);
			}
			// This runs after either branch finishes without throwing, so a message handed to
			// RMSender is also recorded as success here.
			new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.success);
			
			return responseEbxmlMessage;
		} catch (SOAPException e) {
			// Each catch block first stores the message with fail status. If that store throws,
			// the storage error is wrapped and thrown in place of the original exception.
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw new EbmsTransportException(
				1,
				0, e);
		} catch (EbmsCpaException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw new EbmsTransportException(
					1,
					0, e);
		} catch (EbmsTransportException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			// An existing transport exception is rethrown as is, keeping its own level and code.
			throw e;
		} catch (EbmsPersistantException e) {
			try {
				// The persistence error may come from the success save above; in that case the
				// same message is saved again, now with fail status.
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0,	ex);
			}
			throw new EbmsTransportException(
					1,
					0, e);

		}
	}
	
	/**
	 * Works like sendMessage, but it takes the first endpoint of the party's default channel
	 * instead of the endpoint for the message's action. It also never uses reliable messaging and
	 * returns the HTTP reply.
	 */
	public EbxmlMessage sendMessageWithoutAction(EbxmlMessage ebxmlMessage) 
	throws EbmsTransportException {
		
		try {
			EbxmlMessage responseEbxmlMessage = null;
			
			Cpa cpa = new CpaManagerFactory().createInstance().getCpa(ebxmlMessage.getCPAId());
			if (cpa == null) {
				throw new EbmsCpaException(
						1,
						0,
						"CPA가 존재하지 않습니다.");
			}
			PartyInfo party = cpa.getPartyInfo(ebxmlMessage.getTo());
			if (party == null) {
				throw new EbmsCpaException(
						1,
						0,
						"CPA에 party정보가 존재하지 않습니다.");
			}
//			 send the message to the first URL
			String endpoint = party.getEndpointsWithDefaultChannelUnderTransport()[0];
			
			responseEbxmlMessage = 
			new HttpTransport().sendMessageForMultipart(ebxmlMessage, endpoint);
			new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.success);
			
			return responseEbxmlMessage;
		} catch (EbmsCpaException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw new EbmsTransportException(
					1,
					0, e);
		} catch (EbmsTransportException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw e;
		}
		
	}
	
	/**
	 * Sends to the caller's URL with no CPA check, then records the message as success or fail in
	 * the same way as the other senders.
	 */
	public EbxmlMessage sendMessageWithoutCPA(EbxmlMessage ebxmlMessage, String url) 
	throws EbmsTransportException {
		
		try {
			EbxmlMessage responseEbxmlMessage = null;

			responseEbxmlMessage = 
				new HttpTransport().sendMessageForMultipart(ebxmlMessage, url);
			new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.success);
			
			return responseEbxmlMessage;
		} catch (EbmsTransportException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw e;
		}
		
	}
	
	/**
	 * Send EbxmlMessage as a redirect through the given HTTP response.
	 * @param ebxmlMessage   EBXML Message to be sent.
	 * @param response       HttpServletResponse instance for redirection.
	 * @throws EbmsTransportException
	 */
	public void sendMessageRedirect(EbxmlMessage ebxmlMessage, HttpServletResponse response)
	throws EbmsTransportException {
		try {
			// HttpTransport writes the message into the given servlet response instead of posting
			// it to a remote endpoint, so no reply message exists to return.
			new HttpTransport().redirectForMultipart(ebxmlMessage, response);
			new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.success);
		} catch (EbmsTransportException e) {
			try {
				new PersistantStorage().saveOutgoingMessageDbAndFile(ebxmlMessage, OutgoingMessageStatusConstraints.fail);
			} catch (EbmsPersistantException ex) {
				throw new EbmsTransportException(
					1,
					0, ex);
			}
			throw e;
		}
	}
	
	/**
	 * Sends as sendMessage does. A message that cannot be sent is kept under message/fail, where
	 * the monitor lists engine failures for resending.
	 */
	public void sendMessageOrKeepFail(EbxmlMessage ebxmlMessage) {
		try {
			// The reply from sendMessage is discarded. On a transport failure the error is logged,
			// and the message is also written to a fail file, in addition to the fail record that
			// sendMessage tries to store.
			sendMessage(ebxmlMessage);
		} catch (EbmsTransportException e) {
			log.fatal(LogUtil.stackTraceToString(e));
			new PersistantStorage().saveFailMessageToFile(ebxmlMessage);
		}
	}

} // EbxmlMessageSender
