/*
 * Writes one tracking entry per call into the Tracker table, whose name is prefixed with
 * EbmsConstants.bizboxDatabaseHeaderName. It hands DbTemplate a DbWorker callback that runs a
 * parameterised QueryRunner update on the supplied connection.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.QueryRunner;
import org.dalbetec.ebmsh.config.EbmsConstants;

/*
 상세 정보를 기록하기 위한 class
 */
public class TrackerDAO {

    /**
     * 정보 추가
     * 
     * @param messageId
     * @param trackingTime
     * @param state
     * @param information
     */
    public void insertTracker(String messageId, long trackingTime, String state, String information)
            throws EbmsPersistantException {
        try {
            final String queryStr = new StringBuilder().append("insert into ").append(
                    EbmsConstants.bizboxDatabaseHeaderName).append(
                    "Tracker(MessageId, TrackingTime, State, Information) values (?, ?, ?, ?)").toString();
            // Information is cut to its first 100 characters; a 150-character text keeps
            // characters 0 to 99, and null is stored as null.
            if (information != null && information.length() > 100) {
                information = information.substring(0, 100);
            }
            final Object[] parameters = { messageId, new Timestamp(trackingTime), state, information };
            DbTemplate dbTemplate = new DbTemplate();
            dbTemplate.executeQuery(new DbWorker() {
                public Object work(Connection _conn) throws EbmsPersistantException {
                    QueryRunner runner = new QueryRunner();
                    try {
                        runner.update(_conn, queryStr, parameters);
                    } catch (SQLException e) {
                        // SQL failures are wrapped with the fixed value 1 and the driver's SQL
                        // error code, keeping the SQLException as cause.
                        throw new EbmsPersistantException(1, e.getErrorCode(), e);
                    }
                    return null;
                }
            });
        } catch (EbmsPersistantException e) {
            throw e;
        }
    }
}
