/*
 * Fetches the MessageStore row for one message id. The SQL, built with the configured table
 * prefix, runs through a commons-dbutils QueryRunner inside a DbWorker given to
 * DbTemplate.executeQuery. BeanHandler maps the first matching row onto a MessageStore, or gives
 * null when none matches.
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
 * 특정 messageId를 이용해 messageStore의 content를 가져온다.
 * </pre> 
 */
class MessageStoreDAO {
    private final static Log log = LogFactory.getLog(MessageStoreDAO.class);

    /**
     * <pre>
     * MessageStore에서 특정 messageId에 대응되는 message를 알아낸다.
     * </pre>
     * 
     * @param messageId
     * @return
     * @throws MoniterPersistantException
     */
    MessageStore getMessageStoreMessage(final String messageId) throws MoniterPersistantException {
        try {
            MessageStore messageStore = null;

            DbTemplate dbTemplate = new DbTemplate();
            // The id is a bind value; only the table prefix is concatenated.
            final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageStore where MessageId=?").toString();
            final Object[] parameters = new Object[1];
            parameters[0] = messageId;

            messageStore = (MessageStore) dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws MoniterPersistantException {
                    QueryRunner runner = new QueryRunner();
                    ResultSetHandler resultSetHandler = new BeanHandler(MessageStore.class);
                    MessageStore messageStore = null;
                    try {
                        messageStore = (MessageStore) runner.query(_conn, queryStr, parameters, resultSetHandler);
                    } catch (SQLException e) {
                        // SQL failures are level 0 with the driver's vendor code.
                        throw new MoniterPersistantException(0, e.getErrorCode(), e);
                    }
                    return messageStore;
                }
            });
            return messageStore;
        } catch (MoniterPersistantException e) {
            // Kept as thrown, so the level-0 SQL error above is not rewrapped.
            throw e;
        } catch (Exception e) {
            // Any other exception is wrapped as level 1 with code 0, so in this method the level
            // separates SQL failures from all others.
            throw new MoniterPersistantException(1, 0, e);
        }
    }
}
