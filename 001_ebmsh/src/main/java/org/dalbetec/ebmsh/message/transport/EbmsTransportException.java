package org.dalbetec.ebmsh.message.transport;

import org.dalbetec.ebmsh.EbmsException;

/**
 * Raised for transport failures. EbxmlMessageSender wraps CPA, SOAP and persistence errors in this
 * type with level 1 and code 0, and it rethrows existing instances unchanged.
 */
public class EbmsTransportException extends EbmsException {

	/**
	 * Creates a new <code>EbmsTransportException</code> instance.
	 *
	 */
	public EbmsTransportException() {
		super();
	}

	/**
	 * Creates a new <code>EbmsTransportException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 */
	public EbmsTransportException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}

	/**
	 * Creates a new <code>EbmsTransportException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 */
	public EbmsTransportException(int errorLevel, int errorCode, String errorMessage) {
		super(errorLevel, errorCode, errorMessage);
	}

	/**
	 * Creates a new <code>EbmsTransportException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param errorMessage a <code>String</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsTransportException(int errorLevel, int errorCode, String errorMessage,
			Throwable e) {
		super(errorLevel, errorCode, errorMessage, e);
	}

	/**
	 * Creates a new <code>EbmsTransportException</code> instance.
	 *
	 * @param errorLevel an <code>int</code> value
	 * @param errorCode an <code>int</code> value
	 * @param e a <code>Throwable</code> value
	 */
	public EbmsTransportException(int errorLevel, int errorCode, Throwable e) {
		super(errorLevel, errorCode, e);
	}

} // EbmsTransportException
