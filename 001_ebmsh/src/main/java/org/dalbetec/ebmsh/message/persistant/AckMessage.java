/*
 * Bean that BeanHandler fills from an AckMessage row by matching column names to its properties;
 * it links an acknowledgment to the message it refers to and names the stored acknowledgment file.
 */
package org.dalbetec.ebmsh.message.persistant;

public class AckMessage {
	private String systemMessageId;
	private String refToMessageId;
	private String ACKFileName;
	
	public String getACKFileName() {
		return ACKFileName;
	}
	public void setACKFileName(String fileName) {
		ACKFileName = fileName;
	}
	public String getRefToMessageId() {
		return refToMessageId;
	}
	public void setRefToMessageId(String refToMessageId) {
		this.refToMessageId = refToMessageId;
	}
	public String getSystemMessageId() {
		return systemMessageId;
	}
	public void setSystemMessageId(String systemMessageId) {
		this.systemMessageId = systemMessageId;
	}
}
