/*
 * Writes rows to the BsiMessageStatus table: an insert for a new message id, and an update of
 * Status and StatusDesc for an existing one. Each method builds a parameterised SQL string whose
 * table name is prefixed with EbbiConstants.bizboxDatabaseHeaderName. It then hands a DbWorker to
 * DbTemplate, which opens the connection, runs the worker and closes the connection. SQL errors
 * are rethrown as BiPersistantException with level 1 and the driver's error code, which
 * BiDatabaseManager compares with the duplicate-key code to fall back from insert to update.
 */
package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;

/**
 * BiMessageStatusDAO 클래스는 DAO(Data Access Object)로 
 * BsiMessageStatus 테이블을 다루기위해 만들어졌다.
 *
 */
class BiMessageStatusDAO {
  private static final Log log = 
      LogFactory.getLog(BiMessageStatusDAO.class);
  
  BiMessageStatusDAO() {
  }
  
  void insertMessageStatus(String messageId, int messageStatus, 
      final String statusDesc) throws BiPersistantException {
    
    // BsiMessageStatus Table에 데이타를 넣는다.
    final String queryStr = 
      "insert into " + EbbiConstants.bizboxDatabaseHeaderName + 
      "BsiMessageStatus(MessageId, Status, StatusDesc)" +
      " values(?, ?, ?)";

    // The parameter order must match the placeholders: MessageId, Status, StatusDesc.
    final Object[] parameters = new Object[3];
    parameters[0] = messageId;
    parameters[1] = new Integer(messageStatus);
    parameters[2] = statusDesc;

    DbTemplate dbTemplate = new DbTemplate();
    dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        try {
          runner.update(_conn, queryStr, parameters);
        } catch (SQLException e) {
          // Keeping e.getErrorCode() lets BiDatabaseManager recognise a duplicate key, for example
          // 1062 on MySQL, and retry as an update.
          throw new BiPersistantException(1, 
              e.getErrorCode(), e);
        }
        return null;
      }
    });
  }
  
  void updateMessageStatus(String messageId, int messageStatus, 
      final String statusDesc) throws BiPersistantException {
    
    // BsiMessageStatus Table의 데이타를 수정한다.
    final String queryStr = 
      "update " + EbbiConstants.bizboxDatabaseHeaderName + 
      "BsiMessageStatus set Status=?, StatusDesc=?" +
      " where MessageId=?";

    // MessageId goes last here because it binds to the where clause, after the two set values.
    final Object[] parameters = new Object[3];
    parameters[0] = new Integer(messageStatus);
    parameters[1] = statusDesc;
    parameters[2] = messageId;

    DbTemplate dbTemplate = new DbTemplate();
    dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        try {
          runner.update(_conn, queryStr, parameters);
        } catch (SQLException e) {
          throw new BiPersistantException(1, 
              e.getErrorCode(), e);
        }
        return null;
      }
    });
  }
}
