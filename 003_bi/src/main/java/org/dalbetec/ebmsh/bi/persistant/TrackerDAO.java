/*
 * Appends one row per message state change to the Tracker table, whose name takes the
 * EbbiConstants.bizboxDatabaseHeaderName prefix. insertTracker turns the millisecond time into a
 * Timestamp, trims Information, and runs the insert through DbTemplate, which supplies and closes
 * the connection. SQL errors come back as BiPersistantException with level 1 and the driver's
 * error code.
 */
package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.dbutils.QueryRunner;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;

/**
 * TrackerDAO 클래스는 데이타베이스 테이블 중 EbmsTracker 테이블을 다루기 위한
 * 클래스이다.
 *
 */
public class TrackerDAO {

  /**
   * EbmsTracker 테이블에 Row를 하나 Insert한다.
   * 
   * @param messageId
   * @param trackingTime
   * @param state
   * @param information
   * @throws BiPersistantException
   */
  public void insertTracker(String messageId, long trackingTime, String state, 
      String information) throws BiPersistantException {
    final String queryStr = 
      "insert into " + EbbiConstants.bizboxDatabaseHeaderName + 
        "Tracker(MessageId, TrackingTime, State, Information)" + 
        " values (?, ?, ?, ?)";
    final Object[] parameters = new Object[4];
    parameters[0] = messageId;
    // trackingTime is in milliseconds since the epoch; BiDatabaseManager passes the current time
    // from new Date().
    parameters[1] = new Timestamp(trackingTime);
    parameters[2] = state;
    // Information은 최대 100자까지만 저장한다.
    final String newInformation = 
      (information != null && information.length() > 100) ? 
        information.substring(0, 100) : information;
    // A null value stays null, and a 150-character text is stored as its first 100 characters.
    parameters[3] = newInformation;
    
    DbTemplate dbTemplate = new DbTemplate();
    dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        try {
          runner.update(_conn, queryStr, parameters);
        } catch (SQLException e) {
          throw new BiPersistantException(1, e.getErrorCode(), e);
        }
        return null;
      }
    });
  }
}
