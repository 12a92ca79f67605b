/*
 * Inserts one row into the prefixed OutgoingMessage table for a message being sent, recording the
 * id of the message it refers to, its own id, the send time, a status code and the path of the
 * stored message file. The referenced id comes from the Acknowledgment element when the header has
 * one, and otherwise from the message itself. The insert runs as a QueryRunner.update inside a
 * DbTemplate worker.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.xml.soap.SOAPException;

import org.apache.commons.dbutils.QueryRunner;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;

/**
 * OutgoingMessage table을 다루는 Object(이하 DAO)
 */
class OutgoingMessageDAO {
	
	/**
	 * sendTime 은 new java.util.Date().getTime() 으로 얻으면 됨.
	 * 
	 * @param ebxmlMessage
	 * @param sendTime
	 * @param status
	 * @param msgFilePath
	 * @throws EbmsPersistantException
	 */
	public void insertOutgoingMessage(final EbxmlMessage ebxmlMessage, final long sendTime, final int status,
			final String msgFilePath) throws EbmsPersistantException {

		try {

			String refToMessageId = null;
			// For an acknowledgment, the id being acknowledged is in the Acknowledgment element's
			// RefToMessageId, so that value takes priority over the message-level one.
			if (ebxmlMessage.getEbxmlHeader().hasAcknowledgment())
				refToMessageId = ebxmlMessage.getEbxmlHeader().getAcknowledgment().getRefToMessageId().getValue();
			else
				refToMessageId = ebxmlMessage.getRefToMessageId();

			// basic informations
			final String messageId = ebxmlMessage.getMessageId();
			// sendTime is taken as milliseconds since the epoch.
			final Timestamp sendTimeTimestamp = new Timestamp(sendTime);

			String queryStr = new StringBuilder().append("insert into ").append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("OutgoingMessage(")

					.append("RefToMessageId, MessageId, SendTime, Status, MSGFilePath").append(
							") values(").append("?, ?, ?, ?, ?").append(")").toString();

			final Object[] parameters = new Object[] {refToMessageId, messageId, sendTimeTimestamp,
					new Integer(status), msgFilePath};

			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();

					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(1, e.getErrorCode(), e);
					}

					return null;
				}
			});

		} catch (EbmsPersistantException e) {
			throw e;
		} catch (SOAPException e) {
			// A SOAPException while reading the message is wrapped with vendor error code 0,
			// because there is no SQL error code.
			throw new EbmsPersistantException(1, 0, e);
		}
	}
}
