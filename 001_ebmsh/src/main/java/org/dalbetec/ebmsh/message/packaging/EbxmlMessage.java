package org.dalbetec.ebmsh.message.packaging;

import java.io.IOException;
import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * SOAP message with typed access to the ebXML header and body plus string accessors for common
 * header values. It is serializable, so subclass fields must be serializable too.
 */
public abstract class EbxmlMessage extends SOAPMessage implements Serializable
{

	/**
	 * 
	 * @return the EbxmlHeader object of this EbxmlMessage object
	 */	
	public abstract EbxmlHeader getEbxmlHeader() throws SOAPException;
	
	/**
	 * 
	 * @return EbxmlBody object of the SOAP-ENV of this EbxmlMessage
	 */
	public abstract EbxmlBody getEbxmlBody() throws SOAPException;
	
	/**
	 * Gets the messageId from the <eb:MessageId> of the EbxmlMessage
	 * 
	 * @return value of MessageId
	 */
	public abstract String getMessageId();
		
	/**
	 * Gets the timestamp from <eb:Timestamp> of the EbxmlMessage
	 * 
	 * @return value of  Timestamp
	 */
	public abstract String getTimestamp();
	
	/**
	 * 
	 * @return TimeToLive value of <eb:TimeToLive> of the EbxmlMessage
	 */
	public abstract String getTimeToLive();
	
	/**
	 * gets the CPAId value from <eb: CPAId> of the EbxmlMessage
	 * 
	 * @return value of CPAId
	 */
	public abstract String getCPAId();

	/**
	 * gets the From value the String of <eb:PartyId> of the EbxmlMessage
	 * 
	 * @return the value of From
	 */
	public abstract String getFrom();
	
	/**
	 * gets the To value the String of <eb:PartyId> of the EbxmlMessage
	 * 
	 * @return the value of To
	 */
	public abstract String getTo();
	
	/**
	 * gets the ConversationId value from <eb:ConversationId> of the EbxmlMessage
	 * 
	 * @return the value of ConversationId
	 */
	public abstract String getConversationId();
	
	/**
	 * Reads the service value that setService writes.
	 */
	public abstract String getService();
	
	/**
	 * gets the Action value from <eb:Action> of the EbxmlMessage
	 * 
	 * @return the value of Action
	 */
	public abstract String getAction();
	
	/**
	 * Returns the message id this message refers to, as carried in the header.
	 */
	public abstract String getRefToMessageId();
	
	/**
	 * Sets the messageId to String
	 * 
	 * @param String messageId
	 */
	public abstract void setMessageId(String messageId);
	
	/**
	 * Sets the CAPId String to the request cpaId
	 * 
	 * @param String cpaId
	 */
	public abstract void setCPAId(String cpaId);
	
	/**
	 * Sets the from String to the request from
	 * 
	 * @param String from : Value of the From, type: Value of type attribute of from element
	 */
	public abstract void setFrom(String from);
	/**
	 * Also sets the type attribute of the From party id.
	 */
	public abstract void setFrom(String from, String type);
	
	/**
	 * Sets the To String to the request To
	 * 
	 * @param String To : Value of the From, type: Value of type attribute of To element
	 */
	public abstract void setTo(String to);
	/**
	 * Also sets the type attribute of the To party id.
	 */
	public abstract void setTo(String to, String type);
	
	/**
	 * Sets the ConversationId String to the request ConversationId
	 * 
	 * @param String ConversationId
	 */
	public abstract void setConversationId(String clientConversationId);	
	
	/**
	 * The two-argument form also sets the type attribute of the service element.
	 */
	public abstract void setService(String service, String type);
	public abstract void setService(String service);
	
	/**
	 * Sets the Action String to the request Action
	 * 
	 * @param String action
	 */
	public abstract void setAction(String action);
	
	
	/**
	 * Initializes the Messages Timestamp, message Id and default participants: From, To, CPAId.
	 */
	 
	 public abstract void initMessageHeader();
	/**
	 * Does nothing by default.
	 */
	public void initNameSpace()
	{
	}
	
	/**
	 * Sets the EbxmlMessage timestamp to the String timestamp
	 */
	public abstract void setTimestamp(String timestamp);
	
	public abstract boolean validateTimestamp();
	
	/**
	 * Sets the message payload to DataHandler data and the eb:PayloadId to contentId
	 */
	public abstract void addPayload(DataHandler data, String contentId);
	/**
	 * The longer overloads add a content type and then a description. Every form files the payload
	 * under contentId.
	 */
	public abstract void addPayload(DataHandler data, String contentId, String contentType);
	public abstract void addPayload(DataHandler data, String contentId, String contentType, String contentDescription);
	
	/**
	 * Gets the message payload with the eb:PayloadId equals to contentId
	 * 
	 * @return DataHandler
	 */
	public abstract DataHandler getPayload(String contentId);
	
	/** 
	 * Gets the message payload with the index 
	 * 
	 * @return DataHandler 
	 */
	public abstract DataHandler getPayload(int index);
	/**
	 * Returns the payload at this index as text rather than as a DataHandler.
	 */
	public abstract String getPayloadAsString(int index);
	
	/**
	 * The MsgHeader methods cover only the header part, and the Msg methods cover the whole
	 * message. Each comes in string and byte forms.
	 */
	public abstract String getMsgHeaderAsString() throws IOException, SOAPException;
	public abstract byte[] getMsgHeaderAsBytes() throws IOException, SOAPException;
	
	public abstract String getMsgAsString() throws IOException, SOAPException;
	public abstract byte[] getMsgAsBytes() throws IOException, SOAPException;
	
}
