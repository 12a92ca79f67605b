/*
 * String values for ebXML error reporting: error codes such as ValueNotRecognized or
 * DeliveryFailure, and severity words.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface ErrorCode 
{		
	public static final String ValueNotRecognized	="ValueNotRecognized";
	public static final String NotRecognized ="NotRecognized";
	public static final String NotSupported = "NotSupported";
	/**
	 * The field name starts lower-case, but its value is capitalized.
	 */
	public static final String inconsistent 	= "Inconsistent";
	public static final String OtherXml 	="OtherXml";
	public static final String DeliveryFailure 					= "DeliveryFailure";
	public static final String TimeToLiveExpired 					= "TimeToLiveExpired";
	public static final String SecurityFailure 					= "SecurityFailure";
	public static final String MimeProblem 					= "MimeProblem";
	public static final String Unknown 					= "Unknown";
	/**
	 * The lower-case and capitalized spellings are separate constants with different values, so an
	 * equals check against one will not match the other.
	 */
	public static final String error 					= "error";
	public static final String Error = "Error";
	public static final String Warning = "Warning";
	public static final String warning = "warning";
	public static final String MustUnderstand 					= "MustUnderstand";
}
