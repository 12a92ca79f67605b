/*
 * Writes rows of the prefixed MessageStatus table, one insert or one update per call, keyed by
 * message id. Each method builds a parameterised SQL string, packs its values into an Object array
 * in placeholder order, and hands an anonymous DbWorker to a new DbTemplate; the worker's work
 * method receives a Connection and runs QueryRunner.update on it. The EbxmlMessage overloads
 * differ from the String ones only in reading the id through getMessageId(). An SQLException is
 * wrapped in EbmsPersistantException with first argument 1 and the driver's vendor error code. No
 * state is shared between calls.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;

public class MessageStatusDAO {
	private static final Log log = LogFactory.getLog(MessageStatusDAO.class);

	/**
	 * Insert MessageStatus record.
	 * 
	 * @param messageId
	 * @param messageStatus
	 * @param statusDesc
	 * @throws EbmsPersistantException
	 */
	public void insertMessageStatus(final String messageId, final int messageStatus, final String statusDesc)
	throws EbmsPersistantException {

		try {

			// The table prefix from EbmsConstants is joined to "MessageStatus" with no separator,
			// so any schema dot or underscore must already be part of the prefix.
			String queryStr = new StringBuilder().append("insert into ").append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("MessageStatus(")

					.append("MessageId, Status, StatusDesc")
					.append(") values(")
					
					.append("?, ?, ?")
					.append(")").toString();

			// The order must match the column list: MessageId, Status, StatusDesc.
			final Object[] parameters = new Object[] {messageId, new Integer(messageStatus), statusDesc};

			DbTemplate dbTemplate = new DbTemplate();
			// queryStr is not declared final but is read inside this anonymous class, so it must
			// stay effectively final.
			dbTemplate.executeQuery(new DbWorker() {
						public Object work(Connection _conn) throws EbmsPersistantException {
							QueryRunner runner = new QueryRunner();

							try {
								// The row count returned by update is not used here, so a failed
								// insert shows up only as an SQLException, such as a key violation
								// if the table enforces one.
								runner.update(_conn, queryStr, parameters);
							} catch (SQLException e) {
								throw new EbmsPersistantException(
										1, e.getErrorCode(), e);
							}

							return null;
						}
					});

		} catch (EbmsPersistantException e) {
			throw e;
		}
	}

	/**
	 * Insert MessageStatus record.
	 * 
	 * @param ebxmlMessage
	 * @param messageStatus
	 * @param statusDesc
	 * @throws EbmsPersistantException
	 */
	public void insertMessageStatus(final EbxmlMessage ebxmlMessage, final int messageStatus, final String statusDesc)
	throws EbmsPersistantException {

		try {

			String queryStr = new StringBuilder().append("insert into ").append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("MessageStatus(")

					.append("MessageId, Status, StatusDesc")
					.append(") values(")
					
					.append("?, ?, ?")
					.append(")").toString();

			// This builds the same statement and parameters as the String overload; only the
			// source of the id differs.
			final Object[] parameters = new Object[] {ebxmlMessage.getMessageId(), new Integer(messageStatus), statusDesc};

			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();

					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(
								1, e.getErrorCode(), e);
					}

					return null;
				}
			});

		} catch (EbmsPersistantException e) {
			throw e;
		}
	}


	/**
	 * Update MessageStatus record based on messageId of ebxmlMessage.
	 * 
	 * @param ebxmlMessage
	 * @param messageStatus
	 * @param statusDesc
	 * @throws EbmsPersistantException
	 */
	public void updateMessageStatus(final EbxmlMessage ebxmlMessage, final int messageStatus, final String statusDesc)
	throws EbmsPersistantException {
		try {

			// The MessageId placeholder comes last in this statement, so the id goes last in the
			// parameter array, unlike the insert.
			String queryStr = new StringBuilder().append("update ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("MessageStatus set Status=?, StatusDesc=? where")
					.append(" MessageId=?").toString();

			final Object[] parameters = new Object[] {new Integer(messageStatus), statusDesc, ebxmlMessage.getMessageId()};
			
			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();

					try {
						// Because the row count is discarded, an update whose MessageId matches no
						// row finishes without error and changes nothing.
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(
								1, e.getErrorCode(), e);
					}

					return null;
				}
			});
		} catch (EbmsPersistantException e) {
			throw e;
		}

	}

	/**
	 * Update MessageStatus record based on messageId.
	 * 
	 * @param messageId
	 * @param messageStatus
	 * @param statusDesc
	 * @throws EbmsPersistantException
	 */
	public void updateMessageStatus(final String messageId, final int messageStatus, final String statusDesc)
	throws EbmsPersistantException {
		try {
			String queryStr = new StringBuilder().append("update ")
					.append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("MessageStatus set Status=?, StatusDesc=? where")
					.append(" MessageId=?").toString();

			// The order Status, StatusDesc, MessageId follows the two SET placeholders and then
			// the WHERE placeholder.
			final Object[] parameters = new Object[] {new Integer(messageStatus), statusDesc, messageId};

			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();

					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(
								1, e.getErrorCode(), e);
					}

					return null;
				}
			});
		} catch (EbmsPersistantException e) {
			throw e;
		}

	}
}
