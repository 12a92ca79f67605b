package org.dalbetec.ebmsh.queue;

/**
 * 
 * @desc		: "ebMS.QueueMessage.XXXX" 에러 발생 시 throw 되는 클래스
 */ 
public class EbmsQueueMessageException extends EbmsQueueException {
	//////////////////////////////////// 생성자 ////////////////////////////////////	
	
	public EbmsQueueMessageException() {}

	/**
	 * @param errorLevel
	 * @param errorCode
	 */
	public EbmsQueueMessageException(int errorLevel, int errorCode) {
		super(errorLevel, errorCode);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param message
	 */
	public EbmsQueueMessageException(int errorLevel, int errorCode, String message) { 
		super(errorLevel, errorCode, message);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param message
	 * @param cause
	 */
	public EbmsQueueMessageException(int errorLevel, int errorCode, String message, Throwable cause) {
		super(errorLevel, errorCode,message, cause);
	}
	
	/**
	 * @param errorLevel
	 * @param errorCode
	 * @param cause
	 */
	public EbmsQueueMessageException(int errorLevel, int errorCode, Throwable cause) {
		super(errorLevel, errorCode, cause);
	}
	
	//////////////////////////////////// 생성자 ////////////////////////////////////	
}
