package org.dalbetec.ebmsh.queue;

import org.dalbetec.ebmsh.EbmsException;

/**
 * 
 * @desc		: "ebMS.Queue.XXXX" 에러 발생 시 throw 되는 클래스
 */ 
public class EbmsQueueException extends EbmsException {
	//////////////////////////////////// 생성자 ////////////////////////////////////	
	
	public EbmsQueueException() {}

	/**
	 * @param errorLevel
	 * @param errorCode
	 */
	public EbmsQueueException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param message
	 */
	public EbmsQueueException(int errorLevel, int errorCode, String message) { 
		super(errorLevel, errorCode, message);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param message
	 * @param cause
	 */
	public EbmsQueueException(int errorLevel, int errorCode, String message, Throwable cause) {
		super(errorLevel, errorCode,message, cause);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param cause
	 */
	public EbmsQueueException(int errorLevel, int errorCode, Throwable cause) {
		super(errorLevel, errorCode, cause);
	}
	
	//////////////////////////////////// 생성자 ////////////////////////////////////	
}
