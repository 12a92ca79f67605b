/*
 * Base failure for queue operations; QueueHelper wraps JMSException in it at level 0, code 0, and
 * every constructor hands its arguments unchanged to BiException.
 */
package org.dalbetec.ebmsh.bi.queue;

import org.dalbetec.ebmsh.bi.BiException;

public class BiQueueException extends BiException {

	public BiQueueException() {
		super();
	}

	public BiQueueException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	public BiQueueException(int errorLevel, int errorCode,
			String message) {
		super(errorLevel, errorCode, message);
	}
	public BiQueueException(int errorLevel, int errorCode,
			String message, Throwable cause) {
		super(errorLevel, errorCode, message, cause);
	}
	public BiQueueException(int errorLevel, int errorCode,
			Throwable cause) {
		super(errorLevel, errorCode, cause);
	}

}
