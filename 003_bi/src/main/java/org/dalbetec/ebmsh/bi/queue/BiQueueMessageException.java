/*
 * Narrower queue failure raised by message converters, at level 0 for conversion errors and level
 * 1 for validation errors; a catch of BiQueueException also receives it.
 */
package org.dalbetec.ebmsh.bi.queue;

public class BiQueueMessageException extends BiQueueException {

	public BiQueueMessageException() {
		super();
	}
	
	public BiQueueMessageException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}
	
	public BiQueueMessageException(int errorLevel, int errorCode,
			String message) {
		super(errorLevel, errorCode, message);
	}
	public BiQueueMessageException(int errorLevel, int errorCode,
			String message, Throwable cause) {
		super(errorLevel, errorCode, message, cause);
	}
	
	public BiQueueMessageException(int errorLevel, int errorCode,
			Throwable cause) {
		super(errorLevel, errorCode, cause);
	}

}
