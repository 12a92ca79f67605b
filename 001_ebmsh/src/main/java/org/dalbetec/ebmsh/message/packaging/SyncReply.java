/*
 * Header element whose mode is one of five string constants, each equal to its own field name,
 * such as signalsAndResponse; getMode returns the current mode.
 */
package org.dalbetec.ebmsh.message.packaging;

import javax.xml.soap.SOAPException;

public interface SyncReply extends EbxmlHeaderElement {
	public static final String mshSignalsOnly = "mshSignalsOnly";
	public static final String none = "none";
	public static final String responseOnly = "responseOnly";
	public static final String signalsAndResponse = "signalsAndResponse";
	public static final String signalsOnly = "signalsOnly";
	
	public String setMode() throws SOAPException;
	public String getMode() throws SOAPException;
}
