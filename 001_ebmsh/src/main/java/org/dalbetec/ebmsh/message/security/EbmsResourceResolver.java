package org.dalbetec.ebmsh.message.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xml.security.signature.XMLSignatureInput;
import org.apache.xml.security.utils.resolver.ResourceResolverException;
import org.apache.xml.security.utils.resolver.ResourceResolverSpi;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.util.log.LogUtil;
import org.w3c.dom.Attr;

/**
 * Resolves signature references that point at MIME attachments of a single EbxmlMessage, so that
 * an XML signature can cover attachment bytes.
 */
public class EbmsResourceResolver extends ResourceResolverSpi {
	
	private static Log log = LogFactory.getLog(EbmsResourceResolver.class);

	private EbxmlMessage msg;
	/**
	 * Both methods refetch this from msg at the start of each call, so one instance should not
	 * serve two resolutions at the same time.
	 */
	private Iterator attachments;
	
	public EbmsResourceResolver(EbxmlMessage m) {
		
		msg = m;
		
	}
	
	/**
	 * Method engineCanResolve
	 *
	 * @param uri 
	 * @param baseURI 
	 *
	 * @return true if the message has attachments and the reference is a cid reference
	 */
	public boolean engineCanResolve(Attr uri, String baseURI) {
		
		attachments = msg.getAttachments();
		String id = uri.getNodeValue();
		if ((attachments != null) && (attachments.hasNext())) {
			// Accepts any value starting with "cid", with or without the colon. "#SyncReply" is
			// not accepted here.
			if (id.trim().startsWith("cid"))
				return true;
			else
				return false;
		} else {
			return false;
		}
		
	}

	/**
	 * Method engineResolve
	 *
	 * @param uri 
	 * @param baseURI 
	 *
	 * @return the signature input built from the attachment whose Content-ID matches the reference, or null for #SyncReply
	 *
	 * @throws ResourceResolverException
	 */
	public XMLSignatureInput engineResolve(Attr uri, String baseURI) 
		throws ResourceResolverException {

		AttachmentPart ap;
		XMLSignatureInput attachmentXSI = null;
		String id = uri.getNodeValue();
		log.info("A HREF = " + id + "; baseURI = " + baseURI);

		// A "#SyncReply" reference resolves to null rather than to an attachment.
		if (id.trim().equals("#SyncReply")) return null;

		String cid = id.trim();
		// For example, "cid:part1@host" becomes "part1@host", which matches a Content-ID of
		// "<part1@host>" once the brackets are stripped.
		if (cid.startsWith("cid:")) {
			cid = cid.substring("cid:".length());
		}

		attachments = msg.getAttachments();
		
		try {
			// only the attachment whose Content-ID matches the referenced cid is returned
			while (attachments.hasNext()) {
				ap = (AttachmentPart)attachments.next();
				log.info(ap.getContentId());
				String contentId = ap.getContentId();
				// Parts without a Content-ID are skipped.
				if (contentId == null || !cid.equals(stripAngleBrackets(contentId))) {
					continue;
				}
				InputStream in = ap.getDataHandler().getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int c = in.read(buffer);
				while (c != -1) {
					baos.write(buffer, 0, c);
					c = in.read(buffer);
				}
				attachmentXSI = new XMLSignatureInput(baos.toByteArray());
				attachmentXSI.setSourceURI(ap.getContentId());
				attachmentXSI.setMIMEType(ap.getContentType());
				// The first match wins, and later parts with the same Content-ID are ignored.
				break;
			}
		} catch (IOException e) { 
			log.fatal(LogUtil.stackTraceToString(e));
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
		}
		return attachmentXSI;
	}

	private static String stripAngleBrackets(String contentId) {
		String value = contentId.trim();
		// Removes one enclosing pair, so "<a@b>" gives "a@b". A value without brackets is only
		// trimmed.
		if (value.startsWith("<") && value.endsWith(">") && value.length() >= 2) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	
}
