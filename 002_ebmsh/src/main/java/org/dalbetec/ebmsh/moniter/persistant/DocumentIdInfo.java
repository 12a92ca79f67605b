/*
 * Bean for one DocumentIdInfo row: an action, a payload index and an XPath. The bean handlers in
 * DocumentIdInfoDAO fill it through these setters.
 */
package org.dalbetec.ebmsh.moniter.persistant;

public class DocumentIdInfo {
	
	private String action;
	private int payloadIndex;
	private String xPath;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public int getPayloadIndex() {
		return payloadIndex;
	}

	public void setPayloadIndex(int payloadIndex) {
		this.payloadIndex = payloadIndex;
	}

	public String getXPath() {
		return xPath;
	}

	public void setXPath(String path) {
		xPath = path;
	}
}
