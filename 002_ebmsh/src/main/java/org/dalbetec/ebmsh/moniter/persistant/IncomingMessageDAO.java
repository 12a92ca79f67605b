/*
 * Reads the InComingMessage table, whose name is EbmsConstants.bizboxDatabaseHeaderName followed
 * by InComingMessage, for the monitor. It can fetch one row by MessageId, one ten-row page of rows
 * whose ReceiveTime falls in a time range, or the number of rows in that range. Each method builds
 * its SQL and an array of bind values, then hands DbTemplate.executeQuery an anonymous DbWorker
 * whose work method runs the query on the Connection it is given through a commons-dbutils
 * QueryRunner and a result handler. The page query has an Oracle rownum form and a MySQL limit
 * form, picked by EbmsConstants.databaseType. Each method turns any Exception into a
 * MoniterPersistantException.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;

/**
 * <pre>
 * IncomingMessage에 대해 DBAccess한다.
 * 특정 messageId를 알아내고, 특정 기간안에서의 messageID를 읽어오기에 사용된다.
 * </pre> 
 */
class IncomingMessageDAO {
    private final static Log log = LogFactory.getLog(IncomingMessageDAO.class);

    /**
     * <pre>
     * 특정 messageID를 알아낸다.
     * </pre>
     * 
     * @param messageId
     * @return
     * @throws MoniterPersistantException
     */
    InComingMessage getInComingMessage(final String messageId) throws MoniterPersistantException {
        try {
            InComingMessage inComingMessage = null;

            DbTemplate dbTemplate = new DbTemplate();
            // The message id goes in as a bind value, not pasted into the SQL; only the configured
            // table prefix is concatenated.
            final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage where MessageId=?").toString();
            // The bind array is final because the anonymous DbWorker reads it, and its order must
            // match the placeholders.
            final Object[] params = new Object[1];
            params[0] = messageId;

            inComingMessage = (InComingMessage) dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws MoniterPersistantException {
                    QueryRunner runner = new QueryRunner();
                    // BeanHandler fills a new InComingMessage from the first row by matching
                    // column names to its setters, and gives null when no row matches, so an
                    // unknown id makes this method return null.
                    ResultSetHandler resultSetHandler = new BeanHandler(InComingMessage.class);
                    InComingMessage queryResult = null;
                    try {
                        queryResult = (InComingMessage) runner.query(_conn, queryStr, params, resultSetHandler);
                    } catch (SQLException e) {
                        // SQL failures become level 0 carrying the driver's vendor error code.
                        throw new MoniterPersistantException(0, e.getErrorCode(), e);
                    }
                    return queryResult;
                }
            });

            return inComingMessage;
        } catch (MoniterPersistantException e) {
            // Rethrown as is, so the vendor error code set inside the worker is kept instead of
            // being wrapped again with code 0.
            throw e;
        } catch (Exception e) {
            // Any other exception, such as a failed cast of the worker's result, is wrapped with
            // level 0 and code 0.
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * <pre>
     * 특정 기간안에서 발견된 IncomingMessage를 읽어온다.
     * </pre>
     * 
     * @param startTime
     * @param endTime
     * @param pageCount 현재 읽고자 하는 페이지.
     * @return startTime, endTime 사이에서 발견된 최대 10개의 IncomingMessage
     * @throws MoniterPersistantException
     */
    List getInComingMessagesByPeriod(long startTime, long endTime, int pageCount) throws MoniterPersistantException {
        try {
            int perPageContentCount = 10;
            List inComingMessageInfoList = null;

            DbTemplate dbTemplate = new DbTemplate();
            // Pages are numbered from 1 and the end bound is exclusive. Page 1 gives startCount 1
            // and endCount 11, which is numrow 1 to 10. Page 3 gives 21 and 31, which is rows 21
            // to 30.
            int startCount = pageCount * perPageContentCount - (perPageContentCount - 1);
            int endCount = startCount + perPageContentCount;
            final Object[] params = new Object[4];
            // where ? <= numrow and numrow < ? 를 쓰기 위해...
            params[0] = new Timestamp(startTime);
            params[1] = new Timestamp(endTime);
            params[2] = new Integer(startCount);
            params[3] = new Integer(endCount);

            // The Oracle form numbers matching rows with rownum inside a subquery, in the order
            // the hinted descending ReceiveTime index is read, and filters on that number outside.
            // A rownum >= n test with n above 1 in the same query block would match nothing,
            // because rownum is only assigned to rows that pass the filter.
            final String queryStr = new StringBuilder("select * from ").append("(select /*+ index_desc(").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage idx_").append(EbmsConstants.bizboxDatabaseHeaderName).append("ReceiveTime) */ rownum as numrow, ").append(EbmsConstants.bizboxDatabaseHeaderName).append(
                    "InComingMessage.* from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage where ").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage.ReceiveTime >= ? and ").append(EbmsConstants.bizboxDatabaseHeaderName).append(
                    "InComingMessage.ReceiveTime <= ?").append(") where numrow >= ? and numrow < ?").toString();
            // MySQL has no rownum: the same page is read with limit (rows skipped, page size), newest
            // first as the index_desc hint orders it.
            final String mysqlQueryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage where ReceiveTime >= ? and ReceiveTime <= ? order by ReceiveTime desc limit ?, ?").toString();
            // This is an exact, case-sensitive match; any other value, null included, selects the
            // Oracle form.
            final boolean mysql = "mysql".equals(EbmsConstants.databaseType);
            if (mysql) {
                // MySQL limit takes rows to skip, then rows to return, so page 3 becomes limit 20,
                // 10: the same 21st to 30th rows the rownum form selects.
                params[2] = new Integer(startCount - 1);
                params[3] = new Integer(perPageContentCount);
            }

            inComingMessageInfoList = (List) dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws MoniterPersistantException {
                    QueryRunner runner = new QueryRunner();
                    // BeanListHandler builds one InComingMessage per row, in query order, and
                    // gives an empty list when nothing matches.
                    ResultSetHandler resultSetHandler = new BeanListHandler(InComingMessage.class);
                    List queryResult = null;
                    try {
                        queryResult = (List) runner.query(_conn, mysql ? mysqlQueryStr : queryStr, params, resultSetHandler);
                    } catch (SQLException e) {
                        throw new MoniterPersistantException(0, e.getErrorCode(), e);
                    }
                    return queryResult;
                }
            });
            return inComingMessageInfoList;
        } catch (MoniterPersistantException e) {
            throw e;
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }

    /**
     * <pre>
     * startTime, endTime 사이에 발견된 incomingmessage의 갯수를 알아낸다.
     * </pre>
     * 
     * @param startTime
     * @param endTime
     * @return
     * @throws MoniterPersistantException
     */
    long getInComingMessageCountByPeriod(long startTime, long endTime) throws MoniterPersistantException {
        try {
            long incomingMessageCount = 0;
            Number incomingMessageCountNumber = null;

            DbTemplate dbTemplate = new DbTemplate();
            final Object[] params = new Object[2];
            params[0] = new Timestamp(startTime);
            params[1] = new Timestamp(endTime);

            // Both ReceiveTime bounds are inclusive, as in getInComingMessagesByPeriod, so this
            // count is the total its pages walk through. For example, 25 rows make pages 1 to 3,
            // with the third holding 5.
            final String queryStr = new StringBuilder("select count(*) from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("InComingMessage where ReceiveTime >= ? and ReceiveTime <= ?").toString();

            // ScalarHandler returns the first column of the first row. count(*) comes back as a
            // BigDecimal from Oracle and as a Long from MySQL/MariaDB, so it is read as a Number.
            incomingMessageCountNumber = (Number) dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws MoniterPersistantException {
                    QueryRunner runner = new QueryRunner();
                    ResultSetHandler resultSetHandler = new ScalarHandler();
                    Number queryResult = null;
                    try {
                        queryResult = (Number) runner.query(_conn, queryStr, params, resultSetHandler);
                    } catch (SQLException e) {
                        throw new MoniterPersistantException(0, e.getErrorCode(), e);
                    }
                    return queryResult;
                }
            });

            // ScalarHandler yields null when there is no row, in which case 0 is returned.
            if (incomingMessageCountNumber != null) {
                incomingMessageCount = incomingMessageCountNumber.longValue();
            }

            return incomingMessageCount;
        } catch (MoniterPersistantException e) {
            throw e;
        } catch (Exception e) {
            throw new MoniterPersistantException(0, 0, e);
        }
    }
}
