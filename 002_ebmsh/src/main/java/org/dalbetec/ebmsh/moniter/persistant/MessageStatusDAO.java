/*
 * Looks up the MessageStatus row of one message id. The SQL is built with the configured table
 * prefix and run through a commons-dbutils QueryRunner inside a DbWorker passed to
 * DbTemplate.executeQuery. BeanHandler maps the first matching row onto a MessageStatus and yields
 * null when the id has no row.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;

/**
 * <pre>
 * IncomingMessage, OutgoingMessage별 process status에 대해 DBAccess한다.
 * </pre> 
 */
class MessageStatusDAO {
    private final static Log log = LogFactory.getLog(MessageStatusDAO.class);

    /**
     * <pre>
     * 특정 messageId에 대한 status를 알아온다.
     * </pre>
     * 
     * @param messageId
     * @return
     */
    MessageStatus getMessageStatus(final String messageId) throws MoniterPersistantException {
        try {
            MessageStatus messageStatus = null;
            final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageStatus where MessageId=?").toString();
            final Object[] parameters = new Object[1];
            // The array is final so the anonymous worker can read it.
            parameters[0] = messageId;
            DbTemplate dbTemplate = new DbTemplate();

            messageStatus = (MessageStatus) dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws MoniterPersistantException {
                    QueryRunner runner = new QueryRunner();
                    ResultSetHandler resultSetHandler = new BeanHandler(MessageStatus.class);
                    MessageStatus messageStatus = null;
                    try {
                        messageStatus = (MessageStatus) runner.query(_conn, queryStr, parameters, resultSetHandler);
                    } catch (SQLException e) {
                        // Failures here carry error level 1, not the 0 used by the message-row
                        // lookups: SQL errors keep the driver's vendor code, and any other
                        // exception below gets code 0.
                        throw new MoniterPersistantException(1, e.getErrorCode(), e);
                    }
                    return messageStatus;
                }
            });
            return messageStatus;
        } catch (MoniterPersistantException e) {
            // Rethrown unchanged so the vendor code set in the worker survives.
            throw e;
        } catch (Exception e) {
            throw new MoniterPersistantException(1, 0, e);
        }
    }
}
