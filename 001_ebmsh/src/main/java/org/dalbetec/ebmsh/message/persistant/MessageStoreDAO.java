/*
 * Stores and reads the routing data of an ebXML message in the prefixed MessageStore table:
 * message id, CPA id, from and to party, conversation id, service, action and timestamp. The
 * insert and the update copy these fields out of an EbxmlMessage, convert its timestamp through
 * MessageUtil.utcToDate into a java.sql.Timestamp, and run one QueryRunner.update inside a
 * DbTemplate worker. getMessageStoreMessage selects by MessageId and maps the row to a
 * MessageStore bean. SQL failures become EbmsPersistantException carrying the vendor error code,
 * with first argument 1 for the writes and 0 for the read.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.message.packaging.EbxmlMessage;
import org.dalbetec.ebmsh.message.util.MessageUtil;

public class MessageStoreDAO {

	private static final Log log = LogFactory.getLog(MessageStoreDAO.class);

	public void insertMessageStore(final EbxmlMessage ebxmlMessage) throws EbmsPersistantException {

		try {

			String queryStr = new StringBuilder().append("insert into ").append(EbmsConstants.bizboxDatabaseHeaderName)
					.append("MessageStore(")

					.append("MessageId, CpaId, FromPartyId, ToPartyId, ConversationId, Service, Action, TimeStamp").append(
							") values(").append("?, ?, ?, ?, ?, ?, ?, ?").append(")").toString();

			// All fields are read from the message before the DbTemplate is created, so an
			// exception from a getter or from the timestamp conversion happens before any database
			// work.
			final String messageId = ebxmlMessage.getMessageId();
			final String cpaId = ebxmlMessage.getCPAId();
			final String from = ebxmlMessage.getFrom();
			final String to = ebxmlMessage.getTo();
			final String conversationId = ebxmlMessage.getConversationId();
			final String service = ebxmlMessage.getService();
			final String action = ebxmlMessage.getAction();
			Date messageDate = MessageUtil.utcToDate(ebxmlMessage.getTimestamp());
			// JDBC needs a java.sql.Timestamp rather than a java.util.Date; copying the
			// millisecond value keeps the time of day, which a java.sql.Date would drop.
			final Timestamp timestamp = new Timestamp(messageDate.getTime());
			// The order follows the eight-column list above.
			final Object[] parameters = new Object[] {messageId, cpaId, from, to, conversationId, service, action, timestamp};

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
		}
	}

	public void updateMessageStore(final EbxmlMessage ebmsMessage) throws EbmsPersistantException {
		try {
			// Every column except MessageId is overwritten from the message; MessageId is used
			// only to pick the row.
			String queryStr = new StringBuilder()
				.append("update ")
				.append(EbmsConstants.bizboxDatabaseHeaderName)
				.append("MessageStore set ")
				.append("CpaId=?, FromPartyId=?, ToPartyId=?, ConversationId=?, Service=?, Action=?, TimeStamp=?")
				.append(" where MessageId=?")
				.toString();
			
			final String messageId = ebmsMessage.getMessageId();
			final String cpaId = ebmsMessage.getCPAId();
			final String from = ebmsMessage.getFrom();
			final String to = ebmsMessage.getTo();
			final String conversationId = ebmsMessage.getConversationId();
			final String service = ebmsMessage.getService();
			final String action = ebmsMessage.getAction();
			Date messageDate = MessageUtil.utcToDate(ebmsMessage.getTimestamp());
			final Timestamp timestamp = new Timestamp(messageDate.getTime());
			// messageId goes last because the WHERE placeholder comes after the seven SET
			// placeholders.
			final Object[] parameters = new Object[] {cpaId, from, to, conversationId, service, action, timestamp, messageId};

			DbTemplate dbTemplate = new DbTemplate();
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws EbmsPersistantException {
					QueryRunner runner = new QueryRunner();
	
					try {
						// The returned row count is discarded, so an update for an unknown
						// MessageId changes nothing and raises no error.
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new EbmsPersistantException(1, e.getErrorCode(), e);
					}
	
					return null;
				}
			});
		} catch (EbmsPersistantException e) {
			throw e;
		}
	}

	
	public MessageStore getMessageStoreMessage(final String messageId) throws EbmsPersistantException {
		try {
			MessageStore messageStore = null;
			DbTemplate dbTemplate = new DbTemplate();

			
			// With select *, BeanHandler maps each returned column by name to a matching
			// MessageStore property; a column that has no matching property is skipped.
			String queryStr = new StringBuilder().append("select * from ").append(
										EbmsConstants.bizboxDatabaseHeaderName).append("MessageStore where MessageId=?")
											.toString();
			
			final Object[] parameters = new Object[] {messageId};

			messageStore = (MessageStore) dbTemplate.executeQuery(new DbWorker() {
							public Object work(Connection _conn) throws EbmsPersistantException {
								QueryRunner runner = new QueryRunner();

								// BeanHandler builds a bean from the first row only and returns
								// null when no row matches, so callers get null for an unknown id.
								ResultSetHandler resultSetHandler = new BeanHandler(MessageStore.class);
								
								MessageStore messageStore = null;
								try {
									messageStore = (MessageStore) runner.query(_conn, queryStr, parameters, resultSetHandler);
								} catch (SQLException e) {
									throw new EbmsPersistantException(0, e.getErrorCode(), e);
								}
								return messageStore;
							}
							
			});
			return messageStore;

		} catch (EbmsPersistantException e) {
			throw e;
		}

	}
}
