/*
 * Public status codes: success is 0 and fail is -1.
 */
package org.dalbetec.ebmsh.message.persistant;

public class OutgoingMessageStatusConstraints {
	
    public static int success = 0;

    public static int fail = -1;
}
