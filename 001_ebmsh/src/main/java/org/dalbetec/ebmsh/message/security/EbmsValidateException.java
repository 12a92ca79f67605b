package org.dalbetec.ebmsh.message.security;

import org.dalbetec.ebmsh.EbmsException;

/**
 * Raised for validation failures. Unlike the key store and sign exceptions, it extends
 * EbmsException directly, so a catch of EbmsSecurityException does not catch it.
 */
public class EbmsValidateException extends EbmsException {

	/**
	 * Creates a new <code>EbmsValidateException</code> instance.
	 *
	 */
	public EbmsValidateException() {
		super();
	}

	/**
	 * Creates a new <code>EbmsValidateException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 */
	public EbmsValidateException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	/**
	 * Creates a new <code>EbmsValidateException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 */
	public EbmsValidateException(int errorLevel, int errorCode, String errorMessage) {
		super(errorLevel, errorCode, errorMessage);
	}

	/**
	 * Creates a new <code>EbmsValidateException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsValidateException(int errorLevel, int errorCode, String errorMessage,
			Throwable e) {
		super(errorLevel, errorCode, errorMessage, e);
	}

	/**
	 * Creates a new <code>EbmsValidateException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsValidateException(int errorLevel, int errorCode, Throwable e) {
		super(errorLevel, errorCode, e);
	}
	
} // EbmsValidateException
