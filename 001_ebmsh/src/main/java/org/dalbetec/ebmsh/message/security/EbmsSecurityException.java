package org.dalbetec.ebmsh.message.security;

import org.dalbetec.ebmsh.EbmsException;

/**
 * Base type for security failures, extended by EbmsKeyStoreException and EbmsSignException. Each
 * constructor forwards its arguments unchanged to EbmsException.
 */
public class EbmsSecurityException extends EbmsException {

	/**
	 * Creates a new <code>EbmsSecurityException</code> instance.
	 *
	 */
	public EbmsSecurityException() {
	}

	/**
	 * Creates a new <code>EbmsSecurityException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 */
	public EbmsSecurityException(int errorLevel, int errorCode) {
		// errorLevel and errorCode pass through without any range check.
		super(errorLevel, errorCode);
	}

	/**
	 * Creates a new <code>EbmsSecurityException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 */
	public EbmsSecurityException(int errorLevel, int errorCode, String errorMessage) {
		super(errorLevel, errorCode, errorMessage);
	}

	/**
	 * Creates a new <code>EbmsSecurityException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsSecurityException(int errorLevel, int errorCode, String errorMessage,
			Throwable e) {
		super(errorLevel, errorCode, errorMessage, e);
	}

	/**
	 * Creates a new <code>EbmsSecurityException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsSecurityException(int errorLevel, int errorCode, Throwable e) {
		super(errorLevel, errorCode, e);
	}

} // EbmsSecurityException
