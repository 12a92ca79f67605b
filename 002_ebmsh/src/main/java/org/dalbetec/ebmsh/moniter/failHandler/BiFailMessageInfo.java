package org.dalbetec.ebmsh.moniter.failHandler;

/**
 * 업무 로직( BSI layer ) 실패로 기록된 메시지의 상태 및 정보를 보관한다.
 */
public class BiFailMessageInfo {
	private String messageId;
	/** 받은 메시지 파일의 messagePath에 대한 상대 경로 */
	private String messagePath;
	private int status;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessagePath() {
		return messagePath;
	}

	public void setMessagePath(String messagePath) {
		this.messagePath = messagePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
