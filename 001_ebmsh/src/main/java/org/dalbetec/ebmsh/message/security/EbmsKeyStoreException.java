package org.dalbetec.ebmsh.message.security;

/**
 * Raised for key store failures in the security package. Every constructor hands its arguments
 * unchanged to EbmsSecurityException, so a handler for EbmsSecurityException or EbmsException also
 * catches this type.
 */
public class EbmsKeyStoreException extends EbmsSecurityException {

	/**
	 * Creates a new <code>EbmsKeyStoreException</code> instance.
	 *
	 */
	public EbmsKeyStoreException() {
		// The no-argument form leaves the error level and code to the parent's no-argument
		// constructor.
		super();
	}

	/**
	 * Creates a new <code>EbmsKeyStoreException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 */
	public EbmsKeyStoreException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	/**
	 * Creates a new <code>EbmsKeyStoreException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 */
	public EbmsKeyStoreException(int errorLevel, int errorCode, String errorMessage) {
		super(errorLevel, errorCode, errorMessage);
	}

	/**
	 * Creates a new <code>EbmsKeyStoreException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsKeyStoreException(int errorLevel, int errorCode, String errorMessage,
			Throwable e) {
		super(errorLevel, errorCode, errorMessage, e);
	}

	/**
	 * Creates a new <code>EbmsKeyStoreException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsKeyStoreException(int errorLevel, int errorCode, Throwable e) {
		super(errorLevel, errorCode, e);
	}
	
} // EbmsKeyStoreException
