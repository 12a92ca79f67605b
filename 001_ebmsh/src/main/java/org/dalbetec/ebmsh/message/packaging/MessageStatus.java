/*
 * String constants for message status values; each value equals its field name, so Received is the
 * string Received.
 */
package org.dalbetec.ebmsh.message.packaging;

public interface MessageStatus {
	public static final String UnAuthorized = "UnAuthorized";
	public static final String NotRecognized = "NotRecognized";
	public static final String Received = "Received";
	public static final String Processed = "Processed";
	public static final String Forwarded = "Forwarded";
}
