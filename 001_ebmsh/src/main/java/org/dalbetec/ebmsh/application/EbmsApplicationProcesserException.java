/*
 * Subtype of EbmsException for failures in the application processors; each constructor forwards
 * unchanged to the matching EbmsException one, so the no-argument form also gets level and code
 * -1.
 */
package org.dalbetec.ebmsh.application;

import org.dalbetec.ebmsh.EbmsException;

public class EbmsApplicationProcesserException extends EbmsException {

	public EbmsApplicationProcesserException() {
		super();
	}

	public EbmsApplicationProcesserException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	public EbmsApplicationProcesserException(int errorLevel, int errorCode, String message) {
		super(errorLevel, errorCode, message);
	}

	public EbmsApplicationProcesserException(
			int errorLevel, int errorCode, String message, Throwable cause) {
		super(errorLevel, errorCode, message, cause);
	}

	public EbmsApplicationProcesserException(
			int errorLevel, int errorCode, Throwable cause) {
		super(errorLevel, errorCode, cause);
	}

}
