/*
 * Stores the pairing between a message id and its document id in the MessageIdAndDocumentId table,
 * whose name takes the EbbiConstants.bizboxDatabaseHeaderName prefix. The insert and update
 * methods each run one parameterised statement through DbTemplate, which opens and closes the
 * connection around the DbWorker. BiDatabaseManager calls the insert first. When the resulting
 * BiPersistantException carries the duplicate-key code, it calls the update, so a repeated message
 * id keeps only the latest document id.
 */
package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;

/**
 * MessageIdAndDocumentIdDAO 클래스는 MSH로 부터 전달받은 MessageId와
 * 대응되는 DocumentId를 다루기위해 만들어졌다.
 * MSH로 부터 완료 응답을 받았을 때, 응용업무시스템에서는 MessageId를 받으므로
 * 이 MessageId를 사용하여 DocumentId를 찾기 위해 DB Table과 이 클래스를
 * 만들었다.
 *
 */
class MessageIdAndDocumentIdDAO {
  void insertMessageIdAndDocumentId(String messageId, String documentId) throws BiPersistantException {
    final String queryStr = "insert into " + 
      EbbiConstants.bizboxDatabaseHeaderName + 
      "MessageIdAndDocumentId(MessageId, DocumentId) values(?, ?)";
  
    // The order follows the insert's column list: MessageId, then DocumentId.
    final Object[] parameters = new Object[2];
    parameters[0] = messageId;
    parameters[1] = documentId;

    DbTemplate dbTemplate = new DbTemplate();
    dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        try {
          runner.update(_conn, queryStr, parameters);
        } catch (SQLException e) {
          // Level 1 and the driver's error code are what BiDatabaseManager's duplicate-key check
          // reads.
          throw new BiPersistantException(1, e.getErrorCode(), e);
        }
        return null;
      }
    });
  }
  
  void updateMessageIdAndDocumentId(String messageId, String documentId) throws BiPersistantException {
    final String queryStr = "update " + 
      EbbiConstants.bizboxDatabaseHeaderName + 
      "MessageIdAndDocumentId set DocumentId=? where MessageId=?";
  
    // The order is reversed from the insert: DocumentId fills the set clause and MessageId the
    // where clause.
    final Object[] parameters = new Object[2];
    parameters[0] = documentId;
    parameters[1] = messageId;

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
