/*
 * Carries the outcome of resending one engine failure message, identified by the file name that
 * holds the message rather than by a message id. FailServlet shows the detail message in a
 * preformatted block only when it is non-null.
 */
package org.dalbetec.ebmsh.moniter.failHandler;

/**
 * Ebxml 엔진 실패 메시지 재처리( 재전송 )의 결과.
 */
public class EngineFailMessageProcessResult {
	/** 실패메시지가 담겨있는 파일 이름 */
	private String fileName;
	private boolean success;
	private String message;
	private String detailMessage;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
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
