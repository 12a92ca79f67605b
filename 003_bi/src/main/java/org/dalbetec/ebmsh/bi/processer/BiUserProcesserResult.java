/*
 * Holds what a userProcesser returns; BiProcesser copies service, action, payloadCount and
 * payloads into the reply. The converter reads payloads[0] to payloads[payloadCount-1], so
 * payloads needs at least payloadCount entries.
 */
package org.dalbetec.ebmsh.bi.processer;

public class BiUserProcesserResult {
	private String action;
	private String service;
	private int payloadCount;
	private byte[][] payloads;
	
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getPayloadCount() {
		return payloadCount;
	}
	public void setPayloadCount(int payloadCount) {
		this.payloadCount = payloadCount;
	}
	public byte[][] getPayloads() {
		return payloads;
	}
	public void setPayloads(byte[][] payloads) {
		this.payloads = payloads;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	
}
