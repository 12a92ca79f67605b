/*
 * Reads the MessageIdAndDocumentId table, which pairs a MessageId with a DocumentId. It can list
 * the message ids of one document ten at a time, find the document id of one message, or count the
 * messages of a document. Each method binds its values, hands DbTemplate.executeQuery an anonymous
 * DbWorker that runs the query on the supplied Connection through a commons-dbutils QueryRunner,
 * and shapes the returned beans into its result. The page query has an Oracle rownum form and a
 * MySQL limit form, chosen by EbmsConstants.databaseType. Only SQLExceptions are wrapped, as level
 * 0 with the driver's code; with no outer catch here, other unchecked exceptions pass through
 * unwrapped.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;

/**
 * <pre>
 * MessageIdAndDocumentId에 대해 DBAccess한다.
 * 특정 documentId를 알아내는데 사용된다.
 * </pre> 
 */
public class MessageIdAndDocumentIdDAO {

    /**
     * <pre>
     * 특정 documentId에 대응되는 messageId를 페이지 단위로 가져온다.
     * </pre>
     * 
     * @param documentId documentid
     * @param pageCount  페이지 번호
     * @return documentId 대응되는 messageid들.
     * @throws MoniterPersistantException
     */
    List getMessageIdsByDocumentId(String documentId, int pageCount) throws MoniterPersistantException {

        List messageIdAndDocumentIds = null;
        // Starts empty, so a page past the last row yields an empty list rather than null.
        List messageIds = new ArrayList();
        DbTemplate dbTemplate = new DbTemplate();

        int perPageContentCount = 10;
        // Paging is 1-based, as for incoming messages: page 2 gives startCount 2*10-9 = 11 and
        // endCount 21, which is numrow 11 to 20.
        int startCount = pageCount * perPageContentCount - (perPageContentCount - 1);
        int endCount = startCount + perPageContentCount;

        // In the Oracle form, rownum is assigned inside the subquery in the order the hinted
        // descending DocumentId index is read. It is then bounded outside: at least startCount and
        // below endCount.
        final String queryStr = new StringBuilder("select * from ").append("(select /*+ index_desc(").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId idx_").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentId) */ rownum as numrow, ").append(EbmsConstants.bizboxDatabaseHeaderName).append(
                "MessageIdAndDocumentId.* from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId where ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId.DocumentId = ?").append(") where numrow >= ? and numrow < ?")
                .toString();
        // Final so the anonymous worker can read it. The order is document id, start, end,
        // matching the placeholders.
        final Object[] parameters = new Object[3];
        parameters[0] = documentId;
        parameters[1] = new Integer(startCount);
        parameters[2] = new Integer(endCount);
        // MySQL has no rownum: the same page is read with limit (rows skipped, page size), in the
        // order of the index (DocumentId, then the MessageId key) read backwards, as the hint reads it.
        final String mysqlQueryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId where DocumentId = ? order by MessageId desc limit ?, ?").toString();
        final boolean mysql = "mysql".equals(EbmsConstants.databaseType);
        if (mysql) {
            // Page 2 becomes limit 10, 10: skip ten rows, return ten.
            parameters[1] = new Integer(startCount - 1);
            parameters[2] = new Integer(perPageContentCount);
        }

        messageIdAndDocumentIds = (List) dbTemplate.executeQuery(new DbWorker() {
            public Object work(Connection _conn) throws MoniterPersistantException {
                QueryRunner runner = new QueryRunner();
                // Builds one MessageIdAndDocumentId bean per row, or an empty list when the
                // document has none.
                ResultSetHandler resultSetHandler = new BeanListHandler(MessageIdAndDocumentId.class);
                List resultList = null;
                try {
                    resultList = (List) runner.query(_conn, mysql ? mysqlQueryStr : queryStr, parameters, resultSetHandler);
                } catch (SQLException e) {
                    throw new MoniterPersistantException(0, e.getErrorCode(), e);
                }
                return resultList;
            }
        });

        // Only the MessageId of each row is kept, in the order the query returned them.
        for (int i = 0; i < messageIdAndDocumentIds.size(); i++) {
            MessageIdAndDocumentId messageIdAndDocumentId = (MessageIdAndDocumentId) messageIdAndDocumentIds.get(i);
            messageIds.add(messageIdAndDocumentId.getMessageId());
        }

        return messageIds;
    }

    /**
     * <pre>
     * 특정 messageId에 대응되는 documentId를 가져온다.
     * </pre>
     * 
     * @param messageId 메세지 ID
     * @return
     * @throws MoniterPersistantException
     */
    String getDocumentIdByMessageId(String messageId) throws MoniterPersistantException {
        String documentId = null;

        MessageIdAndDocumentId messageIdAndDocumentId = null;
        DbTemplate dbTemplate = new DbTemplate();
        final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId where MessageId=?").toString();
        final Object[] parameters = new Object[1];
        parameters[0] = messageId;

        messageIdAndDocumentId = (MessageIdAndDocumentId) dbTemplate.executeQuery(new DbWorker() {
            public Object work(Connection _conn) throws MoniterPersistantException {
                QueryRunner runner = new QueryRunner();
                ResultSetHandler resultSetHandler = new BeanHandler(MessageIdAndDocumentId.class);
                MessageIdAndDocumentId messageIdAndDocumentId = null;
                try {
                    messageIdAndDocumentId = (MessageIdAndDocumentId) runner.query(_conn, queryStr, parameters, resultSetHandler);
                } catch (SQLException e) {
                    throw new MoniterPersistantException(0, e.getErrorCode(), e);
                }
                return messageIdAndDocumentId;
            }
        });

        // BeanHandler gives null when no row has this MessageId, and the method then returns null.
        // When several rows share the id, the first row's DocumentId is used.
        if (messageIdAndDocumentId != null) {
            documentId = messageIdAndDocumentId.getDocumentId();
        }
        return documentId;
    }

    /**
     * 특정 documentId에 대응되는 messageId의 갯수를 알아낸다.
     */
    int getMessageIdCountByDocumentId(String documentId) throws MoniterPersistantException {
        List messageIdAndDocumentIds = null;
        DbTemplate dbTemplate = new DbTemplate();
        // Selects whole rows rather than count(*); the count is the size of the fetched list.
        final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("MessageIdAndDocumentId where DocumentId = ?").toString();
        final Object[] parameters = new Object[1];
        parameters[0] = documentId;

        messageIdAndDocumentIds = (List) dbTemplate.executeQuery(new DbWorker() {
            public Object work(Connection _conn) throws MoniterPersistantException {
                QueryRunner runner = new QueryRunner();
                ResultSetHandler resultSetHandler = new BeanListHandler(MessageIdAndDocumentId.class);
                List resultList = null;
                try {
                    resultList = (List) runner.query(_conn, queryStr, parameters, resultSetHandler);
                } catch (SQLException e) {
                    throw new MoniterPersistantException(0, e.getErrorCode(), e);
                }
                return resultList;
            }
        });

        // Counts under the same DocumentId filter the paging uses, so 23 rows mean pages 1 to 3,
        // with the last holding 3.
        return messageIdAndDocumentIds.size();
    }
}
