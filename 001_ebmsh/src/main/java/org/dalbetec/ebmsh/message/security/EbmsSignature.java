/*
 * Signs outgoing ebXML messages and their acknowledgments with XML Signature, and checks the
 * signature on incoming messages. Each signing path reads the sending party's non-repudiation
 * settings from the CPA. It takes the certificate from the CPA when one is embedded, otherwise
 * from the key store by the CPA key name, and always takes the private key from the key store. It
 * then parses the SOAP part into a separate DOM, appends a ds:Signature to the SOAP Header, signs
 * the envelope (minus next-actor blocks) plus each manifest attachment, and writes the DOM back
 * through SecurityUtils. For acknowledgments, references copied from the received message's
 * signature, or computed from the received message when it is unsigned, are put into the
 * Acknowledgment before the ack is signed. Validation checks the first ds:Signature against the
 * KeyInfo certificate (which must chain to a CPA trust anchor and equal the sender's CPA
 * certificate) or, without one, against the CPA or key-store certificate.
 */
package org.dalbetec.ebmsh.message.security;

import com.softmeca.security.keystore.IKeyStoreHandler;
import com.softmeca.security.keystore.JKSKeyStoreHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.Init;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.KeyInfo;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.signature.XMLSignatureException;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.transforms.params.XPathContainer;
import org.apache.xml.security.utils.IgnoreAllErrorHandler;
import org.apache.xml.security.utils.resolver.ResourceResolver;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.cpa.Certificate;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.DeliveryChannel;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.dalbetec.ebmsh.cpa.NonRepudiation;
import org.dalbetec.ebmsh.cpa.PartyInfo;
import org.dalbetec.ebmsh.cpa.ReceiverNonRepudiation;
import org.dalbetec.ebmsh.cpa.SenderNonRepudiation;
import org.dalbetec.ebmsh.message.packaging.EbmsEbxmlMessageException;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.impl.ReferenceImpl;
import org.dalbetec.ebmsh.message.util.MessageUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * EbXML Message 서명 및 검증을 위한 클래스.
 */
public class EbmsSignature {
    private static final Log log = LogFactory.getLog(EbmsSignature.class);
    /**
     * Set only by the constructor, which throws rather than leave it null; every certificate and
     * private-key lookup in this class goes through this one handler.
     */
    private IKeyStoreHandler keyStoreHandler = null;

    /**
     * Construction fails unless the configured key store type is "jks" (any letter case) and the
     * handler can load the store; no instance exists without a working key store.
     */
    public EbmsSignature() throws EbmsKeyStoreException {

        // The XML Security library must be initialised before any XMLSignature or Transforms
        // object is built, because algorithm and transform URIs are registered here.
        Init.init();

        // The constant is the receiver of equalsIgnoreCase, so a null keyStoreType ends in a
        // NullPointerException rather than the unsupported-type error below.
        if (EbmsConstants.keyStoreType.equalsIgnoreCase("jks")) {

            try {
                // Path, password and CSR path all come from global EbmsConstants, so every
                // EbmsSignature instance opens the same store.
                keyStoreHandler = new JKSKeyStoreHandler(
                        EbmsConstants.keyStorePath, EbmsConstants.keyStorePassword
                        ,EbmsConstants.csrPath
                        );
            } catch (NoSuchAlgorithmException e) {
                // The four checked failures of loading the store are mapped to one
                // EbmsKeyStoreException with the same code and text, so callers cannot tell them
                // apart except by the wrapped cause.
                throw new EbmsKeyStoreException(
                        1, 0, "Key store \ucd08\uae30\ud654 \uc2e4\ud328", e);
            } catch (CertificateException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Key store \ucd08\uae30\ud654 \uc2e4\ud328", e);
            } catch (KeyStoreException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Key store \ucd08\uae30\ud654 \uc2e4\ud328", e);
            } catch (IOException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Key store \ucd08\uae30\ud654 \uc2e4\ud328", e);
            }
        } else {

            // Any key store type other than jks ends up here, before a handler is created.
            throw new EbmsKeyStoreException(
                    1, 0, "\uc9c0\uc6d0 \ub418\uc9c0 \uc54a\ub294 Key store type\uc785\ub2c8\ub2e4.");
        }

    }

    /**
     *
     * @param ebxmlMessage
     *            전자서명을 부여할 EBXML Message
     * @return 서명된 EBXML Message
     * @throws EbmsSignException 
     */
    public EbxmlMessage signEbxmlMessage(EbxmlMessage ebxmlMessage) throws EbmsSignException {
        // Stays null only if an exception leaves the method; on normal return it holds the message
        // built by the private overload.
        EbxmlMessage signedMessage = null;
        try {
            // The CPA is looked up by the message's CPAId, and the From party's sender-side
            // NonRepudiation for the message Action names the signing certificate.
            Cpa cpa = (new CpaManagerFactory())
                    .createInstance().getCpa(ebxmlMessage.getCPAId());
            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
            // The object returned for the "sender" role is cast to SenderNonRepudiation; any other
            // type raises ClassCastException, which this method does not catch.
            SenderNonRepudiation senderNonRepudiation = (SenderNonRepudiation) partyInfo
                    .getNonRepudiationUnderDocExchange(ebxmlMessage.getAction(), "sender");

            String certId = senderNonRepudiation.getCertId();
            Certificate certificate = partyInfo.getCertificate(certId);

            X509Certificate cert = null;

            // Only the first key name is used, and it serves as the key-store alias for both the
            // certificate fallback and the private key; the array must have at least one entry.
            String keyName = certificate.getKeyNames()[0];
            if (keyName == null) {
                log.fatal("CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
                throw new EbmsCpaException(1, 0,
                        "CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            }
            log.info("CPA\uc5d0 \uba85\uc2dc\ub41c KeyName -> " + keyName);

            // An embedded CPA certificate wins; the key store is consulted only when the CPA entry
            // holds no X509 certificate, and then only its first element is ever used.
            if (certificate.getX509Certificate() == null) {
                log.info("CPA\uc5d0 \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                try {
                    cert = (X509Certificate) keyStoreHandler.getCertificate(keyName);
                } catch (KeyStoreException e) {
                    throw new EbmsKeyStoreException(
                            1, 0, "\uc778\uc99d\uc11c \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
                }
            } else {
                log.info("CPA\uc5d0 \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc788\uc2b5\ub2c8\ub2e4.");
                cert = certificate.getX509Certificate()[0];
            }

            // Covers both sources: an embedded array whose first slot is null, or a key-store
            // lookup that yields no certificate.
            if (cert == null) {
                log.fatal("\uc778\uc99d\uc11c\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                throw new EbmsKeyStoreException(
                        1, 0, "\uc778\uc99d\uc11c\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            }

            PrivateKey privateKey = null;
            try {
                // The private key always comes from the key store under the same alias, protected
                // by the global key password; it must belong to the certificate chosen above or
                // receivers will fail the check.
                privateKey = keyStoreHandler.getPrivateKey(keyName,
                        EbmsConstants.keyPassword);
            } catch (UnrecoverableKeyException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Private key \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
            } catch (NoSuchAlgorithmException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Private key \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
            } catch (KeyStoreException e) {
                throw new EbmsKeyStoreException(
                        1, 0, e);
            }
            // The certificate goes into KeyInfo and the key signs; both are passed rather than
            // looked up again.
            signedMessage = signEbxmlMessage(ebxmlMessage, cert, privateKey);
            
        } catch(EbmsKeyStoreException e){
            // Key store and CPA failures are wrapped with codes 0,0; an EbmsSignException from the
            // overload is rethrown unchanged so it is not wrapped twice.
            throw new EbmsSignException(0, 0, e);
        } catch (EbmsSignException e) {
            throw e;
        } catch (EbmsCpaException e) {
            throw new EbmsSignException(0, 0, e);
        }
        return signedMessage;

    }

    /**
     *
     * @param ebxmlMessage
     *            전자서명을 부여할 EBXML Message
     * @param certificate
     *            x509 인증서
     * @param privateKey
     *            개인 키
     * @return 서명된 EBXML Message
     * @throws EbmsSignException 
     */
    private EbxmlMessage signEbxmlMessage(EbxmlMessage ebxmlMessage,
            X509Certificate certificate, PrivateKey privateKey) throws EbmsSignException {
        // Remains null only when an exception escapes; the catch blocks all throw.
        EbxmlMessage signedMessage = null;
        // One SecurityUtils instance both serialises the SOAP part here and writes the signed DOM
        // back at the end.
        SecurityUtils securityUtil = new SecurityUtils();
        try {

            // Signing works on a freshly parsed copy of the SOAP part, so nothing changes in
            // ebxmlMessage until updateSignedMessage copies the DOM back.
            byte[] soapPart = securityUtil.SOAPPartTOBytes(ebxmlMessage);
            ByteArrayInputStream bis = new ByteArrayInputStream(soapPart);
            InputSource is = new InputSource(bis);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS below and for the signature
            // library, which matches ds and soap-env elements by namespace URI.
            dbf.setNamespaceAware(true);
            dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);

            DocumentBuilder db = dbf.newDocumentBuilder();
            // Recoverable parse errors and warnings go to this handler instead of the console; a
            // parse that cannot complete still raises SAXException, mapped to 4003.
            db.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());
            Document doc = db.parse(is);

            // ds:Signature element는 SOAP Header의 마지막 자식으로 추가된다.
            Element headerElement = null;
            // Only the SOAP 1.1 envelope namespace is matched, so a Header in any other namespace
            // counts as missing.
            NodeList nodes = doc.getElementsByTagNameNS(
                    "http://schemas.xmlsoap.org/soap/envelope/", "Header");

            // 메시지로부터 헤더를 취득한다.
            if (nodes.getLength() == 0) {

                log.fatal("Header\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                throw new EbmsEbxmlMessageException(
                        1, 0, "Header\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            }

            log.info("Header \uac1c\uc218 -> " + nodes.getLength());
            // If several Header elements exist, the first in document order receives the
            // signature.
            headerElement = (Element) nodes.item(0);

            // ===============================서명=============================
            // 서명할 알고리즘을 결정하기 위하여 CPA로 부터 해당 서명 알고리즘을 취득한다.
            Cpa cpa = (new CpaManagerFactory())
                    .createInstance().getCpa(ebxmlMessage.getCPAId());
            // The CPA is read again so the algorithm and hash come from the same sender
            // NonRepudiation that named the certificate in the public method.
            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
            NonRepudiation np = partyInfo.getNonRepudiationUnderDocExchange(ebxmlMessage
                    .getAction(), "sender");
            // Only the first listed signature algorithm is used; an empty array would fail on the
            // index in the next step.
            String[] signAlgorithm = np.getSignatureAlgorithms();

            // signature
            // 생성
            XMLSignature signature = new XMLSignature(doc, "", signAlgorithm[0]);

            // ebxml message(soap:Header) 서명 한다.
            log.info("Ebxml message sign start");
            // The ds:Signature element is placed in the Header before references are added, so the
            // enveloped-signature transform has a node in the document to exclude from the digest.
            headerElement.appendChild(signature.getElement());

            /**
             * We use xml_dsig Tranformations to make sure that we sign over everything except
             * for the elements with given kind of actors
             */
            Transforms transforms = new Transforms(doc);
            // ebxml특성상  SOAP Header에는 항상 actor속성이 들어 가게 된다.
            // 따라서 다 EnvelopeTransform구문이 적용 되는것을 제외한다.
            // 서명이 적용 되지 않는 영역은 ebXML의 명세를 참조해야 한다.
            transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
            // Keeps every node that is not inside an element whose soap-env:actor is the ebXML
            // nextMSH or the SOAP next actor; blocks aimed at the next hop are left out of the
            // digest.
            String s_xpath = "not (ancestor-or-self::node()[@soap-env:actor=\""
                    + "urn:oasis:names:tc:ebxml-msg:actor:nextMSH"
                    + "\"]"
                    + " | ancestor-or-self::node()[@soap-env:actor=\""
                    + "http://schemas.xmlsoap.org/soap/actor/next" + "\"])";
            XPathContainer xc = new XPathContainer(doc);
            xc.setXPath(s_xpath);
            transforms.addTransform(Transforms.TRANSFORM_XPATH, xc.getElement());
            // Transform order is enveloped, XPath, then inclusive c14n without comments; the ack
            // and reference paths use the WithComments variant, so comments in the envelope change
            // their digests but not this one.
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");

            // The digest algorithm URI for the whole-envelope reference comes from the CPA; the
            // attachment references below do not get it.
            String hashFunction = np.getHashFunction();
            // 메시지 전체(URI="")에 대한 Reference를 추가한다.
            signature.addDocument("", transforms, hashFunction,
                    "", "http://www.w3.org/2000/09/xmldsig#Object");

            log.info("Ebxml message sign end");
            // ebxml playload(soap:Body) 서명 한다.
            log.info("Ebxml payload sign start");

            // Attachments are signed only when the body has a manifest; without one the signature
            // covers the envelope alone.
            if (ebxmlMessage.getEbxmlBody().hasManifest()) {
                /*
                 * Use our own resourceResolver to resolve the attachements in the SOAP Body .
                 * Here we deal with the case of dereferencing a Manifest
                 */
                ResourceResolver resolver = new ResourceResolver(
                        new EbmsResourceResolver(ebxmlMessage));
                signature.addResourceResolver(resolver);
                // One Reference per manifest entry, in manifest order, each using the library's
                // default digest and no transforms.
                ArrayList references = ebxmlMessage.getEbxmlBody().getManifest().getReferences();
                for (int i = 0; i < references.size(); i++) {
                    // Manifest의 각 첨부 파일에 대한 Reference를 추가한다.
                    ReferenceImpl ref = (ReferenceImpl) references.get(i);
                    signature.addDocument(ref.getXlinkRef());
                }
            }
            log.info("Ebxml payload sign end");

            // 인증서를 추가
            log.info("Key info add...");
            // The certificate is placed in KeyInfo as X509Data; validateEbxmlMessage reads it back
            // from there on the receiving side.
            signature.addKeyInfo(certificate);
            log.info("Signature sign...");
            // 개인키로 서명을 생성한다.
            signature.sign(privateKey);
            // The DOM now carrying the completed ds:Signature replaces the message's SOAP part;
            // the returned message is what callers must send.
            signedMessage = securityUtil.updateSignedMessage(ebxmlMessage, doc);

        } catch (ParserConfigurationException e) {
            // Each parse or library failure gets its own code from 4001 to 4005; CPA and message
            // errors are wrapped with 0,0.
            throw new EbmsSignException(1, 4001, 
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        } catch (IOException e) {
            throw new EbmsSignException(1, 4002, 
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        } catch (SAXException e) {
            throw new EbmsSignException(1, 4003, 
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (XMLSecurityException e) {
            throw new EbmsSignException(1, 4004, 
                    "Ebxml message Sign -> security sign",e);
        } catch (SOAPException e) {
            throw new EbmsSignException(1, 4005, 
                    "Ebxml message exception",e);
        } catch (EbmsEbxmlMessageException e) {
            throw new EbmsSignException(0, 0, e);
        } catch (EbmsCpaException e) {
            throw new EbmsSignException(0, 0, e);
        }
        return signedMessage;
    }

    /**
     * @param ackMessage
     *            서명 하고자 하는 ack 메시지
     * @param receiveMessage
     *            사용자 수신 메시지
     * @return 서명된 ack 메시지
     * @throws EbmsSignException 
     */
    public EbxmlMessage signAckMessage(EbxmlMessage ackMessage, EbxmlMessage receiveMessage)
            throws EbmsSignException {
        // addReferenceToAckMessage returns the same ackMessage after saveChanges, so the
        // serialized SOAP part read by the signer already contains the added references.
        try {

            ackMessage = addReferenceToAckMessage(ackMessage, receiveMessage);
            // ack에 reference를 추가한후에 서명한다.
            return signAckMessage(ackMessage);
        } catch (EbmsSignException e) {
            // EbmsSignException passes through unchanged; only message-building failures are
            // wrapped.
            throw e;
        } catch (EbmsEbxmlMessageException e) {
            throw new EbmsSignException(0, 0, e);
        }
    }

    /**
     * @param ebxmlMessage
     *            메시지에 reference가 추가된 ack 메시지(adding sign node)
     * @return 서명된 ack 메시지
     * @throws EbmsSignException 
     */
    private EbxmlMessage signAckMessage(EbxmlMessage ebxmlMessage) throws EbmsSignException {
        try {
            // Unlike data messages, the ack signer's NonRepudiation is not chosen by Action; it is
            // reached through the From party's default MSH channel and that channel's DocExchange
            // id.
            Cpa cpa = (new CpaManagerFactory())
                    .createInstance().getCpa(ebxmlMessage.getCPAId());
            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
            // Chain of lookups: default channel id, then DeliveryChannel, then docExchangeId, then
            // the sender NonRepudiation under that DocExchange.
            String defaultMshChannelId = partyInfo.getDefaultMshChannelId();
            DeliveryChannel deliveryChannel = partyInfo.getDeliveryChannel(defaultMshChannelId);
            String docExchangeId = deliveryChannel.getDocExchangeId();
            SenderNonRepudiation senderNonRepudiation = (SenderNonRepudiation) partyInfo
                    .getNonRepudiationUnderDocExchangeByDocExchangeId(docExchangeId, "sender");

            String certId = senderNonRepudiation.getCertId();
            Certificate certificate = partyInfo.getCertificate(certId);

            X509Certificate cert = null;

            // Same rule as for data messages: the first key name is the alias for both the
            // key-store certificate fallback and the private key.
            String keyName = certificate.getKeyNames()[0];
            if (keyName == null) {
                log.fatal("CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
                throw new EbmsCpaException(1, 0,
                        "CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
            }
            log.info("CPA\uc5d0 \uba85\uc2dc\ub41c KeyName -> " + keyName);

            // The embedded CPA certificate is preferred; the key store is used only when the CPA
            // entry has none.
            if (certificate.getX509Certificate() == null) {
                log.info("CPA\uc5d0 \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                log.info("KeyStore\uc5d0\uc11c \uc778\uc99d\uc11c\ub97c \ucc3e\uc2b5\ub2c8\ub2e4. Alias -> " + keyName);

                try {
                    cert = (X509Certificate) keyStoreHandler.getCertificate(keyName);
                } catch (KeyStoreException e) {
                    throw new EbmsKeyStoreException(
                            1, 0, "\uc778\uc99d\uc11c \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
                }
            } else {
                log.info("CPA\uc5d0 \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc788\uc2b5\ub2c8\ub2e4.");
                cert = certificate.getX509Certificate()[0];
            }

            // Here a missing certificate is reported with code 4012 directly as EbmsSignException,
            // which this method does not catch, so it reaches the caller unwrapped.
            if (cert == null) {
                log.fatal("\uc778\uc99d\uc11c\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                throw new EbmsSignException(1, 4012,
                        "\uc778\uc99d\uc11c\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            }

            PrivateKey privateKey = null;
            try {
                // The private key always comes from the key store, protected by the global key
                // password, regardless of where the certificate came from.
                privateKey = keyStoreHandler.getPrivateKey(keyName,
                        EbmsConstants.keyPassword);
            } catch (UnrecoverableKeyException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Private key \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
            } catch (NoSuchAlgorithmException e) {
                throw new EbmsKeyStoreException(
                        1, 0, "Private key \uac00\uc838\uc624\uae30 \uc2e4\ud328", e);
            } catch (KeyStoreException e) {
                throw new EbmsKeyStoreException(
                        1, 0, e);
            }
            
            // Delegates to the overload that builds and inserts the signature.
            return signAckMessage(ebxmlMessage, cert, privateKey);
        } catch (EbmsCpaException e) {
            // CPA and key-store failures are wrapped with codes 0,0; these are the only two
            // exceptions caught here.
            throw new EbmsSignException(0, 0, e);
        } catch (EbmsKeyStoreException e) {
            throw new EbmsSignException(0, 0, e);
        }
    }

    /**
     * @param ebxmlMessage
     *            서명되지 않은 ack message
     * @param certificate
     *            서명자 인증서
     * @param privateKey
     *            서명자 개인 키
     * @return 서명된 ack 메시지
     * @throws EbmsSignException 
     */
    private EbxmlMessage signAckMessage(EbxmlMessage ebxmlMessage,
            X509Certificate certificate, PrivateKey privateKey) throws EbmsSignException {
        try {
            // As in the data-message path, signing operates on a parsed copy; the message changes
            // only through updateSignedMessage at the end.
            SecurityUtils securityUtil = new SecurityUtils();
            byte[] soapPart = securityUtil.SOAPPartTOBytes(ebxmlMessage);
            ByteArrayInputStream bis = new ByteArrayInputStream(soapPart);
            InputSource is = new InputSource(bis);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Namespace awareness is required so the Header can be found by namespace and the ds
            // elements are created correctly.
            dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);

            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());
            Document doc = db.parse(is);

            // ds:Signature element는 SOAP Header의 마지막 자식으로 추가된다.
            Element headerElement = null;
            // Only the SOAP 1.1 envelope namespace is searched.
            NodeList nodes = doc.getElementsByTagNameNS(
                    "http://schemas.xmlsoap.org/soap/envelope/", "Header");

            // 메시지로부터 헤더를 취득한다.
            if (nodes.getLength() == 0) {

                log.fatal("Header\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                // Thrown as EbmsSignException and rethrown unchanged by the catch at the end of
                // this method.
                throw new EbmsSignException(
                        1, 0, 
                        "Header\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
            }

            log.info("Header \uac1c\uc218 -> " + nodes.getLength());
            // The first Header in document order receives the signature.
            headerElement = (Element) nodes.item(0);

            // ===============================서명=============================
            // 서명할 알고리즘을 결정하기 위하여 CPA로 부터 해당 서명 알고리즘을 취득한다.
            Cpa cpa = (new CpaManagerFactory())
                    .createInstance().getCpa(ebxmlMessage.getCPAId());
            // The CPA lookup repeats the caller's DocExchange route, so algorithm and hash belong
            // to the same NonRepudiation as the certificate.
            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
            String defaultMshChannelId = partyInfo.getDefaultMshChannelId();
            DeliveryChannel deliveryChannel = partyInfo.getDeliveryChannel(defaultMshChannelId);
            String docExchangeId = deliveryChannel.getDocExchangeId();
            NonRepudiation np = partyInfo.getNonRepudiationUnderDocExchangeByDocExchangeId(
                    docExchangeId, "sender");
            // Only the first signature algorithm is used; the array must not be empty.
            String[] signAlgorithm = np.getSignatureAlgorithms();

            // signature 생성
            XMLSignature signature = new XMLSignature(doc, "", signAlgorithm[0]);

            log.info("Ebxml message sign start");
            // Appended before references are added so the enveloped-signature transform can
            // exclude it.
            headerElement.appendChild(signature.getElement());

            /**
             * We use xml_dsig Tranformations to make sure that we sign over everything except
             * for the elements with given kind of actors
             */
            Transforms transforms = new Transforms(doc);
            // ebxml특성상 SOAP Header에는 항상 actor속성이 들어 가게 된다.
            // 따라서 다 EnvelopeTransform구문이 적용 되는것을 제외한다.
            // 서명이 적용 되지 않는 영역은 ebXML의 명세를 참조해야 한다.
            transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
            // Same exclusion as for data messages: elements targeted at nextMSH or the SOAP next
            // actor are left out of the digest.
            String s_xpath = "not (ancestor-or-self::node()[@soap-env:actor=\""
                    + "urn:oasis:names:tc:ebxml-msg:actor:nextMSH"
                    + "\"]"
                    + " | ancestor-or-self::node()[@soap-env:actor=\""
                    + "http://schemas.xmlsoap.org/soap/actor/next" + "\"])";
            XPathContainer xc = new XPathContainer(doc);
            xc.setXPath(s_xpath);
            transforms.addTransform(Transforms.TRANSFORM_XPATH, xc.getElement());
            // Canonicalization with comments, matching generateReference; the data-message signer
            // uses the variant without comments.
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");

            // The envelope reference uses the CPA hash function; attachment references use the
            // library default.
            String hashFunction = np.getHashFunction();
            // 메시지 전체(URI="")에 대한 Reference를 추가한다.
            signature.addDocument("", transforms, hashFunction);

            log.info("Ebxml message sign end");
            // ebxml playload(soap:Body) 서명 한다.
            log.info("Ebxml payload sign start");

            // Attachment references are added only when the ack itself has a manifest.
            if (ebxmlMessage.getEbxmlBody().hasManifest()) {
                /*
                 * Use our own resourceResolver to resolve the attachements in the SOAP Body .
                 * Here we deal with the case of dereferencing a Manifest
                 */
                ResourceResolver resolver = new ResourceResolver(
                        new EbmsResourceResolver(ebxmlMessage));
                // Registered before the attachment references so sign() can resolve their URIs
                // against this message.
                signature.addResourceResolver(resolver);

                ArrayList references = ebxmlMessage.getEbxmlBody().getManifest().getReferences();
                for (int i = 0; i < references.size(); i++) {
                    // Manifest의 각 첨부 파일에 대한 Reference를 추가한다.
                    ReferenceImpl ref = (ReferenceImpl) references.get(i);
                    // One Reference per manifest entry, in manifest order.
                    signature.addDocument(ref.getXlinkRef());
                }
            }
            log.info("Ebxml payload sign end");

            // 인증서를 추가
            log.info("Key info add...");
            // The signer's certificate goes into KeyInfo so the receiver can find it in the
            // message.
            signature.addKeyInfo(certificate);
            log.info("Signature sign...");
            // 개인키로 서명을 생성한다.
            signature.sign(privateKey);
            // The signed DOM replaces the SOAP part; the returned message must be used instead of
            // the argument.
            return securityUtil.updateSignedMessage(ebxmlMessage, doc);
        } catch (ParserConfigurationException e) {
            // Codes 4006 to 4010 distinguish ack-signing failures from the 4001 to 4005 of the
            // data-message signer.
            throw new EbmsSignException(1, 4006,
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        } catch (IOException e) {
            throw new EbmsSignException(1, 4007,
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (SAXException e) {
            throw new EbmsSignException(1, 4008,
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (XMLSecurityException e) {
            throw new EbmsSignException(1, 4009,
                    "Ebxml message Sign -> security sign",e);
        } catch (SOAPException e) {
            throw new EbmsSignException(1, 4010,
                    "Ebxml message exception",e);
        } catch (EbmsSignException e) {
            throw e;
        } catch (EbmsCpaException e) {
            throw new EbmsSignException(0, 0, e);
        }
    }

    /**
     * 수신된 메시지에 대해 서명 Reference(digest 값 포함)를 생성한다.
     * @param ebxmlMessage 수신된 ebxml message
     * @return 생성된 ds:Reference element의 Iterator, Header가 없으면 null
     * @throws EbmsSignException 
     */
    private Iterator generateReference(EbxmlMessage ebxmlMessage) throws EbmsSignException {
        // Builds a signature over the received message exactly as its sender would have by the
        // CPA, computes only the digests, never signs, and returns the resulting ds:Reference
        // elements so an unsigned message can still be acknowledged with references.
        try {
            SecurityUtils securityUtil = new SecurityUtils();
            
            // The received message is serialized and reparsed, so the Signature added below never
            // touches the received message itself.
            byte[] soapPart = securityUtil.SOAPPartTOBytes(ebxmlMessage);
            ByteArrayInputStream bis = new ByteArrayInputStream(soapPart);
            InputSource is = new InputSource(bis);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
            // 외부 엔티티를 해석하지 않는다.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());
            Document doc = db.parse(is);

        	
            Element headerElement = null;
            NodeList nodes = doc.getElementsByTagNameNS(
                "http://schemas.xmlsoap.org/soap/envelope/", "Header");

            // 수신 된 메시지로 부터 헤더를 취득한다.
            if (nodes.getLength() == 0) {

                log.fatal("Header\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                // A message without a SOAP 1.1 Header yields null instead of an exception.
                return null;
            }
            
            log.info("Header \uac1c\uc218 -> " + nodes.getLength());
            headerElement = (Element) nodes.item(0);

            // ===============================서명=============================
            // 서명할 알고리즘을 결정하기 위하여 CPA로 부터 해당 서명 알고리즘을 취득한다.
            Cpa cpa = (new CpaManagerFactory())
            .createInstance().getCpa(ebxmlMessage.getCPAId());
            // The sender settings are taken from the received message's own From party and Action,
            // the same lookup its sender uses to sign.
            PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
            NonRepudiation np = partyInfo.getNonRepudiationUnderDocExchange(ebxmlMessage
            .getAction(), "sender");
            // Only the first algorithm is used; it is needed to build SignedInfo even though no
            // signature value is computed.
            String[] signAlgorithm = np.getSignatureAlgorithms();

            // signature 생성
            XMLSignature signature = new XMLSignature(doc, "", signAlgorithm[0]);

            log.info("Ebxml message sign start");
            // The Signature element is placed in the Header so the enveloped-signature transform
            // has something to remove, giving the same digest a signed copy would have.
            headerElement.appendChild(signature.getElement());
           

            // The same enveloped, actor-XPath and with-comments canonicalization chain as the ack
            // signer, so these digests match what that path would compute.
            Transforms transforms = new Transforms(doc);

            transforms.addTransform(Transforms.TRANSFORM_ENVELOPED_SIGNATURE);
            String s_xpath = "not (ancestor-or-self::node()[@soap-env:actor=\""
                + "urn:oasis:names:tc:ebxml-msg:actor:nextMSH"
                + "\"]"
                + " | ancestor-or-self::node()[@soap-env:actor=\""
                + "http://schemas.xmlsoap.org/soap/actor/next" + "\"])";
            XPathContainer xc = new XPathContainer(doc);
            xc.setXPath(s_xpath);
            transforms.addTransform(Transforms.TRANSFORM_XPATH, xc.getElement());
            transforms.addTransform("http://www.w3.org/TR/2001/REC-xml-c14n-20010315#WithComments");

            String hashFunction = np.getHashFunction();
            // The whole-envelope reference uses the CPA hash function, the same as a signing
            // sender.
            signature.addDocument("", transforms, hashFunction);

            log.info("Ebxml message sign end");
            // ebxml playload(soap:Body) 서명 한다.
            log.info("Ebxml payload sign start");

            // Attachment references need the message's resolver; without a manifest only the
            // envelope reference is produced.
            if (ebxmlMessage.getEbxmlBody().hasManifest()) {

                ResourceResolver resolver = new ResourceResolver(
                                new EbmsResourceResolver(ebxmlMessage));
                signature.addResourceResolver(resolver);

                ArrayList references = ebxmlMessage.getEbxmlBody().getManifest().getReferences();
                for (int i = 0; i < references.size(); i++) {

                    ReferenceImpl ref = (ReferenceImpl) references.get(i);
                    // One reference per manifest entry, in manifest order.
                    signature.addDocument(ref.getXlinkRef());
                }
            }
            log.info("Ebxml payload sign end");
            
            // digest값을 생성한다.
            signature.getSignedInfo().generateDigestValues();
            
            // The canonical SignedInfo bytes are turned into a String with the platform default
            // charset and back with getBytes, which uses the same charset, before reparsing.
            String st = new String(signature.getSignedInfo().getCanonicalizedOctetStream());
			
			// SignedInfo is reparsed into its own DOM because only a standalone node can be handed
			// to the SOAP conversion below.
			ByteArrayInputStream bis_ = new ByteArrayInputStream(st.getBytes());
			InputSource is_ = new InputSource(bis_);

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory.newInstance();
			documentFactory.setNamespaceAware(true);
			documentFactory.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);

			// This builder comes from the first factory, which is namespace aware and has external
			// entities disabled.
			DocumentBuilder db_ = dbf.newDocumentBuilder();
			db_.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());
			Document doc_ = db_.parse(is_);
			
			// Canonical XML output has no declaration or doctype, so the first child is the
			// ds:SignedInfo element itself.
			Node signedInfoNode = doc_.getFirstChild();
			
			// The node is converted against the received message's envelope, which also supplies
			// the Name used to pick out References.
			SOAPElement signedInfoElement = MessageUtil.convertDOMToSOAPElement(ebxmlMessage.getSOAPPart().getEnvelope(), signedInfoNode);
			
			// References are matched by local name and the xmldsig namespace, so the prefix in the
			// canonical output does not matter.
			javax.xml.soap.Name referenceName = ebxmlMessage.getSOAPPart().getEnvelope().createName("Reference", "ds", "http://www.w3.org/2000/09/xmldsig#");
			Iterator iter = signedInfoElement.getChildElements(referenceName);

			// An empty result here is an error, unlike getReference, which only logs the same
			// case.
			if (iter.hasNext() == false) {

					throw new EbmsSignException(
							1, 0,
							"Reference element\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
			}
			// Yields the whole-envelope reference followed by one per manifest attachment, each
			// with its computed digest value.
			return iter;
		} catch (ParserConfigurationException e) {
	            // Error codes reuse those of the data-message signer, 4001 to 4005.
	            throw new EbmsSignException(1, 4001,
	                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
	        } catch (IOException e) {
	            throw new EbmsSignException(1, 4002,
	                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
	        } catch (SAXException e) {
	            throw new EbmsSignException(1, 4003,
	                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
	        } catch (XMLSecurityException e) {
	            throw new EbmsSignException(1, 4004,
	                    "Ebxml message Sign -> security sign",e);
	        } catch (SOAPException e) {
	            throw new EbmsSignException(1, 4005,
	                    "Ebxml message exception",e);
	        } catch (EbmsCpaException e) {
	            throw new EbmsSignException(0, 0, e);
	        } catch (EbmsSignException e) {
	        	throw e;
	        }
	}

    /**
     * 수신된 메시지에 서명이 있으면 그 서명의 Reference를, 서명이 없으면
     * 수신된 메시지로부터 생성한 Reference를 Ack 메시지의 Acknowledgment에 추가한다.
     * 그래야 수신된 메시지의 Reference와 보내지는 메시지의 Reference가 동일하다.
     *  
     * @param ackMessage
     * @param receiveMessage
     * @return Reference가 추가된 ack 메시지
     * @throws EbmsEbxmlMessageException 
     */
    private EbxmlMessage addReferenceToAckMessage(EbxmlMessage ackMessage,
                EbxmlMessage receiveMessage) throws EbmsEbxmlMessageException {

        // Either branch fills the Acknowledgment with ds:Reference elements describing the
        // received message, so the ack can be matched to that message's content.
        try {

                Iterator iter;

                boolean hasSignature = false;

                // Only ds:Signature elements that are direct children of the element returned by
                // getEbxmlHeader count; a signature placed elsewhere is treated as absent.
                javax.xml.soap.Name signatureName = receiveMessage.getSOAPPart().getEnvelope().createName("Signature",
                        "ds", "http://www.w3.org/2000/09/xmldsig#");
                iter = receiveMessage.getEbxmlHeader().getChildElements(signatureName);

                // 수신 된 메시지중에 서명이 존재 하는지 확인 한다.
                if (iter.hasNext() == true) {

                        log.info("Signature\uac00 \uc874\uc7ac\ud569\ub2c8\ub2e4.");
                        hasSignature = true;
                }else {

                        log.info("Signature \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }

                // 수신 메시지에 서명이 되어 있는 경우
                if (hasSignature == true) {

                        // 수신된 메시지로 부터 ds:Reference를 추출 한다.
                        iter = getReference(receiveMessage);

                        // Each Reference element from the sender's SignedInfo is added as is, so
                        // the ack echoes the sender's own digest values.
                        while (iter.hasNext()) {

                                SOAPElement referenceElement = (SOAPElement) iter.next();

                                ackMessage.getEbxmlHeader().getAcknowledgment().addChildElement(
                                        referenceElement);
                        }
                }else {
                	// 수신 메시지에 서명이 되어있지 않는 경우

                    // SAAJ Name 구현 클래스를 지정한다.
                    System
                            .setProperty(
                                    "javax.xml.soap.Name",
                                    "com.sun.xml.messaging.saaj.soap.dom4j.NameImpl");

                    // 수신메시지의 Reference를 이용하여 송신용 서명값을 생성한다.
                    iter = generateReference(receiveMessage);
                    
                    // Each computed Reference, envelope first and then attachments, is appended to
                    // the Acknowledgment in order.
                    while (iter.hasNext()) {

                        SOAPElement referenceElement = (SOAPElement) iter.next();

                        log.info("~~~~~~~~~~~!");
                        
                        ackMessage.getEbxmlHeader().getAcknowledgment().addChildElement(
                                      referenceElement);
                    }
                }

                // saveChanges makes the added children part of the message before it is serialized
                // again for signing.
                if(ackMessage != null)
                        ackMessage.saveChanges();
                
                return ackMessage;
        } catch (SOAPException e) {
        	// Only SOAP failures are wrapped, with code 4011; message exceptions from the helpers
        	// pass through unchanged.
        	throw new EbmsEbxmlMessageException(1, 4011,
        			"Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        } catch (EbmsEbxmlMessageException e) {
            throw e;
        }
    }

    /**
     * 메시지의 ds:Signature/ds:SignedInfo에서 ds:Reference element를 찾는다.
     * 
     * @param ebxmlMessage
     *            서명된 메시지
     * @return ds:Reference element의 Iterator
     * @throws EbmsEbxmlMessageException 
     */
    private Iterator getReference(EbxmlMessage ebxmlMessage) throws EbmsEbxmlMessageException {

        // The caller must have found at least one ds:Signature child; if none exists, or it has no
        // ds:SignedInfo child, next() throws NoSuchElementException, which is not caught here.
        Iterator iter = null;

        try {
                javax.xml.soap.Name signatureName = ebxmlMessage.getSOAPPart().getEnvelope().createName("Signature",
                                "ds", "http://www.w3.org/2000/09/xmldsig#");
                iter = ebxmlMessage.getEbxmlHeader().getChildElements(signatureName);

                SOAPElement signatureElement = null;

                // When several signatures exist, only the first child in header order is used.
                signatureElement = (SOAPElement) iter.next();

                javax.xml.soap.Name signedInfoName = ebxmlMessage.getSOAPPart().getEnvelope().createName(
                                "SignedInfo", "ds", "http://www.w3.org/2000/09/xmldsig#");
                iter = signatureElement.getChildElements(signedInfoName);
                // Only the first SignedInfo under that signature is read.
                SOAPElement signedInfoElement = (SOAPElement) iter.next();

                javax.xml.soap.Name referenceName = ebxmlMessage.getSOAPPart().getEnvelope().createName("Reference",
                                "ds", "http://www.w3.org/2000/09/xmldsig#");
                iter = signedInfoElement.getChildElements(referenceName);

                // An empty iterator is returned with only a log entry, so the ack then gets no
                // references.
                if (iter.hasNext() == false) {

                        log.info("Reference element\uac00 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }
        } catch (SOAPException e) {
        	// SOAP failures while building names or walking children map to 4022.
        	throw new EbmsEbxmlMessageException(1, 4022,
        			"Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        }
        return iter;
    }

    /**
     * 사용자가 수신한 message를 검증 한다..
     * 
     * @param ebxmlMessage
     *            ebxml message
     * @return 검증 성공 시 true, 실패 시 예외를 던진다
     * @throws EbmsValidateException 
     */
    public boolean validateEbxmlMessage(EbxmlMessage ebxmlMessage) throws EbmsValidateException {

        // Returns true or throws; every failure path ends in EbmsValidateException.
        try {

                boolean result = false;

                SecurityUtils securityUtil = new SecurityUtils();
                // The SOAP part is serialized and reparsed so validation works on a standalone
                // DOM.
                byte[] soapPart = securityUtil.SOAPPartTOBytes(ebxmlMessage);
                ByteArrayInputStream bis = new ByteArrayInputStream(soapPart);
                InputSource is = new InputSource(bis);

                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setNamespaceAware(true);
                dbf.setAttribute("http://xml.org/sax/features/namespaces", Boolean.TRUE);
                // 외부 엔티티를 해석하지 않는다.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                DocumentBuilder db = dbf.newDocumentBuilder();
                db.setErrorHandler(new org.apache.xml.security.utils.IgnoreAllErrorHandler());
                Document doc = db.parse(is);

                // 메시지에서 첫 번째 ds:Signature element를 검증 대상으로 한다.
                Element signatureElement = null;

                // The search covers the whole document at any depth, not only the Header, and the
                // first match in document order is the one checked.
                NodeList nodes = doc
                        .getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
                if (nodes.getLength() == 0) {
                    log.fatal("Signature \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    throw new EbmsValidateException(
                            1, 0, 
                            "Signature \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }

                log.info("Signature \uac1c\uc218 -> " + nodes.getLength());
                signatureElement = (Element) nodes.item(0);

                // Builds the signature object from the received element with an empty base URI, so
                // the envelope reference "" refers to this document.
                XMLSignature signature = new XMLSignature(signatureElement, "");

                // The resolver on SignedInfo lets attachment references be dereferenced from this
                // message when their digests are checked.
                signature.getSignedInfo().addResourceResolver(
                                new EbmsResourceResolver(ebxmlMessage));

                // Null when the signature carries no KeyInfo, which sends validation to the CPA
                // branch.
                KeyInfo keyInfo = signature.getKeyInfo();
                log.info("\uc778\uc99d\uc11c\ub97c \ucc3e\uc2b5\ub2c8\ub2e4.");

                X509Certificate cert = null;

                log.info("1 - \uba54\uc2dc\uc9c0\uc5d0\uc11c \uc778\uc99d\uc11c\ub97c \ucc3e\uc2b5\ub2c8\ub2e4.");
                // 메시지에서 인증서를 찾는다.
                if (keyInfo != null &&
                        keyInfo.containsX509Data()) {

                    log.info("\uba54\uc2dc\uc9c0\uc5d0 \uc778\uc99d\uc11c\uac00 \uc874\uc7ac \ud569\ub2c8\ub2e4.");
                    // When X509Data is present but yields no certificate, cert stays null and the
                    // method fails with 4016 below without trying the CPA.
                    cert = keyInfo.getX509Certificate();
                    if (cert != null) {
                        // 메시지 안의 인증서를 CPA의 TrustAnchor로 검사한다.
                        validateCertificateInMessage(ebxmlMessage, cert);
                    }
                } else {
                    // Without a KeyInfo certificate the expected signer certificate is taken from
                    // the CPA sender entry for this Action, or from the key store; no trust-anchor
                    // check is done on this branch.
                    log.info("2 - CPA\uc5d0\uc11c \uc778\uc99d\uc11c\ub97c \ucc3e\uc2b5\ub2c8\ub2e4.");
                    Cpa cpa = (new CpaManagerFactory())
                            .createInstance().getCpa(ebxmlMessage.getCPAId());
                    PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
                    SenderNonRepudiation senderNonRepudiation = (SenderNonRepudiation) partyInfo
                            .getNonRepudiationUnderDocExchange(ebxmlMessage.getAction(), "sender");

                    String certId = senderNonRepudiation.getCertId();
                    Certificate certificate = partyInfo.getCertificate(certId);

                    // The first key name is the key-store alias used when the CPA entry carries no
                    // certificate.
                    String keyName = certificate.getKeyNames()[0];
                    if (keyName == null) {
                        log.fatal("CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
                        throw new EbmsValidateException(
                                1, 0, 
                                "CPA\uc5d0 KeyName\uc774 \uba85\uc2dc\ub418\uc5b4 \uc788\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.");
                    }
                    log.info("CPA\uc5d0 \uba85\uc2dc\ub41c KeyName -> " + keyName);

                    // An embedded CPA certificate is preferred; its first element is used.
                    if (certificate.getX509Certificate() != null) {
                        cert = certificate.getX509Certificate()[0];
                    } else {
                    
                        log.info("3 - KeyStore\uc5d0\uc11c \uc778\uc99d\uc11c\ub97c \ucc3e\uc2b5\ub2c8\ub2e4.");

                        try {
                            cert = (X509Certificate) keyStoreHandler.getCertificate(keyName);
                        } catch (KeyStoreException e) {
                            throw new EbmsKeyStoreException(
                                    1, 0, "\uc778\uc99d\uc11c \ucc3e\ub294 \uc911 \uc5d0\ub7ec", e);
                        }
                    } 
                }
                // Both a missing certificate and a failed signature check use code 4016, so the
                // message text tells them apart.
                if (cert == null) {

                        log.fatal("\uc778\uc99d\uc11c\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                        throw new EbmsValidateException(1, 4016,
                                "\uc778\uc99d\uc11c\ub97c \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                }

                log.info("\uba54\uc2dc\uc9c0\ub97c \uac80\uc99d\ud569\ub2c8\ub2e4.");
                // A false result means the signature did not verify; library errors are thrown
                // instead.
                result = validateMessage(signature, cert);
                if(result == false){
                	log.fatal("\uba54\uc2dc\uc9c0 \uac80\uc99d \uc2e4\ud328");
                	throw new EbmsValidateException(1, 4016, 
                		    "\uba54\uc2dc\uc9c0 \uac80\uc99d \uc2e4\ud328");
                }else{
                    log.info("\uba54\uc2dc\uc9c0 \uac80\uc99d \uc131\uacf5");
                } 
                // Always true here, since false was turned into an exception above.
                return result;
        } catch (ParserConfigurationException e) {
        	// Parse failures map to 4013 to 4015; SOAPException shares 4015 with SAXException.
        	throw new EbmsValidateException(1, 4013,
	                "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  newDocumentBuilder()",e);
        } catch (IOException e) {
        	throw new EbmsValidateException(1, 4014,
        			"Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (SAXException e) {
        	throw new EbmsValidateException(1, 4015,
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (SOAPException e) {
        	throw new EbmsValidateException(1, 4015,
                    "Ebxml message Sign -> ebxmlMessage \ud30c\uc2f1 \uc5d0\ub7ec  parse()",e);
        } catch (XMLSecurityException e) {
        	throw new EbmsValidateException(1, 4016,
                    "Ebxml message Sign -> security sign",e);
        } catch (EbmsCpaException e) {
			// CPA and key-store failures are wrapped with codes 1,0, unlike the 0,0 used by the
			// signing methods.
			throw new EbmsValidateException(1, 0, e);
		} catch (EbmsKeyStoreException e) {
			throw new EbmsValidateException(1, 0, e);
		} 
    }

    /**
     * 메시지 안에있는 인증서의 유효성을 CPA의 TrustAnchor로 검사하고,
     * 그 인증서가 CPA에 있는 From 파티의 서명 인증서인지 검사한다.
     *  
     * @param ebxmlMessage
     *            검증을 하고자 하는 메시지
     * @param msgCertificate
     *            메시지 안에있는 인증서
     * @throws EbmsValidateException 
     */
    private void validateCertificateInMessage(EbxmlMessage ebxmlMessage,
            X509Certificate msgCertificate) throws EbmsValidateException {
        try {
                // Trust anchors come from the To party, the receiving side: its receiver
                // NonRepudiation for this Action names a security id whose SecurityDetails list
                // the anchor certificate ids.
                Cpa cpa = (new CpaManagerFactory())
                	.createInstance().getCpa(ebxmlMessage.getCPAId());
                PartyInfo partyInfo = cpa.getPartyInfo(ebxmlMessage.getTo());
                ReceiverNonRepudiation nonRepudiation = (ReceiverNonRepudiation) partyInfo
                        .getNonRepudiationUnderDocExchange(ebxmlMessage.getAction(), "receiver");
                String securityId = nonRepudiation.getSecurityId();
                String[] trustAnchorIds = partyInfo
                        .getSecurityDetailsTrustAnchorsCertIds(securityId);
                // One slot per anchor id; every slot must be filled or the loop throws.
                X509Certificate[] trustAnchors = new X509Certificate[trustAnchorIds.length];
                log.info("Trust Anchor\uc758 \uac1c\uc218 -> " + trustAnchorIds.length);
                // The set of TrustAnchor objects handed to PKIX; if the CPA lists no anchor ids it
                // stays empty and PKIXParameters throws InvalidAlgorithmParameterException,
                // reported as 4017.
                HashSet hashSet = new HashSet();

                for (int i = 0; i < trustAnchors.length; i++) {
                        // Each anchor follows the same preference as signing: the embedded CPA
                        // certificate first, else the key store by the entry's first key name.
                        Certificate certificate = partyInfo.getCertificate(trustAnchorIds[i]);
                        if (certificate.getX509Certificate() == null) {
                            log.info("CPA\uc5d0 TrustAnchor \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.");
                            log.info("KeyStore\uc5d0\uc11c \ucc3e\uc2b5\ub2c8\ub2e4.");
                            String keyName = partyInfo.getCertificate(trustAnchorIds[i])
                                    .getKeyNames()[0];
                            try {
                                trustAnchors[i] = (X509Certificate) keyStoreHandler
                                        .getCertificate(keyName);
                            } catch (KeyStoreException e) {
                                throw new EbmsKeyStoreException(1, 0, e);
                            }
                        } else {
                            log.info("CPA\uc5d0 TrustAnchor \uc778\uc99d\uc11c \ub0b4\uc6a9\uc774 \uc788\uc2b5\ub2c8\ub2e4.");
                            trustAnchors[i] = partyInfo.getCertificate(trustAnchorIds[i])
                                    .getX509Certificate()[0];
                        }

                        // A missing anchor certificate rejects the message rather than shrinking
                        // the anchor set.
                        if (trustAnchors[i] == null) {
                            throw new EbmsValidateException(
                                    1, 0, 
                                    "TrustAnchor \uc778\uc99d\uc11c\ub97c \ucc3e\uc744\uc218 \uc5c6\uc2b5\ub2c8\ub2e4.");
                        }

                        // 신뢰할수 있는 인증서 정보를 가지고서 TrustAnchor를 구성한다.
                        TrustAnchor trustAnchor = new TrustAnchor(trustAnchors[i], null);
                        System.out.println(trustAnchors[i].getIssuerDN());
                        hashSet.add(trustAnchor);
                }

                // Each anchor is built with no name constraints.
                PKIXParameters params = new PKIXParameters(hashSet);
                // No CRL or OCSP checking takes place, so only signature chaining and validity
                // periods decide the result.
                params.setRevocationEnabled(false);

                // 검증하고자 하는 인증서의리스트
                X509Certificate[] cert = { msgCertificate };
                // The path holds just the message certificate, so it validates only when that
                // certificate is signed directly by one of the anchors; no intermediate
                // certificates are supplied.
                CertificateFactory certFact = CertificateFactory.getInstance("X.509");
                CertPath path = certFact.generateCertPath(Arrays.asList(cert));

                // The default validator type is PKIX, which fits the PKIXParameters built above.
                CertPathValidator certPathValidator = CertPathValidator
                        .getInstance(CertPathValidator.getDefaultType());
                // A broken chain or expired certificate throws CertPathValidatorException,
                // reported as 4020.
                certPathValidator.validate(path, params);

                // 신뢰할 수 있는 인증서라도 송신자의 것이 아니면 거부한다.
                PartyInfo fromPartyInfo = cpa.getPartyInfo(ebxmlMessage.getFrom());
                // The expected sender certificate is found just as the signing side finds it: From
                // party, sender NonRepudiation for the Action, then its certificate id.
                Certificate senderCertificate = fromPartyInfo.getCertificate(((SenderNonRepudiation) fromPartyInfo
                        .getNonRepudiationUnderDocExchange(ebxmlMessage.getAction(), "sender")).getCertId());
                // An embedded CPA certificate is preferred; otherwise the key store is asked by
                // the first key name, and a KeyStoreException there is also reported as 4020.
                X509Certificate senderCert = senderCertificate.getX509Certificate() != null
                        ? senderCertificate.getX509Certificate()[0]
                        : (X509Certificate) keyStoreHandler.getCertificate(senderCertificate.getKeyNames()[0]);
                // Certificate equality compares encoded forms, so even a different certificate
                // from the same trusted issuer for the same party is rejected.
                if (!msgCertificate.equals(senderCert)) {
                    throw new EbmsValidateException(1, 4020, "\uba54\uc2dc\uc9c0\uc758 \uc778\uc99d\uc11c\uac00 CPA\uc5d0 \uc788\ub294 \uc1a1\uc2e0\uc790\uc758 \uc778\uc99d\uc11c\uac00 \uc544\ub2d9\ub2c8\ub2e4.");
                }
        } catch (KeyStoreException e) {
            throw new EbmsValidateException(1, 4020, "\uba54\uc2dc\uc9c0\uc758 \uc778\uc99d\uc11c\uac00 CPA\uc5d0 \uc788\ub294 \uc1a1\uc2e0\uc790\uc758 \uc778\uc99d\uc11c\uac00 \uc544\ub2d9\ub2c8\ub2e4.", e);
        } catch (InvalidAlgorithmParameterException e) {
        	// Codes 4017 to 4020 separate parameter, algorithm, certificate-factory and path
        	// failures.
        	throw new EbmsValidateException(1, 4017, 
                    "Invalid Algorithm Parameter exception -> PKIXParameters(hashSet)",e);
        } catch (NoSuchAlgorithmException e) {
        	throw new EbmsValidateException(1, 4018, 
                    "\uc778\uc99d\uc11c Path\uc0dd\uc131 \uc5d0\ub7ec -> CertPathValidator.getInstance()",e);
        } catch (CertificateException e) {
        	throw new EbmsValidateException(1, 4019,
                    "\uc778\uc99d\uc11c Path\uc124\uc815 \uc5d0\ub7ec -> CertificateFactory.getInstance(X.509);",e);
        } catch (CertPathValidatorException e) {
        	throw new EbmsValidateException(1, 4020,
                    "Message\uc548\uc5d0 \uc788\ub294 \uc778\uc99d\uc11c \uac80\uc99d \uc2e4\ud328 -> validate()",e);
        } catch (EbmsCpaException e) {
			// CPA and key-store failures are wrapped with codes 0,0.
			throw new EbmsValidateException(0, 0, e);
		} catch (EbmsKeyStoreException e) {
			throw new EbmsValidateException(0, 0, e);
		}
    }

    /**
     * 주어진 인증서로 서명값을 검증하는 메소드
     * 
     * @param signature
     *            서명
     * @param certificate
     *            인증서
     * @return result
     * @throws EbmsValidateException 
     */
    private boolean validateMessage(XMLSignature signature, X509Certificate certificate) throws EbmsValidateException {

        // Returns the library's verdict for the signature against the certificate's public key;
        // only XMLSignatureException is converted, to code 4021.
        try {
            System.out.println(signature);
            System.out.println(certificate);
            return signature.checkSignatureValue(certificate);
            
        } catch (XMLSignatureException e) {
            throw new EbmsValidateException(1, 4021,
                    "Message \uac80\uc99d \uc2e4\ud328 -> checkSignatureValue()", e);
        } 
    }
}
