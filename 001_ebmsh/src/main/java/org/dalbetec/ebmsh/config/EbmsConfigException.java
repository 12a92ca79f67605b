/*
 * Configuration-specific exception; each constructor passes its severity, code, message and cause
 * unchanged to the matching EbmsException constructor.
 */
package org.dalbetec.ebmsh.config;

import org.dalbetec.ebmsh.EbmsException;

public class EbmsConfigException extends EbmsException {
	public EbmsConfigException() {
		super();
	}

	/**
	 * Severity and code are plain ints, so callers such as EbmsProperties.saveToFile choose their
	 * own numbers.
	 */
	public EbmsConfigException(int severity, int code) {
		super(severity, code);
	}

	public EbmsConfigException(int severity, int code, String message) {
		super(severity, code, message);
	}

	public EbmsConfigException(int severity, int code, String message,Throwable cause) {
		super(severity, code, message, cause);
	}

	public EbmsConfigException(int severity, int code, Throwable cause) {
		super(severity, code, cause);
	}
}
