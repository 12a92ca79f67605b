/*
 * Checks that each Manifest Reference in an ebXML message body points, through a "cid:" URI, at an
 * attachment the message carries. Reference targets and attachment Content-IDs are collected into
 * two lists and then compared. The first malformed or unmatched reference throws a MimeProblem
 * EbmsEbxmlValidationException. A body without a Manifest is not checked. One shared instance is
 * used, and it keeps no per-message fields.
 */
package org.dalbetec.ebmsh.message.packaging.validation;

import java.net.URI;
import java.net.URISyntaxException;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlBody;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.packaging.Reference;
import org.dalbetec.util.log.LogUtil;

public class BodyValidator {
	private static Log log = LogFactory.getLog(BodyValidator.class);
	private static BodyValidator instance = new BodyValidator();
	
	private BodyValidator() {}
	
	static public BodyValidator getInstance() {
		return instance;
	}
	
	public void validate(EbxmlMessage ebxmlMessage) throws EbmsEbxmlValidationException {
		payloadValidation(ebxmlMessage);
	}
	
	private void payloadValidation(EbxmlMessage ebxmlMessage) throws EbmsEbxmlValidationException {
		try {
			log.info(" Payload validation." );
			EbxmlBody ebxmlBody = ebxmlMessage.getEbxmlBody();	
			// No Manifest means there are no references to check, so such a body passes.
			if (!ebxmlBody.hasManifest()) return;
			Reference reference;
			ArrayList references = ebxmlBody.getManifest().getReferences();
			ArrayList referenceContentIds = new ArrayList();
			String xlinkRef;
			for (int i=0;i<references.size();i++) {
				reference = (Reference)references.get(i);
				
				xlinkRef = reference.getXlinkRef();
				log.info("  Reference's XlinkRef check. XlinkRef : " + xlinkRef);
				
				// The prefix is checked before URI syntax, so "payload-1" fails here with the cid
				// error even though it would parse as a relative URI.
				if (!xlinkRef.startsWith("cid:")) {
					log.fatal("   [ Error ] - XlinkRef not start 'cid:'.");
					throw new EbmsEbxmlValidationException("MimeProblem", "Error", "No such cid in the reference element", "Payload validation");
				} 
				if (!isValidUri(xlinkRef)) {
					log.fatal("   [ Error ] - XlinkRef is not URI.");
					throw new EbmsEbxmlValidationException("MimeProblem", "Error", "The xlink:href element of a Manifest/Reference element must be a URI.", "Payload validation");
				}
				// strip the "cid:" prefix
				referenceContentIds.add(xlinkRef.substring(4));	
			}
			
			Iterator iter = ebxmlMessage.getAttachments();
			AttachmentPart attachmentPart;
			ArrayList attachmentPartContentIds = new ArrayList();
			String cid;
			while (iter.hasNext()) {
				attachmentPart = (AttachmentPart)iter.next();
				cid = attachmentPart.getContentId();
				// Content-IDs usually arrive as "<abc@host>". The first "<" and the last character
				// are dropped, giving "abc@host". An attachment without one matches no reference.
				if (cid != null && cid.startsWith("<"))
					cid = cid.substring(cid.indexOf("<") + 1, cid.length() - 1);
				attachmentPartContentIds.add(cid);
			}
			
			log.info("  Check reference's XlinkRef value existance in attachment part." );
			String contentId;
			for (int i=0;i<referenceContentIds.size();i++) {
				contentId = (String)referenceContentIds.get(i);
				// ArrayList.contains uses equals, so the match is exact and case-sensitive:
				// "cid:Part1" needs a Content-ID of "<Part1>" or "Part1". Several references may
				// name one attachment, and attachments that no reference names are not flagged.
				if (!attachmentPartContentIds.contains(contentId)) {
					log.fatal("   [ Error ] - A manifest entry refers to non-existent payload.");
					throw new EbmsEbxmlValidationException("MimeProblem", "Error", "A manifest entry refers to non-existent payload.", "Payload validation");			
				}				
			}
		} catch(SOAPException e) {
			// A SOAPException from the message calls is rethrown as an OtherXml error whose text
			// carries the stack trace.
			throw new EbmsEbxmlValidationException("OtherXml", "Error", "Can't payload validation.\n" + LogUtil.stackTraceToString(e), "Payload validation");
		}
	} // end payload
	
	/**
	 * Only syntax is checked, and java.net.URI also accepts relative and opaque forms, so any
	 * parseable string returns true.
	 */
	private boolean isValidUri(String uri) {
		try {
			new URI(uri);
		} catch (URISyntaxException e) {
			return false;
		}
		return true;
	}
}
