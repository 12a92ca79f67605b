/*
 * Exception type for message-processing failures. Each constructor passes its error level, error
 * number, message and cause unchanged to EbmsException, and MessageProcesser wraps other
 * processing failures in it before rethrowing.
 */
package org.dalbetec.ebmsh.message.processer;

import org.dalbetec.ebmsh.EbmsException;

public class EbmsMessageProcesserException extends EbmsException {

	public EbmsMessageProcesserException(){
		super();
	}
	
	public EbmsMessageProcesserException(int errorLevel, int errorNo){
		super(errorLevel, errorNo);
	}

	public EbmsMessageProcesserException(int errorLevel, int errorNo, String message) {
		super(errorLevel, errorNo, message);
	}


	public EbmsMessageProcesserException(int errorLevel, int errorNo, String message, Throwable cause) {
		super(errorLevel, errorNo, message, cause);
	}

	public EbmsMessageProcesserException(int errorLevel, int errorNo, Throwable cause) {
		super(errorLevel, errorNo, cause);
	}	
	 
}
