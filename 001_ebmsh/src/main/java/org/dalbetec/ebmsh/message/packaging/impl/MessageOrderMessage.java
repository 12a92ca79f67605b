package org.dalbetec.ebmsh.message.packaging.impl;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.message.packaging.EbxmlHeader;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessageFactory;
import org.dalbetec.ebmsh.message.packaging.MessageOrder;
import org.dalbetec.ebmsh.message.packaging.SequenceNumber;
import org.dalbetec.util.log.LogUtil;

public class MessageOrderMessage extends EbxmlMessageImpl {
	private static Log log=LogFactory.getLog(MessageOrderMessage.class);
	
	public MessageOrderMessage(SOAPMessage message, EbxmlMessageFactory factory) throws SOAPException {
		super(message, factory);		
	}
	
	/**
	 * Adds a MessageOrder header holding one SequenceNumber with the given value and status. A
	 * missing MessageHeader is only logged; a SOAPException is logged and thrown on.
	 */
	public void setMessageOrder(String status, String seqNumber) throws SOAPException {
		try {
			EbxmlHeader ebh =getEbxmlHeader();			
			
			if(!ebh.hasMessageHeader()) {
				log.info("initMessageHeader() 를 먼저 호출해서 MessageHeader를 초기화시켜 주세요.");
			}			
			MessageOrder order= ebh.addMessageOrder();
			SequenceNumber seq = order.addSequenceNumber();
			seq.setValue(seqNumber);
			seq.setStatus(status);			
		} catch (SOAPException e) {
			log.fatal(LogUtil.stackTraceToString(e));
			throw e;
		}		
	}
	
	/**
	 * Like setMessageOrder, this lets a SOAPException reach the caller.
	 */
	public MessageOrder getMessageOrder() throws SOAPException{
		EbxmlHeader ebh =getEbxmlHeader();
		return ebh.getMessageOrder();
	}
}
