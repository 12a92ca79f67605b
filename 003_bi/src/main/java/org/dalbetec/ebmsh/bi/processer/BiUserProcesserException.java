/*
 * Checked failure that userProcesser implementations may throw; each constructor passes error
 * level, code, message and cause unchanged to BiException, and BiProcesser turns it into a Fail
 * status carrying its message.
 */
package org.dalbetec.ebmsh.bi.processer;

import org.dalbetec.ebmsh.bi.BiException;

public class BiUserProcesserException extends BiException {

	public BiUserProcesserException() {
		super();
	}

	public BiUserProcesserException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	public BiUserProcesserException(int errorLevel, int errorCode,
			String message, Throwable cause) {
		super(errorLevel, errorCode, message, cause);
	}

	public BiUserProcesserException(int errorLevel, int errorCode, String message) {
		super(errorLevel, errorCode, message);
	}

	public BiUserProcesserException(int errorLevel, int errorCode, Throwable cause) {
		super(errorLevel, errorCode, cause);
	}

}
