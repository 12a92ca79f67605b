/*
 * Named integer status codes: failure and unknown are negative, success is zero.
 */
package org.dalbetec.ebmsh.moniter.persistant;

public class BsiMessageStatusConstraints {

	public static int Fail = -1;
	public static int Unknown = -2;
	public static int Success = 0;
	public static int Receive = 1;
}
