/*
 * Reads and writes rows of the AckMessage table, whose name is prefixed with
 * EbmsConstants.bizboxDatabaseHeaderName. Each method builds a parameterized SQL string and a
 * parameter array, then hands them to a DbTemplate inside an anonymous DbWorker. The template
 * opens and closes the connection, and the worker only runs the statement. SQL errors become
 * EbmsPersistantException carrying the driver's vendor error code. A SOAPException raised while
 * reading header values in insert or update is wrapped with error code 0.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.soap.SOAPException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.util.io.FileIoUtil;

public class AckMessageDAO {
	
	/**
	 * Returns the AckMessage filled from the first row whose RefToMessageId matches, or null when
	 * no row matches, because BeanHandler yields null for an empty result.
	 */
	public AckMessage getAckMessageByRefToMessageId(final String refToMessageId) throws EbmsPersistantException {
		try {
			AckMessage ackMessage = null;
			
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = "select * from "+ EbmsConstants.bizboxDatabaseHeaderName +"AckMessage where " +
				 "RefToMessageId=?";
			final Object[] parameters = new Object[1];
			parameters[0] = refToMessageId;
			
			ackMessage = (AckMessage) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(AckMessage.class);
					AckMessage ackMessage = null;
					try {	
						ackMessage = (AckMessage) runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new EbmsPersistantException(0,
								e.getErrorCode(), e);
					}
					
					return ackMessage;
				}
			});
			return ackMessage;
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
	
	/**
	 * Takes the message id and the RefToMessageId of the Acknowledgment element from the given
	 * acknowledgment message; any SOAPException raised while reading them is wrapped below.
	 */
	public void insertAckMessage(EbxmlMessage ackMessage) throws EbmsPersistantException {
		try {
			final String messageId = ackMessage.getMessageId();
			final String refToMessageId = ackMessage.getEbxmlHeader().getAcknowledgment().getRefToMessageId().getValue();
			// The stored file name is always the segments outgoing and ackmessage, joined through
			// FileIoUtil.fileSeparatorAddOrNone, followed by the message id.
			final String ackFilePath = FileIoUtil.fileSeparatorAddOrNone("outgoing") + FileIoUtil.fileSeparatorAddOrNone("ackmessage") + messageId;

			final String queryStr = "insert into " + EbmsConstants.bizboxDatabaseHeaderName + "AckMessage"  +
				"(MessageId, RefToMessageId, ACKFileName) values(?, ?, ?)";
			// Parameter order must match the placeholders: MessageId, RefToMessageId, ACKFileName.
			final Object[] parameters = new Object[3];
			parameters[0] = messageId;
			parameters[1] = refToMessageId;
			parameters[2] = ackFilePath;
			
			DbTemplate dbTemplate = new DbTemplate();
			
			dbTemplate.executeQuery(new DbWorker(){
				public Object work(Connection _conn) throws EbmsPersistantException{
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
						return null;
					} catch (SQLException e) {
						throw new EbmsPersistantException(1,
								e.getErrorCode(), e);
					}
				}
			});
		} catch (SOAPException e) {
			throw new EbmsPersistantException(1, 0, e);
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
	
	/**
	 * Rewrites RefToMessageId and ACKFileName of the row keyed by this message's id; when no row
	 * has that MessageId, nothing changes and no error is raised, since the affected-row count
	 * from runner.update is ignored.
	 */
	public void updateAckMessage(EbxmlMessage ackMessage) throws EbmsPersistantException {
		try {
			final String messageId = ackMessage.getMessageId();
			final String refToMessageId = ackMessage.getEbxmlHeader().getAcknowledgment().getRefToMessageId().getValue();
			final String ackFilePath = FileIoUtil.fileSeparatorAddOrNone("outgoing") + FileIoUtil.fileSeparatorAddOrNone("ackmessage") + messageId;
			
			final String queryStr = "update " + EbmsConstants.bizboxDatabaseHeaderName + "AckMessage set " +
				"RefToMessageId=?, ACKFileName=? where MessageId=?";
			// Unlike the insert, the key MessageId is bound last to match the where clause.
			final Object[] parameters = new Object[3];
			parameters[0] = refToMessageId;
			parameters[1] = ackFilePath;
			parameters[2] = messageId;
			
			DbTemplate dbTemplate = new DbTemplate();
			
			dbTemplate.executeQuery(new DbWorker(){
				public Object work(Connection _conn) throws EbmsPersistantException{
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
						return null;
					} catch (SQLException e) {
						throw new EbmsPersistantException(1,
								e.getErrorCode(), e);
					}
				}
			});
		} catch (SOAPException e) {
			throw new EbmsPersistantException(1, 0, e);
		} catch(EbmsPersistantException e) {
			throw e;
		}
	}
}
