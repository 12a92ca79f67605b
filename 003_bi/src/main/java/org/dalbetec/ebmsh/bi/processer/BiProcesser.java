/*
 * Handles one incoming JMS message from start to finish. It converts the message, records a
 * Receive status, and may pull a document id out of an XML payload. It then runs the subclass's
 * userProcesser, records Success, and in the finally block sends a reply to the application-result
 * queue. Subclasses supply only userProcesser. The status row, tracker entries and the reply are
 * all keyed by the incoming message id. A reply is attempted even when processing fails, because
 * the catch block's return still runs the finally block.
 */
package org.dalbetec.ebmsh.bi.processer;

import org.apache.xpath.XPathAPI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Date;

import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.DOMParser;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;
import org.dalbetec.ebmsh.bi.persistant.BiDatabaseManager;
import org.dalbetec.ebmsh.bi.persistant.BiMessageStatus;
import org.dalbetec.ebmsh.bi.persistant.DocumentIdInfo;
import org.dalbetec.ebmsh.bi.queue.ApplicationResultMessage;
import org.dalbetec.ebmsh.bi.queue.ApplicationResultMessageConverter;
import org.dalbetec.ebmsh.bi.queue.QueueHelper;
import org.dalbetec.ebmsh.bi.queue.ToApplicationMessage;
import org.dalbetec.ebmsh.bi.queue.ToApplicationMessageConverter;
import org.dalbetec.ebmsh.bi.tracker.Tracker;
import org.dalbetec.util.j2ee.resource.QueueConnectionFactoryServiceLocator;
import org.dalbetec.util.j2ee.resource.QueueServiceLocator;
import org.dalbetec.util.log.LogUtil;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public abstract class BiProcesser {
	private static Log log = LogFactory.getLog(BiProcesser.class);
	public void process(Message message){
		QueueConnectionFactory queueConnectionFactory = null;
		Queue applicationResultQueue = null;
		BiDatabaseManager bsiDatabaseManager = null;
		BiUserProcesserResult bsiUserProcesserResult = null;
		ToApplicationMessage toApplicationMessage = null;
		
		log.info("JMS 메시지를 ToApplicationMessage로 변환합니다.");
		// This conversion sits outside the try, so if it throws, the exception goes to the caller
		// with no status saved, no tracking and no reply.
		toApplicationMessage = (ToApplicationMessage)new ToApplicationMessageConverter().convertToQueueMessage(message);
		
		try{
			Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "Business logic을 시작 합니다", "");
			// Made before the lookups, so a failed lookup can still be saved as Fail below.
			bsiDatabaseManager = new BiDatabaseManager();
			queueConnectionFactory = QueueConnectionFactoryServiceLocator.getInstance().getQueueConnectionFactory(EbbiConstants.queueConnectionFactoryName);
			applicationResultQueue = QueueServiceLocator.getInstance().getQueue(EbbiConstants.queueJNDIHeaderName+EbbiConstants.applicationResultQueueName);
			
			log.info("메시지 상태를 Receive로 변경합니다.");
			
			bsiDatabaseManager.saveMessageStatus(toApplicationMessage.getMessageId(), BiMessageStatus.Receive, "");
			
			Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "문서에서 DocumentId를 가져옵니다", "");
			
			log.info("DB에서 DocumentId 정보를 가져옵니다.");
			
			DocumentIdInfo documentIdInfo = bsiDatabaseManager.getDocumentIdInfoByAction(toApplicationMessage.getAction());
			// A null result means this action has no document-id mapping; processing goes on
			// without saving a message-id/document-id pair.
			if(documentIdInfo != null){
				int payloadIndex = documentIdInfo.getPayloadIndex();
				String xPath = documentIdInfo.getXPath();
				log.info("DocumentId 정보 -> PayloadIndex: "+payloadIndex+"\tXPath: "+xPath);
				
				// The stored payload index is 1-based: an index of 1 reads getPayloads()[0], and
				// an index of 0 would be out of range.
				byte[] payload = toApplicationMessage.getPayloads()[payloadIndex-1];
				InputStream inputStream = new ByteArrayInputStream(payload);
				DOMParser parser = new DOMParser();
				// These three features stop the parser from resolving external entities or loading
				// an external DTD while it reads the payload bytes.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				parser.parse(new InputSource(inputStream));
				Document document = parser.getDocument();
				// The XPath is evaluated with the document's first child as the context node. The
				// id is the value of the first child of the matched node, usually its text; for
				// example, <Id>A1</Id> gives "A1".
				String documentId = XPathAPI.selectSingleNode(document.getFirstChild(), xPath).getFirstChild().getNodeValue();

				log.info("DB에 DocumentId와 MessageId mapping 정보를 입력합니다.");
				
				bsiDatabaseManager.saveMessageIdAndDocumentId(toApplicationMessage.getMessageId(), documentId);
				
			}else{
				log.info("DB에 DocumentId 정보가 없습니다.");
			}
			
			log.info("User가 구현한 processer를 시작합니다.");
			Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "UserProcess를 시작 합니다", "");
			// Anything thrown here, including BiUserProcesserException, goes to the catch below,
			// and bsiUserProcesserResult stays null.
			bsiUserProcesserResult = userProcesser(toApplicationMessage);
			
			log.info("메시지 상태를 Sucess로 변경합니다.");
			bsiDatabaseManager.saveMessageStatus(toApplicationMessage.getMessageId(), BiMessageStatus.Success, "");
			
		}catch (Throwable e) {
			log.fatal(LogUtil.stackTraceToString(e));
			Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "Business logic 처리중 에러가 발생했습니다", e.toString());
			log.info("메시지 상태를 Fail로 변경합니다.");
			bsiDatabaseManager.saveMessageStatus(toApplicationMessage.getMessageId(), BiMessageStatus.Fail, e.getMessage());
			return;
		}finally{
			ApplicationResultMessage resultMessage = new ApplicationResultMessage();
			try{
				// A null result, whether from a failure or from userProcesser returning null,
				// gives a null message. It carries only uid, block and the reference id; the other
				// fields stay unset.
				if(bsiUserProcesserResult == null){
					resultMessage.setUid(toApplicationMessage.getUid());
					resultMessage.setNullMessage(true);
					resultMessage.setBlock(toApplicationMessage.getBlock());
					resultMessage.setRefToMessageId(toApplicationMessage.getMessageId());
				}else{
					resultMessage.setUid(toApplicationMessage.getUid());
					resultMessage.setNullMessage(false);
					resultMessage.setBlock(toApplicationMessage.getBlock());
					resultMessage.setCpaId(toApplicationMessage.getCpaId());
					// From and to are swapped so that the reply is addressed back to the original
					// sender.
					resultMessage.setFrom(toApplicationMessage.getTo());
					resultMessage.setTo(toApplicationMessage.getFrom());
					resultMessage.setRefToMessageId(toApplicationMessage.getMessageId());
					resultMessage.setConversationId(toApplicationMessage.getConversationId());
					resultMessage.setService(bsiUserProcesserResult.getService());
					resultMessage.setAction(bsiUserProcesserResult.getAction());
					resultMessage.setPayloadCount(bsiUserProcesserResult.getPayloadCount());
					resultMessage.setPayloads(bsiUserProcesserResult.getPayloads());
				}
				
				log.info("ApplicationResult Queue로 메시지를 전송합니다.");
				Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "ApplicationResult Queue로 메시지를 전송합니다", "");
				QueueHelper queueHelper = new QueueHelper(queueConnectionFactory, applicationResultQueue);
				queueHelper.sendMessage(resultMessage, new ApplicationResultMessageConverter());

			}catch(RuntimeException e){
				log.fatal(LogUtil.stackTraceToString(e));
				Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "ApplicationResult Queue로 메시지를 전송하지 못했습니다", e.getMessage());
				bsiDatabaseManager.saveMessageStatus(toApplicationMessage.getMessageId(), BiMessageStatus.Fail, e.getMessage());
			}

			// This is recorded whether or not the reply was sent.
			Tracker.tracking(toApplicationMessage.getMessageId(), new Date(), "Business logic을 종료 합니다", "");
		}
		
	}
	
	/**
	 * Subclasses do the actual business work here. Returning null makes the reply a null message,
	 * and throwing marks the message as Fail.
	 */
	public abstract BiUserProcesserResult userProcesser(ToApplicationMessage toApplicationMessage) throws BiUserProcesserException;

}
