/*
 * Header flags summed into one code per message. Each flag occupies its own decimal digit, so
 * AckRequested plus DuplicateElimination gives DeAr, 11.
 */
package org.dalbetec.ebmsh.message.processer;

public class MessageStatusCode {
	
	public static final int Normal = 0;
	
	public static final int AckRequested = 01;
	public static final int Ar = AckRequested;
	
	public static final int DuplicateElimination = 10;
	public static final int De = DuplicateElimination;

	public static final int DeAr = De + Ar;
	
	public static final int MessageOrder = 100;
	
}
