package org.dalbetec.ebmsh.message.packaging;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.xml.soap.SOAPException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.util.ByteArrayDataSource;

/**
 * Wraps an incoming body as a multipart/related MimeMultipart. A bare text/xml body is wrapped as
 * a single part, so callers always see a multipart.
 */
public class EBXMLMimeMultipart{
	private static Log _log = LogFactory.getLog(EBXMLMimeMultipart.class);
	private static final String HEXMAP = "0123456789ABCDEF";
	
	private MimeMultipart _mimeParts = null;
	private ContentType _ct = null;
	
	/**
	 * Instantiates a new eBXML mime multipart.
	 * 
	 * @param bas
	 *            the bas
	 * 
	 * @throws SOAPException
	 *             the SOAP exception
	 */
	public EBXMLMimeMultipart(ByteArrayDataSource bas) throws SOAPException  {
		// An unparsable or missing content type leaves both flags false. Construction then falls
		// through to buildMultipart with bMultipartRelated false, which throws SOAPException.
		boolean bSinglePart = false;
		boolean bMultipartRelated = false;
		try {
			ContentType ct = new ContentType(bas.getContentType());
			bSinglePart = "text/xml".equalsIgnoreCase(ct.getBaseType());
			bMultipartRelated = "multipart/related".equalsIgnoreCase(ct.getBaseType());
		} catch (Exception e) { }

		if (bSinglePart) {
			buildMultipartFromSinglePart(bas);
		} else {
			buildMultipart(bas, bMultipartRelated);
		}
		// Runs on both paths, so a wrapped single part must satisfy the same type, boundary and
		// start rules as a received multipart.
		checkMimeMultipart();
	}
	
	/**
	 * Builds the multipart from single part.
	 * 
	 * @param bas
	 *            the bas
	 * 
	 * @throws SOAPException
	 *             the SOAP exception
	 */
	private void buildMultipartFromSinglePart(ByteArrayDataSource bas) throws SOAPException  {
		try {
			// The start parameter and the part's Content-ID share this value, so the start check
			// in checkMimeMultipart matches after bracketing.
			final String cid = "MessageContentId";
			final String boundary = "boundary";
			_ct = new ContentType("multipart/related");
			_ct.setParameter("type", "text/xml");
			_ct.setParameter("start", cid);
			_ct.setParameter("boundary", boundary);
			
			InternetHeaders header = new InternetHeaders();
			header.addHeader("Content-Type", bas.getContentType());
			header.addHeader("Content-ID", cid);
			
			MimeBodyPart mbp = new MimeBodyPart(header, bas.toByteArrayTrim());
		
			_mimeParts = new MimeMultipart("related");
			// Index 0 makes this the first part, which is the one the start check compares and
			// getRootPart falls back to.
			_mimeParts.addBodyPart(mbp, 0);

		} catch (IOException ee) {
			throw new SOAPException("< SOAP-ENV:Protocol >Badly formated MIME message.");
		} catch (MessagingException ee){
			throw new SOAPException("<SOAP-ENV:Protocol>Badly formated MIME message.");
		} 
		
	}
	
	/**
	 * Builds the multipart.
	 * 
	 * @param bas
	 *            the bas
	 * @param bMultipartRelated
	 * 
	 * @throws SOAPException
	 *             the SOAP exception
	 */
	private void buildMultipart(ByteArrayDataSource bas, boolean bMultipartRelated) throws SOAPException  {
		try {
			if (bMultipartRelated) {
				// Parses the parts from the data source. The content type is then read back from
				// the parsed multipart rather than from the raw header.
				_mimeParts = new MimeMultipart(bas);
			} else {
				throw new SOAPException("Badly formated MIME message.");
			}
			_ct = new ContentType(_mimeParts.getContentType());
		} catch (MessagingException ee){
			throw new SOAPException("Badly formated MIME message.", ee);
		} 
	}
	
	/**
	 * Check mime multipart.
	 */
	private void checkMimeMultipart() throws SOAPException  
	{
		try {
			final String ct_type = _ct.getParameter( "type" );
			final String ct_baseType = _ct.getBaseType();
			final String ct_boundary = _ct.getParameter( "boundary" );
			final String ct_startID = _ct.getParameter( "start" );
			
			// Checked in this order: base type, type parameter, non-empty boundary, then start
			// against the first part.
			if (!"multipart/related".equalsIgnoreCase(ct_baseType)) {
				throw new SOAPException("Invalid base type=" + ct_baseType);
			}
			if (!"text/xml".equalsIgnoreCase( ct_type )) {
				throw new SOAPException("Invalid content type=" + ct_type);
			}
			if (ct_boundary == null || ct_boundary.length() == 0) {
				throw new SOAPException("Empty MIME Boundary.");
			}
			// The start comparison is skipped when start is missing or empty, when there are no
			// parts, or when the first part has no Content-ID.
			if (ct_startID != null && ct_startID.length() > 0 && getCount() > 0) {
				MimeBodyPart firstBP = getBodyPart(0);
				String firstCID = firstBP.getContentID();
				if (firstCID != null) {
					String bracketStartID = ct_startID;
					// Brackets are added only when neither end already has one. For example, abc
					// becomes <abc>, while <abc is left unchanged.
					if (!ct_startID.startsWith("<") && !ct_startID.endsWith(">")) {
						bracketStartID = '<' + ct_startID + '>';
					}
					// Four matches are accepted: raw or bracketed start against the raw or
					// URL-decoded Content-ID. For example, start a b matches Content-ID <a%20b>.
					if (!ct_startID.equals(firstCID) && !bracketStartID.equals(firstCID) &&
							!ct_startID.equals(decodeURL(firstCID)) && !bracketStartID.equals(decodeURL(firstCID))) {
						_log.info("Content 'start' field(" + ct_startID + ") not equal to first body part's Content-ID(" + firstCID + ").");
						throw new SOAPException("Content 'start' field not equal to first body part's Content-ID.");
					}
				}
			}
		} catch (SOAPException ee) {
			// Rethrown as is, so the specific messages above are not wrapped by the generic
			// handler below.
			throw ee;
		} catch (MessagingException ee2) {
			throw new SOAPException("Failed to parse MIME data.", ee2);
		} catch (Throwable t) {
			_log.error("trp.ebxml.log.0009", t);
			throw new SOAPException(
					"SOAP-ENV:Server.Exception:", t);
		}
	}
	
	/**
	 * Gets the body part.
	 * 
	 * @param index
	 *            the index
	 * 
	 * @return the body part
	 */
	public MimeBodyPart getBodyPart(int index) {
		if (_mimeParts == null) {
			return null;
		}
		// Returns null when the index is out of range. A MessagingException is turned into an
		// unchecked IndexOutOfBoundsException instead.
		try {
			return (MimeBodyPart)_mimeParts.getBodyPart(index);
		} catch (MessagingException me) {
			throw new IndexOutOfBoundsException(me.getMessage());
		} catch (IndexOutOfBoundsException iobe) {
			return null;
		} catch (NullPointerException npe) {
			return null;
		}
	}
	
	/**
	 * Gets the body part.
	 * 
	 * @param CID
	 *            the CID
	 * 
	 * @return the body part
	 */
	public MimeBodyPart getBodyPart(String CID) {
		if (_mimeParts == null) {
			return null;
		}
		// Every lookup failure yields null, so callers cannot tell a missing part from a parse
		// error.
		try {
			return (MimeBodyPart)_mimeParts.getBodyPart(CID);
		} catch (MessagingException me) {
			return null;
		} catch (NullPointerException npe) {
			return null;
		} catch (IndexOutOfBoundsException iobe) {
			return null;
		}
	}

	/**
	 * Finds the BodyPart for a given ContentID.
	 * If a BodyPart can't be found with the exact key
	 * specified a null is returned.
	 * @param fullURI
	 * @return
	 */
	public MimeBodyPart findBodyPart(String fullURI){
		MimeBodyPart bp = null;
		if (_mimeParts == null || fullURI == null) {
			return bp;
		}
		try {		
			String uri = fullURI;
			// The length must exceed 4, so a bare cid: with nothing after it goes to the location
			// lookup. For example, cid:part%201 looks up Content-ID part 1.
			if (uri.length() > 4 && uri.substring(0,4).equalsIgnoreCase("cid:")) {
				uri = decode(uri.substring(4));
				try {
					bp = (MimeBodyPart)_mimeParts.getBodyPart(uri);
				} catch (NullPointerException npe) {
					bp = null;
				}
			} else {				
				bp = findPartByLocation(uri);
			}
		} catch (MessagingException e) {
			bp = null;
		} catch (NullPointerException npe) {
			bp = null;
		}
        return bp;
	}

	/**
	 * Finds a MIME Body part by its content location.
	 *
	 * @param uri Normalized URI the content is referenced by
	 *
	 * @return MimeBodyPart corresponding to the URI or null if not found
	 *
	 */
	public MimeBodyPart findPartByLocation(String uri){
		try{
			// Both the reference and each part's Content-ID (or Content-Location) are resolved
			// against the same base before the strings are compared.
			String baseUri = getBaseURI();
			uri = normalizeURI(uri, baseUri);
			if (uri == null) { return null; }
			for (int i = 0; i < _mimeParts.getCount(); i++) {
			  MimeBodyPart part = getBodyPart(i);
			  if (part != null) {
				String partUri = part.getContentID();
				if ( partUri == null ) {
				  partUri = part.getHeader( "Content-Location", null );
				}
				if ( partUri != null && uri.equals(normalizeURI(partUri, baseUri)) ) {
				  return part;
				}
			  }
			}
			return null;
		  } catch ( MessagingException e ){
		  }
		  return null;
	}

	/**
	 * Gets the base uri for the multipart.
	 *
	 * The Base URI can be either the Content-ID or Content-Location of the
	 * root part.
	 *
	 * @return Our base URI
	 *
	 */
	public String getBaseURI(){
		String baseUri = null;
		try {
			baseUri = getRootPart().getContentID();
			if ( baseUri == null ) {
				baseUri = getRootPart().getHeader( "Content-Location", null );
			}
		} catch ( MessagingException e ){
			baseUri = null;
		}
		// When the root part has neither Content-ID nor Content-Location, thismessage:/ is used. A
		// reference doc.xml then becomes thismessage:/doc.xml.
		if ( baseUri == null ) {
			baseUri = "thismessage:/";
		}
		return baseUri;
	}

	/**
	 * Gets the root part of the mime message.
	 */
	public MimeBodyPart getRootPart() throws MessagingException
	{
		MimeBodyPart rootPart = null;
		// The start parameter is consulted only with more than one part. If start is absent or its
		// part is not found, the first part is the root.
		if (getCount() > 1)
		{
		  String startCid = _ct.getParameter( "start" );
		  if (startCid != null)
		  {
			rootPart = getBodyPart(decode(startCid));
		  }
		}
		if ( rootPart == null ){
			rootPart = getBodyPart(0);
		}
		return rootPart;
	}

	/**
	 * Gets the content type.
	 * 
	 * @return the content type
	 */
	public ContentType getContentType() {
		// Null until one of the build methods has set it.
		if (_ct == null) {
			return null;
		}
		return _ct;
	}
	
	/**
	 * Gets the content type as a string.
	 * 
	 * @return the content type's string
	 */
	public String getContentTypeString() {
		if (_mimeParts == null) {
			return null;
		}
		return _mimeParts.getContentType();
	}

	/**
	 * Gets the count.
	 * 
	 * @return the count
	 * @throws MessagingException
	 */
	public int getCount() throws MessagingException {
		// Zero when no multipart has been built.
		if (_mimeParts == null) {
			return 0;
		}
		return _mimeParts.getCount();
	}

	/**
	 * Transforms a string from rfc2396 format by replacing escaped
	 * special characters with ASCII equivalents.
	 *
	 * @param str the string to be decoded.
	 *
	 * @return the decoded string.
	 */
	public static String decode( String str )
	{
	// Plus signs become spaces. Hex digits are looked up in HEXMAP after upper-casing, so a-f
	// map like A-F, as in decodeURL.
	StringBuffer ret = new StringBuffer();
	char cc;
	    for (int ii = 0; ii < str.length(); ii++)
	    {
		switch (cc = str.charAt(ii))
		{
		case '%':
		    ii++;
		    // Two hex digits form one char. For example, %41 gives 4<<4 + 1 = 65.
		    int i = HEXMAP.indexOf(Character.toUpperCase(str.charAt(ii))) << 4;
		    ii++;
		    ret.append((char)(i + HEXMAP.indexOf(Character.toUpperCase(str.charAt(ii)))));
		    break;
		case '+':
		    ret.append(' ');
		    break;
		default:
		    ret.append(cc);
		}
	    }
	    return ret.toString();
	}

	/**
	 * Resolves a URI reference against a base URI.
	 *
	 * A source that already starts with a scheme (text before the first ':'
	 * containing no '/', '?' or '#') is returned unchanged; otherwise the
	 * base URI is prepended to it.
	 *
	 * @param source The source URI to be normalized (if needed)
	 * @param base   The base URI used for resolving
	 *
	 * @return the source URI if it has a scheme, otherwise base + source
	 *
	 */
	public static String normalizeURI( String source, String base )
	{
		// Pure string logic with no dot-segment resolution. cid:x is returned unchanged, while
		// a/b:c has a slash before the colon and gets base prepended.
		int colon = source.indexOf( ':' );
		if ( colon >= 0 )
		{
			String scheme = source.substring( 0, colon );
			if ( scheme.indexOf( '/' ) == -1 &&
				 scheme.indexOf( '?' ) == -1 &&
				 scheme.indexOf( '#' ) == -1 )
			{
				return source;
			}
		}
		return base + source;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print("[Parts={");
		if (_mimeParts != null) {
			try {
				for (int i = 0; i < getCount(); i++) {
					if (i > 0) {
						pw.print(", ");
					}
					MimeBodyPart mbp = getBodyPart(i);
					pw.print("[cid:" + mbp.getContentID() + " type: " + mbp.getContentType() + " enc: " + mbp.getEncoding() + "]");
				}
			} catch (MessagingException me) {
				_log.info(me.getMessage());
			}
		}
		pw.print("}]");
		return sw.toString();
	}
	
	/**
	 * Decodes a URL-encoded content-ID.
	 * @param theURL URI
	 * @return String decodedUrl
	 */
	public static String decodeURL(String theURL) {
		// Null in, null out. For example, %2F gives 2*16 + 15 = 47.
		if (theURL == null) { return null; }
		int theSize = theURL.length();
		StringBuffer decoded = new StringBuffer(theSize);

		char ch;
		for (int i = 0; i < theSize; i++) {
			ch = theURL.charAt(i);
			if (ch == '%') {
				i++;
				ch = theURL.charAt(i);
				int value = Character.digit(ch, 16);
				value = 16 * value;
				i++;
				ch = theURL.charAt(i);
				value = value + Character.digit(ch, 16);
				decoded.append((char) value);
			} else if (ch == '+') {
				decoded.append(' ');
			} else {
				decoded.append(ch);
			}
		}
		return decoded.toString();
	}
	
	/**
	 * Gets the multi part.
	 * 
	 * @return the multi part
	 */
	public MimeMultipart getMultiPart()
	{
	 // Returns the same instance held here, so changes made through it affect this object.
	 return _mimeParts;	
	}

}
