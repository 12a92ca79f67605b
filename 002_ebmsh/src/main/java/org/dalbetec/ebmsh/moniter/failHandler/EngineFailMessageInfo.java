package org.dalbetec.ebmsh.moniter.failHandler;

import java.util.Date;

/**
 * Ebxml 엔진 에러의해 실패한 메시지의 상태 및 정보를 보관한다.
 */
public class EngineFailMessageInfo {
	/** 실패메시지가 담겨있는 파일 이름 */
	private String fileName;
	private Date fileMakeTime;
	

	public Date getFileMakeTime() {
		return fileMakeTime;
	}

	public void setFileMakeTime(Date fileMakeTime) {
		this.fileMakeTime = fileMakeTime;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
