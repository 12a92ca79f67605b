/*
 * Carries the outcome of reprocessing one business-logic failure: the message id, whether it
 * succeeded, a short message and an optional detail text. FailServlet prints the detail text only
 * when it is non-null.
 */
package org.dalbetec.ebmsh.moniter.failHandler;

/**
 * 업무 로직 실패 메시지 재처리의 결과.
 */
public class BiFailMessageProcessResult {
	private String messageId;
	private boolean success;
	private String message;
	private String detailMessage;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetailMessage() {
		return detailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}
}
