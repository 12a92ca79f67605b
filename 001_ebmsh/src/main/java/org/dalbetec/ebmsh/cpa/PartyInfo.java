/*
 * Wraps one PartyInfo element of an ebXML CPPA 2.0 agreement, bound through XmlBeans, and offers
 * add, set and get operations on its party ids, service bindings, certificates, security details,
 * delivery channels, transports and doc exchanges. Every method reads and changes the wrapped
 * element in place, so each edit lands in the document that owns it. Many lookups follow the
 * agreement's chain of references: an action's ThisPartyActionBinding names a ChannelId, the
 * DeliveryChannel with that id names a transportId and a docExchangeId, and those lead to
 * Transport endpoints or DocExchange bindings. The chained lookups build XPath or XQuery strings
 * in the tp namespace and take the first hit. An empty hit, like any other failure, is rethrown as
 * EbmsCpaException wrapping the cause.
 */
package org.dalbetec.ebmsh.cpa;

import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.apache.xmlbeans.GDuration;
import org.apache.xmlbeans.XmlBase64Binary;
import org.apache.xmlbeans.XmlDuration;
import org.apache.xmlbeans.XmlObject;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ActionBindingType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ActorType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.BusinessTransactionCharacteristicsDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CanReceiveDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CanSendDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CertificateDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CertificateRefType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ChannelIdDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CollaborationRoleDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.DeliveryChannelDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.DocExchangeDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.EbXMLReceiverBindingDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.EbXMLSenderBindingDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.EndpointDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.EndpointTypeType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.MessageOrderSemanticsType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.MessagingCharacteristicsDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PartyIdDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PartyInfoDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PartyRefDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.PerMessageCharacteristicsType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ProtocolType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ReceiverNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ReliableMessagingDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.RoleDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SecurityDetailsDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SecurityDetailsRefType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SenderNonRepudiationDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.ServiceType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SignatureAlgorithmDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.SyncReplyModeType;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TransportClientSecurityDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TransportDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TransportReceiverDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TransportSenderDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TransportServerSecurityDocument;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.TrustAnchorsDocument;
import org.w3.x2000.x09.xmldsig.KeyInfoType;
import org.w3.x2000.x09.xmldsig.X509DataType;


/**
 * Inherits setAttribute from Cpa; every setter here that renames an id passes the old and new id
 * to it.
 */
public class PartyInfo extends Cpa {
	/**
	 * The live XmlBeans element behind every method; nothing is cached beside it, so each call
	 * sees the document's current state.
	 */
	private PartyInfoDocument.PartyInfo partyInfo = null;

	/**
	 * Stores the reference as given, so later edits made through this wrapper and through other
	 * holders of the element act on the same nodes.
	 */
	public PartyInfo(PartyInfoDocument.PartyInfo partyInfo) {
		this.partyInfo = partyInfo;
	}

	// *********************************************************************
	//
	// PartyInfo Basic Information
	//
	public void setPartyName(String _partyName) throws EbmsCpaException {
		// The party name set here is spliced into the tp:partyName predicate of the query methods
		// below, so changing it changes which PartyInfo those queries match.
		try {
			partyInfo.setPartyName(_partyName);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	/**
	 * Called by every query-building method to select this party; the value is read fresh on each
	 * call.
	 */
	public String getPartyName() throws EbmsCpaException {
		try {
			return partyInfo.getPartyName();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	/**
	 * getMessagingCharacteristics() and getEndpointsWithDefaultChannelUnderTransport resolve
	 * against this id, and they find nothing unless it equals the channelId of a DeliveryChannel
	 * here.
	 */
	public void setDefaultMshChannelId(String _id) throws EbmsCpaException {
		try {
			partyInfo.setDefaultMshChannelId(_id);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getDefaultMshChannelId() throws EbmsCpaException {
		try {
			return partyInfo.getDefaultMshChannelId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setDefaultMshPackageId(String _id) throws EbmsCpaException {
		try {
			partyInfo.setDefaultMshPackageId(_id);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getDefaultMshPackageId(String _id) throws EbmsCpaException {
		try {
			return partyInfo.getDefaultMshPackageId();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public PartyIdDocument.PartyId addPartyId(String _type, String _value)
			throws EbmsCpaException {
		try {
			// Appends after any existing PartyId, so the new entry's zero-based index is the count
			// before the call; with two ids present, the new one sits at index 2.
			PartyIdDocument.PartyId partyId = partyInfo.addNewPartyId();
			partyId.setType(_type);
			partyId.setStringValue(_value);

			return partyId;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setPartyId(int _seq, String _type, String _value)
			throws EbmsCpaException {
		try {
			// Edits the PartyId at zero-based _seq in place; a null _type or _value leaves that
			// part unchanged, and an index past the end throws from XmlBeans and is wrapped.
			PartyIdDocument.PartyId partyId = partyInfo.getPartyIdArray(_seq);

			if (_type != null) {
				partyId.setType(_type);
			}

			if (_value != null) {
				partyId.setStringValue(_value);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getPartyId(int _seq, String _value) throws EbmsCpaException {
		try {
			return partyInfo.getPartyIdArray(_seq).getStringValue();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getPartyIdType(int _seq) throws EbmsCpaException {
		try {
			// Reads the type of the PartyId at zero-based _seq; an out-of-range index is wrapped
			// like any other failure.
			return partyInfo.getPartyIdArray(_seq).getType();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public PartyRefDocument.PartyRef addPartyRef(String _type, String _href)
			throws EbmsCpaException {
		try {
			// Appends a PartyRef carrying _type and _href; as with addPartyId, its index is the
			// count of PartyRefs before the call.
			PartyRefDocument.PartyRef partyRef = partyInfo.addNewPartyRef();
			partyRef.setType2(_type);
			partyRef.setHref(_href);

			return partyRef;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setPartyRef(int _seq, String _type, String _href)
			throws EbmsCpaException {
		try {
			// Same in-place rule as setPartyId: null arguments keep the current values, and _seq
			// must name an existing PartyRef.
			PartyRefDocument.PartyRef partyRef = partyInfo.getPartyRefArray(_seq);

			if (_type != null) {
				partyRef.setType2(_type);
			}

			if (_href != null) {
				partyRef.setHref(_href);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void getPartyRef() throws EbmsCpaException {
	}

	// *********************************************************************
	//
	// Service/Action/Role methods
	//
	public void addService() throws EbmsCpaException {
	}

	public void setService(String _type, String _name) throws EbmsCpaException {
		try {
			// Only the Service of the first CollaborationRole's ServiceBinding is touched; with no
			// CollaborationRole the [0] index throws and is wrapped. A null argument leaves its
			// part unchanged.
			ServiceType serviceType = partyInfo.getCollaborationRoleArray()[0]
					.getServiceBinding().getService();

			if (_type != null) {
				serviceType.setType(_type);
			}

			if (_name != null) {
				serviceType.setStringValue(_name);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getService() throws EbmsCpaException {
		try {
			// Reads the text of the Service in the first CollaborationRole, the same element
			// setService writes.
			return partyInfo.getCollaborationRoleArray()[0].getServiceBinding()
					.getService().getStringValue();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getServiceType() throws EbmsCpaException {
		try {
			// Reads the type attribute of that same first-role Service.
			return partyInfo.getCollaborationRoleArray()[0].getServiceBinding()
					.getService().getType();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanSend addCanSend(String _bindingId, String _action,
			String _packageId, String[] _channelId,
			String _otherPartyActionBinding) throws EbmsCpaException {
		try {
			// Builds a CanSend on the first CollaborationRole: one ThisPartyActionBinding with id,
			// action and packageId, then its channel ids, then the reference to the other party's
			// binding. _channelId must be non-null and its order is kept; for example
			// {"chA","chB"} gives ChannelId chA then chB, and the action lookups below use the
			// first one.
			CanSendDocument.CanSend canSend = partyInfo
					.getCollaborationRoleArray(0).getServiceBinding()
					.addNewCanSend();

			ActionBindingType actionBindingType = canSend
					.addNewThisPartyActionBinding();

			actionBindingType.setId(_bindingId);
			actionBindingType.setAction(_action);
			actionBindingType.setPackageId(_packageId);

			BusinessTransactionCharacteristicsDocument.BusinessTransactionCharacteristics businessTransactionCharacteristics = actionBindingType
					.addNewBusinessTransactionCharacteristics();

			// Both non-repudiation flags are fixed to false here; no parameter of this method
			// controls them.
			businessTransactionCharacteristics.setIsNonRepudiationRequired(false);
			businessTransactionCharacteristics.setIsNonRepudiationReceiptRequired(false);

			for (int i = 0; i < _channelId.length; i++) {
				actionBindingType.addChannelId(_channelId[i]);
			}

			canSend.setOtherPartyActionBinding(_otherPartyActionBinding);

			return new CanSend(canSend);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setCanSend(String _oldActionBindingId, String _newActionBindingId,
			String _action, String _packageId, int _channelIdSeq,
			String _channelId, String _otherPartyActionBinding)
			throws EbmsCpaException {
		try {
			// Scans the CanSend bindings in document order and edits only the first whose binding
			// id equals _oldActionBindingId, then returns. When none matches, the call changes
			// nothing and raises no error; a binding without an id makes equals throw on null,
			// which is wrapped.
			CanSend[] canSends = getCanSends();

			for (int i = 0; i < canSends.length; i++) {
				if (canSends[i].getBindingId().equals(_oldActionBindingId)) {
					if (_newActionBindingId != null) {
						// The rename goes through the inherited setAttribute; the later edits
						// still use the wrapper found under the old id.
						setAttribute(_oldActionBindingId, _newActionBindingId);
					}

					if (_action != null) {
						canSends[i].setAction(_action);
					}

					if (_packageId != null) {
						canSends[i].setPackageId(_packageId);
					}

					if (_channelId != null) {
						// _channelIdSeq picks which of the binding's ChannelIds is replaced; it is
						// used only when _channelId is non-null.
						canSends[i].setChannelId(_channelIdSeq, _channelId);
					}

					if (_otherPartyActionBinding != null) {
						canSends[i].setOtherPartyActionBinding(_otherPartyActionBinding);
					}

					return;
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanSend[] getCanSends() throws EbmsCpaException {
		try {
			CanSend[] canSend = null;
			CollaborationRoleDocument.CollaborationRole collaborationRole = null;
			CanSendDocument.CanSend[] canSend_ = null;

			// Always reads the first CollaborationRole; the wrappers come back in document order,
			// and the array is empty, not null, when there are none.
			collaborationRole = partyInfo.getCollaborationRoleArray()[0];
			canSend_ = collaborationRole.getServiceBinding().getCanSendArray();

			canSend = new CanSend[canSend_.length];

			for (int i = 0; i < canSend.length; i++) {
				canSend[i] = new CanSend(canSend_[i]);
			}

			return canSend;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanSend getCanSend(String _action) throws EbmsCpaException {
		try {
			// Selects this party's CanSend elements, by partyName, whose ThisPartyActionBinding
			// has the given action attribute, and wraps the first. With no match the result is
			// empty and [0] throws, so an unknown action surfaces as EbmsCpaException;
			// getDeliveryChannelByAction relies on that to fall back to CanReceive.
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			String pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "']/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend"
					+ "[tp:ThisPartyActionBinding[@tp:action='" + _action + "']]";

			CanSendDocument.CanSend[] result_canSends = (CanSendDocument.CanSend[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			return new CanSend(result_canSends[0]);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanReceive addCanReceive(String _bindingId, String _action,
			String _packageId, String[] _channelId,
			String _otherPartyActionBinding) throws EbmsCpaException {
		try {
			// Mirrors addCanSend on the receive side: a CanReceive on the first CollaborationRole,
			// both non-repudiation flags fixed to false, and channel ids kept in the given order.
			CanReceiveDocument.CanReceive canReceive = partyInfo
					.getCollaborationRoleArray(0).getServiceBinding()
					.addNewCanReceive();

			ActionBindingType actionBindingType = canReceive
					.addNewThisPartyActionBinding();

			actionBindingType.setId(_bindingId);
			actionBindingType.setAction(_action);
			actionBindingType.setPackageId(_packageId);

			BusinessTransactionCharacteristicsDocument.BusinessTransactionCharacteristics businessTransactionCharacteristics = actionBindingType
					.addNewBusinessTransactionCharacteristics();

			businessTransactionCharacteristics.setIsNonRepudiationRequired(false);
			businessTransactionCharacteristics.setIsNonRepudiationReceiptRequired(false);

			for (int i = 0; i < _channelId.length; i++) {
				actionBindingType.addChannelId(_channelId[i]);
			}

			canReceive.setOtherPartyActionBinding(_otherPartyActionBinding);

			return new CanReceive(canReceive);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setCanReceive(String _oldActionBindingId,
			String _newActionBindingId, String _action, String _packageId,
			int _channelIdSeq, String _channelId, String _otherPartyActionBinding)
			throws EbmsCpaException {
		try {
			// Same first-match edit as setCanSend, over getCanReceives; an unknown
			// _oldActionBindingId leaves everything unchanged without error.
			CanReceive[] canReceives = getCanReceives();

			for (int i = 0; i < canReceives.length; i++) {
				if (canReceives[i].getBindingId().equals(_oldActionBindingId)) {
					if (_newActionBindingId != null) {
						setAttribute(_oldActionBindingId, _newActionBindingId);
					}

					if (_action != null) {
						canReceives[i].setAction(_action);
					}

					if (_packageId != null) {
						canReceives[i].setPackageId(_packageId);
					}

					if (_channelId != null) {
						canReceives[i].setChannelId(_channelIdSeq, _channelId);
					}

					if (_otherPartyActionBinding != null) {
						canReceives[i]
								.setOtherPartyActionBinding(_otherPartyActionBinding);
					}

					return;
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanReceive[] getCanReceives() throws EbmsCpaException {
		try {
			CanReceive[] canReceive = null;
			CollaborationRoleDocument.CollaborationRole collaborationRole = null;
			CanReceiveDocument.CanReceive[] canReceive_ = null;

			// Reads from the first CollaborationRole only and returns an empty array, not null,
			// when it has no CanReceive.
			collaborationRole = partyInfo.getCollaborationRoleArray()[0];
			canReceive_ = collaborationRole.getServiceBinding()
					.getCanReceiveArray();

			canReceive = new CanReceive[canReceive_.length];

			for (int i = 0; i < canReceive.length; i++) {
				canReceive[i] = new CanReceive(canReceive_[i]);
			}

			return canReceive;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public CanReceive getCanReceive(String _action) throws EbmsCpaException {
		try {
			// Selects CanReceive elements whose ThisPartyActionBinding carries the action and
			// wraps the first; an unmatched action throws on the [0] index and is wrapped.
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			String pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive"
					+ "[tp:ThisPartyActionBinding[@tp:action='" + _action + "']]";

			CanReceiveDocument.CanReceive[] result_canReceives = (CanReceiveDocument.CanReceive[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			return new CanReceive(result_canReceives[0]);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	// *********************************************************************
	//
	// Cpa methods
	//

	// Certificate
	public Certificate addCertificate(String _certId, String[] _keyName,
			String _x509Certificate) throws EbmsCpaException {
		try {
			// Appends a Certificate with _certId and a KeyInfo holding one KeyName per entry of
			// _keyName, in order; _keyName must be non-null but may be empty. X509Data is added
			// only when _x509Certificate is non-null.
			CertificateDocument.Certificate certificate = partyInfo
					.addNewCertificate();
			certificate.setCertId(_certId);

			KeyInfoType keyInfoType = certificate.addNewKeyInfo();

			for (int i = 0; i < _keyName.length; i++)
				keyInfoType.addNewKeyName().setStringValue(_keyName[i]);

			if (_x509Certificate != null) {
				X509DataType x509DataType = keyInfoType.addNewX509Data();
				XmlBase64Binary xmlBase64Binary = x509DataType
						.addNewX509Certificate();

				// The string's bytes, in the platform default charset, are Base64-encoded as they
				// are, so whatever text is passed gets encoded; for example the string abc is
				// stored as YWJj.
				String base64 = Base64.getEncoder().encodeToString(_x509Certificate.getBytes());

				xmlBase64Binary.setStringValue(base64);
			}

			return new Certificate(certificate);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setCertificate(String _oldCertId, String _newCertId,
			int _keySeq, String _keyName, int _certSeq, String _x509Certificate)
			throws EbmsCpaException {
		try {
			// Looks the certificate up by its current id; for an unknown id getCertificate yields
			// null, and any requested key-name or X509 change then throws a NullPointerException,
			// which is wrapped.
			Certificate certificate = getCertificate(_oldCertId);

			if (_newCertId != null) {
				setAttribute(_oldCertId, _newCertId);
			}

			if (_keyName != null) {
				certificate.setKeyName(_keySeq, _keyName);
			}

			if (_x509Certificate != null) {
				// An X509 index at or beyond the current count is ignored without error; with one
				// X509 entry stored, _certSeq 1 changes nothing, so this method can only replace
				// existing entries.
				if (_certSeq < certificate.getX509Certificate().length) {
					certificate.setX509Certificate(_certSeq, _x509Certificate);
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public Certificate[] getCertificates() throws EbmsCpaException {
		try {
			Certificate[] resultCertificate = null;

			CertificateDocument.Certificate[] certificateArray = partyInfo
					.getCertificateArray();

			// Returns null, not an empty array, when the party has no Certificate elements, so
			// callers must check for null before indexing.
			if (certificateArray.length != 0) {
				resultCertificate = new Certificate[certificateArray.length];

				for (int i = 0; i < certificateArray.length; i++) {
					resultCertificate[i] = new Certificate(certificateArray[i]);
				}
				return resultCertificate;
			}

			return resultCertificate;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public Certificate getCertificate(String _certId) throws EbmsCpaException {
		try {
			Certificate resultCertificate = null;

			CertificateDocument.Certificate[] certificateArray = partyInfo
					.getCertificateArray();

			// Returns the first Certificate whose certId equals _certId, or null when none does;
			// an element without a certId makes equals throw on null, which is wrapped.
			for (int i = 0; i < certificateArray.length; i++) {
				if (certificateArray[i].getCertId().equals(_certId)) {
					resultCertificate = new Certificate(certificateArray[i]);
					return resultCertificate;
				}
			}

			return resultCertificate;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}

	}

	// SecurityDetails with TrustAnchors
	public SecurityDetailsDocument.SecurityDetails addSecurityDetailswithTrustAnchors(
			String _securityId, String _certId) throws EbmsCpaException {
		try {
			// Appends a SecurityDetails with _securityId whose TrustAnchors holds exactly one
			// AnchorCertificateRef to _certId; the returned XmlBeans element is live, so the
			// caller can extend it directly.
			SecurityDetailsDocument.SecurityDetails securityDetails = partyInfo
					.addNewSecurityDetails();
			securityDetails.setSecurityId(_securityId);

			TrustAnchorsDocument.TrustAnchors trustAnchors = securityDetails
					.addNewTrustAnchors();

			CertificateRefType certificateRefType = trustAnchors
					.addNewAnchorCertificateRef();

			certificateRefType.setCertId(_certId);

			return securityDetails;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setSecurityDetailswithTrustAnchors(String _oldSecurityId,
			String _newSecurityId, int _certSeq, String _certId)
			throws EbmsCpaException {
		try {
			SecurityDetailsDocument.SecurityDetails[] securityDetails = partyInfo
					.getSecurityDetailsArray();

			// Unlike the CanSend editors, this loop does not stop at the first match: each
			// SecurityDetails whose id equals _oldSecurityId gets the edits.
			for (int i = 0; i < securityDetails.length; i++) {
				if (securityDetails[i].getSecurityId().equals(_oldSecurityId)) {
					if (_newSecurityId != null)
						setAttribute(_oldSecurityId, _newSecurityId);

					if (_certId != null) {
						// A new CertificateRef carrying only _certId replaces the anchor at index
						// _certSeq; the indexed XmlBeans setter replaces rather than appends, so
						// the index must already exist.
						CertificateRefType certificateRefType = CertificateRefType.Factory
								.newInstance();

						certificateRefType.setCertId(_certId);

						securityDetails[i].getTrustAnchors()
								.setAnchorCertificateRefArray(_certSeq,
										certificateRefType);
					}
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getSecurityDetailsIds() throws EbmsCpaException {
		try {
			String[] resultSecurityDetailsIds = null;
			SecurityDetailsDocument.SecurityDetails[] securityDetails = partyInfo
					.getSecurityDetailsArray();

			// Collects the securityIds in document order; with no SecurityDetails present it
			// returns null rather than an empty array.
			if (securityDetails.length != 0) {
				resultSecurityDetailsIds = new String[securityDetails.length];

				for (int i = 0; i < resultSecurityDetailsIds.length; i++) {
					resultSecurityDetailsIds[i] = securityDetails[i]
							.getSecurityId();
				}

				return resultSecurityDetailsIds;
			}

			return resultSecurityDetailsIds;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getSecurityDetailsTrustAnchorsCertIds(String _securityId)
			throws EbmsCpaException {
		try {
			String[] resultSecurityDetailsTrustAnchorsCertIds = null;

			SecurityDetailsDocument.SecurityDetails[] securityDetails = partyInfo
					.getSecurityDetailsArray();

			// Scans every SecurityDetails, so when the id repeats, the last match with at least
			// one anchor wins. Null comes back when no entry matches or the matches have no
			// anchors; a match without TrustAnchors throws on null and is wrapped.
			for (int i = 0; i < securityDetails.length; i++) {
				if (securityDetails[i].getSecurityId().equals(_securityId)) {
					CertificateRefType[] crt = securityDetails[i]
							.getTrustAnchors().getAnchorCertificateRefArray();

					if (crt.length != 0) {
						resultSecurityDetailsTrustAnchorsCertIds = new String[crt.length];

						for (int j = 0; j < crt.length; j++) {
							resultSecurityDetailsTrustAnchorsCertIds[j] = crt[j]
									.getCertId();
						}
					}
				}
			}

			return resultSecurityDetailsTrustAnchorsCertIds;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	// DeliveryChannel with MessagingCharacteristics
	public DeliveryChannelDocument.DeliveryChannel addDeliveryChannelWithMessagingCharacteristics(
			String _channelId, String _transportId, String _docExchangeId,
			SyncReplyModeType.Enum _syncReplyMode,
			PerMessageCharacteristicsType.Enum _ackRequested,
			PerMessageCharacteristicsType.Enum _ackSignatureRequested,
			PerMessageCharacteristicsType.Enum _duplicateElimination,
			ActorType.Enum _actor) throws EbmsCpaException {
		try {
			// Appends a DeliveryChannel that ties _channelId to a Transport and a DocExchange by
			// id, and fills its MessagingCharacteristics with the enum values as passed. The ids
			// are not checked here; the chained lookups elsewhere fail on an empty [0] if they
			// name nothing.
			DeliveryChannelDocument.DeliveryChannel deliveryChannel = partyInfo
					.addNewDeliveryChannel();
			deliveryChannel.setChannelId(_channelId);
			deliveryChannel.setTransportId(_transportId);
			deliveryChannel.setDocExchangeId(_docExchangeId);

			MessagingCharacteristicsDocument.MessagingCharacteristics messagingCharacteristics = deliveryChannel
					.addNewMessagingCharacteristics();

			messagingCharacteristics.setSyncReplyMode(_syncReplyMode);
			messagingCharacteristics.setAckRequested(_ackRequested);
			messagingCharacteristics.setAckSignatureRequested(_ackSignatureRequested);
			messagingCharacteristics.setDuplicateElimination(_duplicateElimination);
			messagingCharacteristics.setActor(_actor);

			return deliveryChannel;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setTransportIdUnderDeliveryChannel(String _action,
			String _transportId) throws EbmsCpaException {
		try {
			String channelId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// Resolves in two steps: an XQuery over this party's CanSend bindings returns the
			// ChannelIds of the binding for _action, and the first one's value picks the
			// DeliveryChannel whose transportId is overwritten. Only CanSend is searched, so an
			// action this party only receives throws on the empty result.
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			// The first DeliveryChannel in document order with that channelId is the one updated.
			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "']";

			DeliveryChannelDocument.DeliveryChannel[] results_deliveryChannel = (DeliveryChannelDocument.DeliveryChannel[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			results_deliveryChannel[0].setTransportId(_transportId);

			System.out.println(results_deliveryChannel[0].getTransportId());
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getDeliveryChannelIds() throws EbmsCpaException {
		try {
			String[] deliveryChannelId = null;

			// Lists channel ids in document order and returns an empty array when there are none,
			// unlike getCertificates and getSecurityDetailsIds, which return null.
			DeliveryChannelDocument.DeliveryChannel[] deliveryChannel = partyInfo
					.getDeliveryChannelArray();

			deliveryChannelId = new String[deliveryChannel.length];

			for (int i = 0; i < deliveryChannel.length; i++) {
				deliveryChannelId[i] = deliveryChannel[i].getChannelId();
			}

			return deliveryChannelId;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public DeliveryChannel getDeliveryChannel(String _channelId)
			throws EbmsCpaException {
		try {
			DeliveryChannelDocument.DeliveryChannel[] deliveryChannel = partyInfo
					.getDeliveryChannelArray();

			// Linear scan for the first channel whose channelId equals _channelId; null when none
			// does, and a channel without an id throws on equals and is wrapped.
			for (int i = 0; i < deliveryChannel.length; i++) {
				if (deliveryChannel[i].getChannelId().equals(_channelId)) {
					return new DeliveryChannel(deliveryChannel[i]);
				}
			}

			return null;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public DeliveryChannel[] getDeliveryChannels() throws EbmsCpaException {
		try {
			DeliveryChannel[] deliveryChannelArray = null;

			DeliveryChannelDocument.DeliveryChannel[] deliveryChannel = partyInfo
					.getDeliveryChannelArray();

			// Wraps every DeliveryChannel in document order; the array is empty, not null, when
			// the party has none.
			deliveryChannelArray = new DeliveryChannel[deliveryChannel.length];

			for (int i = 0; i < deliveryChannel.length; i++) {
				deliveryChannelArray[i] = new DeliveryChannel(
						deliveryChannel[i]);
			}

			return deliveryChannelArray;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public DeliveryChannel getDeliveryChannelByAction(String _action)
			throws EbmsCpaException {
		try {
			// The send side takes precedence: when this party has a CanSend for _action, its first
			// ChannelId decides the channel, and CanReceive is consulted only if getCanSend threw.
			// With neither binding present, getCanReceive throws and the caller gets
			// EbmsCpaException; with a binding whose channel id matches no DeliveryChannel, the
			// result is null.
			CanSend canSend = null;
			String channelId;

			try {
				canSend = getCanSend(_action);
			} catch (EbmsCpaException e) {
				// getCanSend throws when no CanSend binds the action, which is then looked up
				// under CanReceive.
			}

			if (canSend != null) {
				channelId = canSend.getChannelIds()[0];
				return getDeliveryChannel(channelId);
			}

			CanReceive canReceive = getCanReceive(_action);
			
			if (canReceive == null) {
				return null;
			}
			
			channelId = canReceive.getChannelIds()[0];

			return getDeliveryChannel(channelId);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setMessagingCharacteristicsUnderDocExchange(
			PerMessageCharacteristicsType.Enum _ackRequested,
			PerMessageCharacteristicsType.Enum _ackSignatureRequested,
			SyncReplyModeType.Enum _syncReplyMode,
			PerMessageCharacteristicsType.Enum _duplicateElimination,
			ActorType.Enum _actor) throws EbmsCpaException {
		try {
			// Edits the MessagingCharacteristics of the default MSH channel as found by
			// getMessagingCharacteristics(); each null argument leaves that attribute as it is.
			// When no channel matches the default id, the lookup yields null and the first
			// non-null argument throws a NullPointerException, which is wrapped.
			MessagingCharacteristics messagingCharacteristics = getMessagingCharacteristics();

			if (_ackRequested != null) {
				messagingCharacteristics.setAckRequested(_ackRequested);
			}

			if (_ackSignatureRequested != null) {
				messagingCharacteristics
						.setAckSignatureRequested(_ackSignatureRequested);
			}

			if (_syncReplyMode != null) {
				messagingCharacteristics.setSyncReplyMode(_syncReplyMode);
			}

			if (_duplicateElimination != null) {
				messagingCharacteristics
						.setDuplicateElimination(_duplicateElimination);
			}

			if (_actor != null) {
				messagingCharacteristics.setActor(_actor);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public MessagingCharacteristics getMessagingCharacteristics(String _action) throws EbmsCpaException {
		try {
			String channelId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// Takes the first ChannelId of this party's CanSend binding for _action, then the
			// MessagingCharacteristics under the DeliveryChannel with that id. Only the send side
			// is searched, so an action bound only under CanReceive throws on the empty result.
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "']"
					+ " where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "']/tp:MessagingCharacteristics";

			MessagingCharacteristicsDocument.MessagingCharacteristics[] result_messagingCharacteristics = (MessagingCharacteristicsDocument.MessagingCharacteristics[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			return new MessagingCharacteristics(result_messagingCharacteristics[0]);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public MessagingCharacteristics getMessagingCharacteristics()
			throws EbmsCpaException {
		try {
			DeliveryChannelDocument.DeliveryChannel[] deliveryChannel = null;

			String defaultChannelId = null;
			
			// Compares the default MSH channel id with each DeliveryChannel and wraps the first
			// match's MessagingCharacteristics, or returns null when none matches. An unset
			// default id makes equals throw on null, which is wrapped.
			defaultChannelId = partyInfo.getDefaultMshChannelId();

			deliveryChannel = partyInfo.getDeliveryChannelArray();

			for (int i = 0; i < deliveryChannel.length; i++) {
				if (defaultChannelId.equals(deliveryChannel[i].getChannelId())) {
					return new MessagingCharacteristics(deliveryChannel[i]
							.getMessagingCharacteristics());
				}
			}

			return null;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public TransportDocument.Transport addTransport(String _transportId,
			String _senderProtocol, String _receiverProtocol, String _uri)
			throws EbmsCpaException {
		try {
			// Appends a Transport with one sender protocol, one receiver protocol and a single
			// receiver Endpoint of type ALL_PURPOSE at _uri; the returned XmlBeans element stays
			// live for further edits.
			TransportDocument.Transport transport = partyInfo.addNewTransport();
			transport.setTransportId(_transportId);

			TransportSenderDocument.TransportSender transportSender = transport
					.addNewTransportSender();
			transportSender.addNewTransportProtocol()
					.setStringValue(_senderProtocol);

			TransportReceiverDocument.TransportReceiver transportReceiver = transport
					.addNewTransportReceiver();
			transportReceiver.addNewTransportProtocol()
					.setStringValue(_receiverProtocol);

			EndpointDocument.Endpoint endpoint = transportReceiver
					.addNewEndpoint();
			endpoint.setType(EndpointTypeType.ALL_PURPOSE);
			endpoint.setUri(_uri);

			return transport;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setTransport(String _oldTransportId, String _newTransportId,
			String _senderProtocol, String _receiverProtocol, int _endpointSeq,
			String _uri) throws EbmsCpaException {
		try {
			// Applies the edits to each Transport whose id equals _oldTransportId, not only the
			// first. The receiver protocol and the Endpoint at _endpointSeq are replaced together,
			// and only when _receiverProtocol is non-null, so _uri takes effect only with it.
			TransportDocument.Transport[] transports = partyInfo.getTransportArray();

			for (int i = 0; i < transports.length; i++) {
				if (transports[i].getTransportId().equals(_oldTransportId)) {
					if (_newTransportId != null) {
						setAttribute(_oldTransportId, _newTransportId);
					}
					if (_senderProtocol != null) {
						// The sender protocol is replaced as a whole by a new ProtocolType that
						// holds only the text.
						ProtocolType pt = ProtocolType.Factory.newInstance();
						pt.setStringValue(_senderProtocol);
						transports[i].getTransportSender().setTransportProtocol(
								pt);
					}
					if (_receiverProtocol != null) {
						ProtocolType pt = ProtocolType.Factory.newInstance();
						pt.setStringValue(_receiverProtocol);
						// The replacement Endpoint holds only the URI, with no type set on it; the
						// indexed setter replaces rather than appends, so _endpointSeq must name
						// an existing endpoint.
						EndpointDocument.Endpoint endpoint = EndpointDocument.Endpoint.Factory
								.newInstance();
						endpoint.setUri(_uri);
						transports[i].getTransportReceiver()
								.setTransportProtocol(pt);
						transports[i].getTransportReceiver().setEndpointArray(
								_endpointSeq, endpoint);
					}
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getTransportIds() throws EbmsCpaException {
		try {
			String[] transport = null;

			TransportDocument.Transport[] transportArray = partyInfo
					.getTransportArray();

			// Lists transport ids in document order; an empty array, not null, when there are
			// none.
			transport = new String[transportArray.length];

			for (int i = 0; i < transportArray.length; i++)
				transport[i] = transportArray[i].getTransportId();

			return transport;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setEndpointwithDeliveryChannel(String _deliveryChannelId,
			String _endpoint) throws EbmsCpaException {
		try {
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// Finds the DeliveryChannel _deliveryChannelId inside this party, reads its
			// transportId, and sets the URI of the first TransportReceiver Endpoint of that
			// Transport. Other endpoints stay as they are; an unknown channel or a transport
			// without endpoints throws on [0] and is wrapped.
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:DeliveryChannel[@tp:channelId='"
					+ _deliveryChannelId + "']" + " return $x/tp:DeliveryChannel[@tp:channelId='"
					+ _deliveryChannelId + "']";

			DeliveryChannelDocument[] results_deliveryChannels = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			DeliveryChannelDocument.DeliveryChannel deliveryChannel = results_deliveryChannels[0]
					.getDeliveryChannel();

			String transportId = deliveryChannel.getTransportId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport[@tp:transportId='"
					+ transportId + "']/tp:TransportReceiver/tp:Endpoint";

			EndpointDocument.Endpoint[] results_endpoint = (EndpointDocument.Endpoint[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			results_endpoint[0].setUri(_endpoint);
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getEndpointsWithDefaultChannelUnderTransport() throws EbmsCpaException {
		try {
			String[] endPoint = null;
			String channelId = null;
			String transportId = null;

			channelId = partyInfo.getDefaultMshChannelId();

			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// The XQuery joins within this party: it returns the Transport whose transportId
			// equals that of the DeliveryChannel named by the default MSH channel id. For example,
			// default channel ch1 with transportId t1 yields Transport t1, and the second query
			// then lists the URIs of all of t1's receiver endpoints in document order.
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "']"
					+ " where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId
					+ "']"
					+ " return $x/tp:Transport[@tp:transportId = $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId
					+ "']/@tp:transportId]";

			TransportDocument[] results_transport = (TransportDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			transportId = results_transport[0].getTransport().getTransportId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport[@tp:transportId='"
					+ transportId + "']/tp:TransportReceiver/tp:Endpoint";

			EndpointDocument.Endpoint[] result_endpoints = (EndpointDocument.Endpoint[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			endPoint = new String[result_endpoints.length];

			for (int i = 0; i < result_endpoints.length; i++) {
				endPoint[i] = result_endpoints[i].getUri();
			}

			return endPoint;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getEndpointsUnderTransport(String _action)
			throws EbmsCpaException {
		try {
			String[] endPoint = null;
			String channelId = null;
			String transportId = null;

			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// Resolves from the receive side: the first ChannelId of this party's CanReceive
			// binding for _action, then that DeliveryChannel's transportId, then the URIs of every
			// receiver Endpoint of that Transport. A missing binding, channel or transport throws
			// on an empty [0].
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			// This lookup has no partyName filter; the first DeliveryChannel with that id in
			// document order supplies the transportId.
			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			transportId = results_deliveryChannel[0].getDeliveryChannel()
					.getTransportId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:Transport[@tp:transportId='"
					+ transportId + "']/tp:TransportReceiver/tp:Endpoint";

			EndpointDocument.Endpoint[] result_endpoints = (EndpointDocument.Endpoint[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			endPoint = new String[result_endpoints.length];

			for (int i = 0; i < result_endpoints.length; i++) {
				endPoint[i] = result_endpoints[i].getUri();
			}

			return endPoint;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setReliableMessagingbySenderUnderDocExchange(String _action,
			int _retries, GDuration _retryInterval,
			MessageOrderSemanticsType.Enum _messageOrderSemantics)
			throws EbmsCpaException {
		try {
			// The target is the ReliableMessaging of the sender binding in the DocExchange reached
			// from the action's CanSend channel.
			ReliableMessaging reliableMessaging = getReliableMessagingbySenderUnderDocExchange(_action);

			// -1 for _retries and null for the other two arguments keep the current value; for
			// example (action, -1, null, order) changes only the message order semantics.
			if (_retries != -1) {
				reliableMessaging.setRetries(_retries);
			}

			if (_retryInterval != null) {
				reliableMessaging.setRetryInterval(_retryInterval);
			}

			if (_messageOrderSemantics != null) {
				reliableMessaging.setMessageOrderSemantics(_messageOrderSemantics);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setReliableMessagingbyReceiverUnderDocExchange(String _action,
			int _retries, GDuration _retryInterval,
			MessageOrderSemanticsType.Enum _messageOrderSemantics)
			throws EbmsCpaException {
		try {
			// Same as the sender variant, except that the DocExchange is reached through the
			// action's CanReceive channel and the receiver binding's ReliableMessaging is edited;
			// -1 again keeps the retries.
			ReliableMessaging reliableMessaging = getReliableMessagingbyReceiverUnderDocExchange(_action);

			if (_retries != -1) {
				reliableMessaging.setRetries(_retries);
			}

			if (_retryInterval != null) {
				reliableMessaging.setRetryInterval(_retryInterval);
			}

			if (_messageOrderSemantics != null) {
				reliableMessaging.setMessageOrderSemantics(_messageOrderSemantics);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public ReliableMessaging getReliableMessaging(String _action, String _role)
			throws EbmsCpaException {
		try {
			ReliableMessaging reliableMessaging = null;
			String channelId = null;
			String docExchangeId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";

			String pathExpression = "";

			// The role is compared in lower case, so Sender and SENDER both pick the CanSend path;
			// any other value, receiver included, searches CanReceive.
			if (_role.toLowerCase().equals("sender"))
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
						+ getPartyName()
						+ "'] "
						+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
						+ _action
						+ "']"
						+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
						+ _action + "']/tp:ChannelId";
			else
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
						+ getPartyName()
						+ "'] "
						+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
						+ _action
						+ "']"
						+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
						+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			// This query has no partyName filter; the first DeliveryChannel with the id in
			// document order gives the docExchangeId that picks the DocExchange.
			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			docExchangeId = results_deliveryChannel[0].getDeliveryChannel()
					.getDocExchangeId();

			// Only sender and receiver, in any case, choose a binding; any other role goes through
			// the CanReceive lookups above and then returns null.
			if (_role.toLowerCase().equals("sender")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLSenderBinding/tp:ReliableMessaging";

				ReliableMessagingDocument.ReliableMessaging[] results_reliableMessaging = (ReliableMessagingDocument.ReliableMessaging[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				reliableMessaging = new ReliableMessaging(results_reliableMessaging[0]);
			} else if (_role.toLowerCase().equals("receiver")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLReceiverBinding/tp:ReliableMessaging";

				ReliableMessagingDocument.ReliableMessaging[] results_reliableMessaging = (ReliableMessagingDocument.ReliableMessaging[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				reliableMessaging = new ReliableMessaging(results_reliableMessaging[0]);
			}

			return reliableMessaging;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public ReliableMessaging getReliableMessagingbySenderUnderDocExchange(
			String action) throws EbmsCpaException {
		try {
			// Delegates with role sender; this catch wraps the EbmsCpaException from
			// getReliableMessaging again, so the original cause sits one level deeper.
			return getReliableMessaging(action, "sender");
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public ReliableMessaging getReliableMessagingbyReceiverUnderDocExchange(
			String action) throws EbmsCpaException {
		try {
			// Delegates with role receiver, with the same extra layer of wrapping as the sender
			// variant.
			return getReliableMessaging(action, "receiver");
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public DocExchangeDocument.DocExchange addDocExchange(
			ReliableMessaging _senderRm, GDuration _senderPersistDuration,
			SenderNonRepudiation _senderNonRepudiation,
			ReliableMessaging _receiverRm, GDuration _receiverPersistDuration,
			ReceiverNonRepudiation _receiverNonRepudiation)
			throws EbmsCpaException {
		try {
			// Appends a DocExchange with an ebXMLSenderBinding and an ebXMLReceiverBinding, each
			// tagged version 2.0 and each holding a ReliableMessaging copied from the given
			// wrapper plus the given PersistDuration. _senderRm and _receiverRm must be non-null;
			// a null non-repudiation argument leaves that binding without a non-repudiation
			// element.
			DocExchangeDocument.DocExchange docExchange = partyInfo.addNewDocExchange();
			EbXMLSenderBindingDocument.EbXMLSenderBinding senderBinding 
				= docExchange.addNewEbXMLSenderBinding();
			
			senderBinding.setVersion("2.0");
			ReliableMessagingDocument.ReliableMessaging senderReliableMessaging 
				= senderBinding.addNewReliableMessaging();
			
			// Retries go from int to a decimal string to BigInteger, since the element takes a
			// BigInteger; for example 3 becomes "3" and then BigInteger 3.
			senderReliableMessaging.setRetries(
					new BigInteger(new Integer(_senderRm.getRetries()).toString()));
			senderReliableMessaging.setRetryInterval(
					_senderRm.getRetryInterval());
			senderReliableMessaging.setMessageOrderSemantics(
					_senderRm.getMessageOrderSemantics());

			senderBinding.setPersistDuration(_senderPersistDuration);
			
			if(_senderNonRepudiation != null){
				SenderNonRepudiationDocument.SenderNonRepudiation senderNonRepudiation
					= senderBinding.addNewSenderNonRepudiation();
				// The protocol string is wrapped in a new ProtocolType because the element is set
				// as a whole; each signature algorithm then becomes its own SignatureAlgorithm
				// element, in array order.
				ProtocolType nonRepudiationProtocol = ProtocolType.Factory.newInstance();
				nonRepudiationProtocol.setStringValue(_senderNonRepudiation.getNonRepudiationProtocol());
				senderNonRepudiation.setNonRepudiationProtocol(nonRepudiationProtocol);
				senderNonRepudiation.setHashFunction(
						_senderNonRepudiation.getHashFunction());
				
				for(int i = 0; i < _senderNonRepudiation.getSignatureAlgorithms().length; i++){
					SignatureAlgorithmDocument.SignatureAlgorithm signatureAlgorithm
						= senderNonRepudiation.addNewSignatureAlgorithm();
					signatureAlgorithm.setStringValue(_senderNonRepudiation.getSignatureAlgorithms()[i]);
				}
				
				// The sender side names its signing key by certificate id through
				// SigningCertificateRef, while the receiver side below points to a SecurityDetails
				// by securityId.
				CertificateRefType crt = CertificateRefType.Factory.newInstance();
				crt.setCertId(_senderNonRepudiation.getCertId());
				
				senderNonRepudiation.setSigningCertificateRef(crt);
			}
			
			EbXMLReceiverBindingDocument.EbXMLReceiverBinding receiverBinding
				= docExchange.addNewEbXMLReceiverBinding();

			receiverBinding.setVersion("2.0");
			ReliableMessagingDocument.ReliableMessaging receiverReliableMessaging 
				= receiverBinding.addNewReliableMessaging();
			
			// Same int to string to BigInteger conversion as on the sender side, taken from
			// _receiverRm.
			receiverReliableMessaging.setRetries(
					new BigInteger(new Integer(_receiverRm.getRetries()).toString()));
			receiverReliableMessaging.setRetryInterval(
					_receiverRm.getRetryInterval());
			receiverReliableMessaging.setMessageOrderSemantics(
					_receiverRm.getMessageOrderSemantics());

			receiverBinding.setPersistDuration(_receiverPersistDuration);
			
			if(_receiverNonRepudiation != null){
				ReceiverNonRepudiationDocument.ReceiverNonRepudiation receiverNonRepudiation
					= receiverBinding.addNewReceiverNonRepudiation();
				ProtocolType nonRepudiationProtocol = ProtocolType.Factory.newInstance();
				nonRepudiationProtocol.setStringValue(_receiverNonRepudiation.getNonRepudiationProtocol());
				receiverNonRepudiation.setNonRepudiationProtocol(nonRepudiationProtocol);
				receiverNonRepudiation.setHashFunction(
						_receiverNonRepudiation.getHashFunction());
				
				for(int i = 0; i < _receiverNonRepudiation.getSignatureAlgorithms().length; i++){
					SignatureAlgorithmDocument.SignatureAlgorithm signatureAlgorithm
						= receiverNonRepudiation.addNewSignatureAlgorithm();
					signatureAlgorithm.setStringValue(_receiverNonRepudiation.getSignatureAlgorithms()[i]);
				}
				
				// Receiver non-repudiation refers to a SecurityDetails entry by id, not to a
				// certificate.
				SecurityDetailsRefType sdrt = SecurityDetailsRefType.Factory.newInstance();
				sdrt.setSecurityId(_receiverNonRepudiation.getSecurityId());
				
				receiverNonRepudiation.setSigningSecurityDetailsRef(sdrt);
			}
			
			
			return docExchange;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setReceiverNonRepudiationUnderDocExchange(String _action,
			String _nonRepudiationProtocol, String _hashFunction,
			String[] _signatureAlgorithms, String _securityId) throws EbmsCpaException {
		try {
			// Resolves the receiver binding's ReceiverNonRepudiation through the action's
			// CanReceive channel; the cast holds because the receiver role only builds that
			// subtype. Unlike the other setters here, no argument is checked for null before it is
			// passed on.
			ReceiverNonRepudiation receiverNonRepudiation 
				= (ReceiverNonRepudiation)getNonRepudiationUnderDocExchange(_action, "receiver");
			
			if(receiverNonRepudiation != null){
				receiverNonRepudiation.setNonRepudiationProtocol(_nonRepudiationProtocol);
				receiverNonRepudiation.setHashFunction(_hashFunction);
				receiverNonRepudiation.setSecurityId(_securityId);
				
				// Algorithm i of the array is written at position i, so _signatureAlgorithms must
				// be non-null.
				for(int i = 0; i < _signatureAlgorithms.length; i++)
					receiverNonRepudiation.setSignatureAlgorithm(i, _signatureAlgorithms[i]);
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String[] getDocExchangeIds() throws EbmsCpaException {
		try {
			String[] docExchange = null;

			// Lists docExchangeIds in document order; an empty array, not null, when there are
			// none.
			DocExchangeDocument.DocExchange[] docExchangeArray = partyInfo.getDocExchangeArray();

			docExchange = new String[docExchangeArray.length];

			for (int i = 0; i < docExchangeArray.length; i++)
				docExchange[i] = docExchangeArray[i].getDocExchangeId();

			return docExchange;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public NonRepudiation getNonRepudiationUnderDocExchangeByDocExchangeId(String _docExchangeId, String _role) throws EbmsCpaException {
		try {
			// Skips the action and channel steps and goes straight to the DocExchange with
			// _docExchangeId. The role, compared in lower case, picks the sender or receiver
			// non-repudiation element, and any other role returns null. A binding with no such
			// element throws on [0] and is wrapped.
			NonRepudiation nonRepudiation = null;
			
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";

			String pathExpression = null;
			
			if (_role.toLowerCase().equals("sender")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
					+ _docExchangeId + "']/tp:ebXMLSenderBinding/tp:SenderNonRepudiation";

				SenderNonRepudiationDocument.SenderNonRepudiation[] result_senderNonRepudiation 
					= (SenderNonRepudiationDocument.SenderNonRepudiation[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

				nonRepudiation = new SenderNonRepudiation(result_senderNonRepudiation[0]);
			} else if (_role.toLowerCase().equals("receiver")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
					+ _docExchangeId + "']/tp:ebXMLReceiverBinding/tp:ReceiverNonRepudiation";

				ReceiverNonRepudiationDocument.ReceiverNonRepudiation[] result_receiverNonRepudiation 
					=(ReceiverNonRepudiationDocument.ReceiverNonRepudiation[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

				nonRepudiation = new ReceiverNonRepudiation(result_receiverNonRepudiation[0]);
			}

			return nonRepudiation;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}
	
	public NonRepudiation getNonRepudiationUnderDocExchange(String _action, String _role) throws EbmsCpaException {
		try {
			// Follows the same action, channel and DocExchange chain as getReliableMessaging but
			// ends at the binding's SenderNonRepudiation or ReceiverNonRepudiation, wrapped to
			// match. The result is typed NonRepudiation, so callers cast it to the role's subtype,
			// as setReceiverNonRepudiationUnderDocExchange does.
			NonRepudiation nonRepudiation = null;
			
			String channelId = null;
			String docExchangeId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";

			String pathExpression = "";

			// As in getReliableMessaging, anything other than "sender" looks the channel up through
			// CanReceive.
			if (_role.toLowerCase().equals("sender"))
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";
			else
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
				.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			docExchangeId = results_deliveryChannel[0].getDeliveryChannel()
					.getDocExchangeId();

			if (_role.toLowerCase().equals("sender")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLSenderBinding/tp:SenderNonRepudiation";

				SenderNonRepudiationDocument.SenderNonRepudiation[] result_senderNonRepudiation = (SenderNonRepudiationDocument.SenderNonRepudiation[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				nonRepudiation = new SenderNonRepudiation(result_senderNonRepudiation[0]);
			} else if (_role.toLowerCase().equals("receiver")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLReceiverBinding/tp:ReceiverNonRepudiation";

				ReceiverNonRepudiationDocument.ReceiverNonRepudiation[] result_receiverNonRepudiation = (ReceiverNonRepudiationDocument.ReceiverNonRepudiation[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				nonRepudiation = new ReceiverNonRepudiation(result_receiverNonRepudiation[0]);
			}

			return nonRepudiation;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setPersistDurationbySenderUnderDocExchange(String _action,
			GDuration _persistDuration) throws EbmsCpaException {
		try {

			// Overwrites the value of the PersistDuration in the sender binding reached from the
			// action's CanSend channel; it does not create the element, so an absent
			// PersistDuration throws on the empty result.
			String channelId = null;
			String docExchangeId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			docExchangeId = results_deliveryChannel[0].getDeliveryChannel()
					.getDocExchangeId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
					+ docExchangeId
					+ "']/tp:ebXMLSenderBinding/tp:PersistDuration";

			XmlDuration[] results_Duration = (XmlDuration[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			results_Duration[0].setGDurationValue(_persistDuration);

		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setPersistDurationbyReceiverUnderDocExchange(String _action,
			GDuration _persistDuration) throws EbmsCpaException {
		try {

			// Receive-side counterpart: the channel comes from the action's CanReceive binding,
			// and the receiver binding's existing PersistDuration is overwritten.
			String channelId = null;
			String docExchangeId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			String pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "'] "
					+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action
					+ "']"
					+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
					+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			docExchangeId = results_deliveryChannel[0].getDeliveryChannel()
					.getDocExchangeId();

			pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
					+ docExchangeId
					+ "']/tp:ebXMLReceiverBinding/tp:PersistDuration";

			XmlDuration[] results_Duration = (XmlDuration[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			results_Duration[0].setGDurationValue(_persistDuration);

		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public GDuration getPersistDurationbySender(String _action)
			throws EbmsCpaException {
		try {
			// Passes a capitalised role; getPersistDuration lowercases it, so this still matches
			// the sender branch. The extra catch wraps the inner EbmsCpaException again.
			return getPersistDuration(_action, "Sender");
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getRole() throws EbmsCpaException {
		try {
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";
			// Returns the name of the first Role under this party's CollaborationRole elements,
			// with the party selected by partyName; no Role gives an empty result and a wrapped
			// failure.
			String pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
					+ getPartyName()
					+ "']"
					+ "/tp:CollaborationRole/tp:Role";

			XmlObject[] xo = partyInfo.selectPath(tpNamespace + pathExpression);
			System.out.println(xo.getClass().getName());

			RoleDocument.Role[] results_role = (RoleDocument.Role[]) partyInfo
					.selectPath(tpNamespace + pathExpression);

			return results_role[0].getName();
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public GDuration getPersistDurationbyReceiver(String _action)
			throws EbmsCpaException {
		try {
			// Same as the sender variant with a capitalised receiver role, which selects the
			// CanReceive channel and the receiver binding.
			return getPersistDuration(_action, "Receiver");
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public GDuration getPersistDuration(String _action, String _role)
			throws EbmsCpaException {
		try {
			// Same chain as getReliableMessaging: the lower-cased role picks CanSend or CanReceive
			// for the channel, the first DeliveryChannel with that id gives the docExchangeId, and
			// the binding's PersistDuration is read as a GDuration. A role other than sender or
			// receiver returns null after the lookups.
			GDuration persistDuration = null;

			String channelId = null;
			String docExchangeId = null;
			String tpNamespace = "declare namespace tp='http://www.oasis-open.org/committees/ebxml-cppa/schema/cpp-cpa-2_0.xsd';";

			String pathExpression = "";

			if (_role.toLowerCase().equals("sender"))
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
						+ getPartyName()
						+ "'] "
						+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
						+ _action
						+ "']"
						+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanSend/tp:ThisPartyActionBinding[@tp:action='"
						+ _action + "']/tp:ChannelId";
			else
				pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo[@tp:partyName='"
						+ getPartyName()
						+ "'] "
						+ "where $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
						+ _action
						+ "']"
						+ " return $x/tp:CollaborationRole/tp:ServiceBinding/tp:CanReceive/tp:ThisPartyActionBinding[@tp:action='"
						+ _action + "']/tp:ChannelId";

			ChannelIdDocument[] results_channelId = (ChannelIdDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			channelId = results_channelId[0].getChannelId();

			pathExpression = "for $x in /tp:CollaborationProtocolAgreement/tp:PartyInfo where $x/tp:DeliveryChannel[@tp:channelId='"
					+ channelId + "'] return $x/tp:DeliveryChannel[@tp:channelId='" + channelId + "']";

			DeliveryChannelDocument[] results_deliveryChannel = (DeliveryChannelDocument[]) partyInfo
					.execQuery(tpNamespace + pathExpression);

			docExchangeId = results_deliveryChannel[0].getDeliveryChannel()
					.getDocExchangeId();

			if (_role.toLowerCase().equals("sender")) {

				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLSenderBinding/tp:PersistDuration";

				XmlDuration[] result_persistDurations = (XmlDuration[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				persistDuration = result_persistDurations[0]
						.getGDurationValue();

			} else if (_role.toLowerCase().equals("receiver")) {
				pathExpression = "/tp:CollaborationProtocolAgreement/tp:PartyInfo/tp:DocExchange[@tp:docExchangeId='"
						+ docExchangeId
						+ "']/tp:ebXMLReceiverBinding/tp:PersistDuration";

				XmlDuration[] result_persistDurations = (XmlDuration[]) partyInfo
						.selectPath(tpNamespace + pathExpression);

				persistDuration = result_persistDurations[0]
						.getGDurationValue();

			}

			return persistDuration;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	// For TransportClientSecurity&TransportServerSecurity
	public TransportClientSecurityDocument.TransportClientSecurity addClientTransportSecurity(
			String _transportId, String _certId, String _securityId)
			throws EbmsCpaException {
		try {
			// Adds TransportClientSecurity to the first Transport with _transportId whose sender
			// has none yet, with a ClientCertificateRef to _certId and a ServerSecurityDetailsRef
			// to _securityId. It returns null and changes nothing when no such transport exists or
			// every matching one already has client security.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {
					if (transportArray[i].getTransportSender()
							.getTransportClientSecurity() == null) {
						TransportClientSecurityDocument.TransportClientSecurity tcs 
							= transportArray[i].getTransportSender()
								.addNewTransportClientSecurity();

						ProtocolType protocolType = tcs
							.addNewTransportSecurityProtocol();
						// Protocol SSL and version 3.0 are fixed here; setClientTransportSecurity
						// changes only the two references, not these values.
						protocolType.setVersion("3.0");
						protocolType.setStringValue("SSL");

						tcs.addNewClientCertificateRef().setCertId(_certId);
						tcs.addNewServerSecurityDetailsRef().setSecurityId(_securityId);
						return tcs;
					}
				}
			}

			return null;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setClientTransportSecurity(String _transportId, String _certId,
			String _securityId) throws EbmsCpaException {
		try {
			// Edits only the first Transport with _transportId, then returns; null arguments keep
			// the current references. That transport must already carry client security, as built
			// by addClientTransportSecurity, or the null element throws and is wrapped.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {
					TransportClientSecurityDocument.TransportClientSecurity tcs 
						= transportArray[i].getTransportSender()
							.getTransportClientSecurity();
					
					if (_certId != null) {
						tcs.getClientCertificateRef().setCertId(_certId);
					}

					if (_securityId != null) {
						tcs.getServerSecurityDetailsRef().setSecurityId(_securityId);
					}
					
					return;
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getTransportClientSecurity(String _transportId)
			throws EbmsCpaException {

		try {
			// Returns the certId of the client certificate reference, not the security details id,
			// for the first Transport with _transportId; null for an unknown id.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {

					TransportClientSecurityDocument.TransportClientSecurity tcs 
						= transportArray[i].getTransportSender()
							.getTransportClientSecurity();
					return tcs.getClientCertificateRef().getCertId();
				}
			}

			return null;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public TransportServerSecurityDocument.TransportServerSecurity addTransportServerSecurity(
			String _transportId, String _certId, String _securityId) throws EbmsCpaException {
		try {
			// Mirrors addClientTransportSecurity on the receiver side: only a first matching
			// Transport without server security gets SSL 3.0, a ServerCertificateRef to _certId
			// and a ClientSecurityDetailsRef to _securityId. Otherwise it returns null.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {
					if (transportArray[i].getTransportReceiver()
							.getTransportServerSecurity() == null) {
						TransportServerSecurityDocument.TransportServerSecurity transportServerSecurity
							= transportArray[i].getTransportReceiver()
								.addNewTransportServerSecurity();

						ProtocolType protocolType 
							= transportServerSecurity.addNewTransportSecurityProtocol();
						protocolType.setVersion("3.0");
						protocolType.setStringValue("SSL");

						transportServerSecurity.addNewServerCertificateRef().setCertId(_certId);
						transportServerSecurity.addNewClientSecurityDetailsRef().setSecurityId(_securityId);

						return transportServerSecurity;
					}
				}
			}

			return null;
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public void setTransportServerSecurity(String _transportId, String _certId,
			String _securityId) throws EbmsCpaException {
		try {
			// Edits the server security of the first Transport with _transportId, keeping
			// references whose argument is null; that transport must already have
			// TransportServerSecurity.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {

					TransportServerSecurityDocument.TransportServerSecurity transportServerSecurity 
						= transportArray[i].getTransportReceiver()
							.getTransportServerSecurity();
					
					if (_certId != null) {
						transportServerSecurity.getServerCertificateRef().setCertId(_certId);
					}

					if (_securityId != null) {
						transportServerSecurity.getClientSecurityDetailsRef().setSecurityId(_securityId);
					}
					
					return;
				}
			}
		} catch (Exception e) {
			throw new EbmsCpaException(0, 0, e);
		}
	}

	public String getTransportServerSecurity(String _transportId) throws EbmsCpaException {
		try {
			// Returns the server certificate's certId for the first Transport with _transportId,
			// or null when no transport has that id.
			TransportDocument.Transport[] transportArray 
				= partyInfo.getTransportArray();

			for (int i = 0; i < transportArray.length; i++) {
				if (transportArray[i].getTransportId().equals(_transportId)) {
					TransportServerSecurityDocument.TransportServerSecurity transportServerSecurity 
						= transportArray[i].getTransportReceiver()
							.getTransportServerSecurity();
					
					return transportServerSecurity.getServerCertificateRef().getCertId();
				}
			}

			return null;
		} catch (Exception e) {

			throw new EbmsCpaException(0, 0, e);
		}
	}

	public X509Certificate getRootCertificate() throws EbmsCpaException {
		// Takes the first X509 entry of the first Certificate element. getCertificates returns
		// null when there are none, and with no try block here that case ends in an unwrapped
		// NullPointerException rather than EbmsCpaException.
		return getCertificates()[0].getX509Certificate()[0];
	}

	public X509Certificate getPartyCertificate() throws EbmsCpaException {
		// Resolves the same element as getRootCertificate: the first X509 entry of the first
		// Certificate.
		return getCertificates()[0].getX509Certificate()[0];
	}
}
