/*
 * Holds string constants for building and reading SOAP and ebXML messages: namespace prefixes with
 * their URIs, MIME header names and values, SOAP element and attribute names, and fault codes.
 * Fields of an interface are implicitly public, static and final, so a class that implements it
 * can use them unqualified, and several values are composed from the others when the interface is
 * initialized.
 */
package org.dalbetec.ebmsh.message.util;

public interface SOAPConstants {
	/**
	 * Read once at initialization; where the line.separator property is absent it falls back to a
	 * bare newline.
	 */
	public static final String CR = System.getProperty("line.separator", "\n");

	/**
	 * Ends with CR, so the line break after the declaration follows the platform separator.
	 */
	public static final String XML_DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + CR;

	public static final String NS_PRE_SOAP_ENV = "SOAP-ENV";
	public static final String NS_PRE_SOAP_ENC = "SOAP-ENC";
	public static final String NS_PRE_XMLNS = "xmlns";
	public static final String NS_PRE_SCHEMA_XSI = "xsi";
	public static final String NS_PRE_SCHEMA_XSD = "xsd";
	public static final String NS_PRE_XML = "xml";
	public static final String NS_PRE_XLINK = "xlink";

	public static final String NS_URI_SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String NS_URI_SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	/**
	 * MessageUtil.convertDOMToSOAPElement compares attribute namespaces against this same URI,
	 * written as a literal, to spot namespace declarations.
	 */
	public static final String NS_URI_XMLNS = "http://www.w3.org/2000/xmlns/";
	public static final String NS_URI_XML = "http://www.w3.org/XML/1998/namespace";
	public static final String NS_URI_XLINK = "http://www.w3.org/1999/xlink";

	public static final String NS_URI_1999_SCHEMA_XSI = "http://www.w3.org/1999/XMLSchema-instance";
	public static final String NS_URI_1999_SCHEMA_XSD = "http://www.w3.org/1999/XMLSchema";
	public static final String NS_URI_2000_SCHEMA_XSI = "http://www.w3.org/2000/10/XMLSchema-instance";
	public static final String NS_URI_2000_SCHEMA_XSD = "http://www.w3.org/2000/10/XMLSchema";
	public static final String NS_URI_2001_SCHEMA_XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String NS_URI_2001_SCHEMA_XSD = "http://www.w3.org/2001/XMLSchema";
	/**
	 * Aliases for the 2001 schema URIs; code using these follows any change to them, while code
	 * using the dated names does not.
	 */
	public static final String NS_URI_CURRENT_SCHEMA_XSI = NS_URI_2001_SCHEMA_XSI;
	public static final String NS_URI_CURRENT_SCHEMA_XSD = NS_URI_2001_SCHEMA_XSD;
  public static final String SCHEMA_LOCATION = "schemaLocation";
  public static final String SCHEMA_SOAP_ENV = "http://www.oasis-open.org/committees/ebxml-msg/schema/envelope.xsd";

	public static final String HEADER_POST = "POST";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_CONTENT_LOCATION = "Content-Location";
	public static final String HEADER_CONTENT_ENCODING = "Content-Transfer-Encoding";
	public static final String HEADER_CONTENT_ID = "Content-ID";
	/**
	 * HEADER_TYPE, HEADER_START, HEADER_BOUNDARY and HEADER_CHARSET name parameters inside a
	 * Content-Type value rather than whole headers.
	 */
	public static final String HEADER_TYPE = "type";
	public static final String HEADER_START = "start";
	public static final String HEADER_BOUNDARY = "boundary";
	public static final String HEADER_CHARSET = "charset";
	public static final String HEADER_SOAP_ACTION = "SOAPAction";
	/**
	 * Holds the same string as ACK_SOAP_ACTION.
	 */
	public static final String FAULT_SOAP_ACTION = "ack";
	public static final String ACK_SOAP_ACTION = "ack";
	public static final String MessageContentId = "MessageContentId";

	public static final String HEADERVAL_CONTENT_ENCODING_BASE64 = "base64";
	public static final String HEADERVAL_CONTENT_ENCODING_7BIT = "7bit";

	/**
	 * Differs from the UTF-8 named in XML_DECL and HEADERVAL_CONTENT_TYPE_UTF8.
	 */
	public static final String HEADERVAL_DEFAULT_CHARSET = "iso-8859-1";
	public static final String HEADERVAL_CHARSET_UTF8 = "UTF-8";
	public static final String HEADERVAL_CONTENT_TYPE = "text/xml";
	public static final String HEADERVAL_CHAR_EXTENSION = "; " + HEADER_CHARSET + "=";
	/**
	 * Evaluates to "text/xml; charset=UTF-8".
	 */
	public static final String HEADERVAL_CONTENT_TYPE_UTF8 = HEADERVAL_CONTENT_TYPE + HEADERVAL_CHAR_EXTENSION
			+ HEADERVAL_CHARSET_UTF8;
	public static final String HEADERVAL_CONTENT_TYPE_MULTIPART_PRIMARY = "multipart";
	public static final String HEADERVAL_MULTIPART_CONTENT_SUBTYPE = "related";
	/**
	 * Evaluates to "multipart/related", the prefix MessageUtil tests the Content-Type header for.
	 */
	public static final String HEADERVAL_CONTENT_TYPE_MULTIPART = HEADERVAL_CONTENT_TYPE_MULTIPART_PRIMARY + "/"
			+ HEADERVAL_MULTIPART_CONTENT_SUBTYPE;

	public static final String HEADERVAL_SOAP_ENV_ID = "EAServer-ebXML-SOAP-ENV";

	public static final String DEFAULT_BASEURI = "thismessage:/";

	public static final String[] IGNORE_MIME_HEADERS = {"Message-ID", "Mime-Version"};

	public static final String ELEM_ENVELOPE = "Envelope";
	public static final String ELEM_BODY = "Body";
	public static final String ELEM_HEADER = "Header";
	public static final String ELEM_FAULT = "Fault";
	public static final String ELEM_FAULT_CODE = "faultcode";
	public static final String ELEM_FAULT_STRING = "faultstring";
	public static final String ELEM_FAULT_ACTOR = "faultactor";
	public static final String ELEM_DETAIL = "detail";

	public static final String ATTR_ENCODING_STYLE = "encodingStyle";
	public static final String ATTR_MUST_UNDERSTAND = "mustUnderstand";
	public static final String ATTR_ACTOR = "actor";

	/**
	 * Values for the mustUnderstand attribute, "1" meaning on and "0" off.
	 */
	public static final String ATTR_MUST_UNDERSTAND_VALUE = "1";
	public static final String ATTR_MUST_UNDERSTAND_OFF_VALUE = "0";
	public static final String ATTR_SOAP_NEXT_ACTOR_VALUE = "http://schemas.xmlsoap.org/soap/actor/next";

	/**
	 * Scheme prefix for referring to a MIME part by its Content-ID.
	 */
	public static final String CID_FIELD = "cid:";

	/**
	 * Each code carries the NS_PRE_SOAP_ENV prefix, so it resolves only where that prefix is bound
	 * to NS_URI_SOAP_ENV.
	 */
	public static final String FAULT_CODE_VERSION_MISMATCH = "SOAP-ENV:VersionMismatch";
	public static final String FAULT_CODE_MUST_UNDERSTAND = "SOAP-ENV:MustUnderstand";
	public static final String FAULT_CODE_CLIENT = "SOAP-ENV:Client";
	public static final String FAULT_CODE_SERVER = "SOAP-ENV:Server";
	public static final String FAULT_CODE_PROTOCOL = "SOAP-ENV:Protocol";
}
