/*
 * Four shared integer status codes, -1 through 2, held as mutable statics.
 */
package org.dalbetec.ebmsh.message.persistant;

public class MessageStatusConstraints {
	public static int Fail = -1;
	public static int Success = 0;
	public static int Receive = 1;
	public static int ApplicationLayerProcess = 2;
	
}
