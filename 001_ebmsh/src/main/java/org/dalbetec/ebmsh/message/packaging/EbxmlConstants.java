/*
 * Shared values for building ebXML messages: the header schema namespace and its eb prefix, SOAP
 * actor URIs, service URIs, a default language tag, message-order bounds, and the words Reset and
 * Continue.
 */
package org.dalbetec.ebmsh.message.packaging;

/**
 * The Interface EbxmlConstants.
 */
public interface EbxmlConstants {

	public static final String msgHeaderName = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
	public static final String prefixEb = "eb";
	public static final String enUs = "en-US";
	public static final String nextMsh = "urn:oasis:names:tc:ebxml-msg:actor:nextMSH";
	public static final String partyMsh = "urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH";
	public static final String service = "urn:oasis:names:tc:ebxml-msg:service";
	public static final String errors = "urn:oasis:names:tc:ebxml-msg:service:errors";
	public static final String next = "http://schemas.xmlsoap.org/soap/actor/next";

	/**
	 * Lower and upper bounds for message-order sequence numbers.
	 */
	public static final int MIN_MESSAGE_ORDER = 0;
	public static final int MAX_MESSAGE_ORDER = 99999999;

	public static final String Reset = "Reset";
	public static final String Continue = "Continue";

}
