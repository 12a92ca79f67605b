package org.dalbetec.ebmsh.message.security;

/**
 * Raised for signing failures. As a subtype of EbmsSecurityException it is also caught by handlers
 * for that type or for EbmsException. All constructors only delegate.
 */
public class EbmsSignException extends EbmsSecurityException {

	/**
	 * Creates a new <code>EbmsSignException</code> instance.
	 *
	 */
	public EbmsSignException() {
		super();
	}

	/**
	 * Creates a new <code>EbmsSignException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 */
	public EbmsSignException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	/**
	 * Creates a new <code>EbmsSignException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 */
	public EbmsSignException(int errorLevel, int errorCode, String errorMessage) {
		super(errorLevel, errorCode, errorMessage);
	}

	/**
	 * Creates a new <code>EbmsSignException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsSignException(int errorLevel, int errorCode, String errorMessage,
			Throwable e) {
		super(errorLevel, errorCode, errorMessage, e);
	}

	/**
	 * Creates a new <code>EbmsSignException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsSignException(int errorLevel, int errorCode, Throwable e) {
		super(errorLevel, errorCode, e);
	}
	
} // EbmsSignException
