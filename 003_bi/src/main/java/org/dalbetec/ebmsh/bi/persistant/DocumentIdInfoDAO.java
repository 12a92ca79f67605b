/*
 * Reads rows of the DocumentIdInfo table, whose name is prefixed with
 * EbbiConstants.bizboxDatabaseHeaderName, and maps them onto DocumentIdInfo beans with Commons
 * DbUtils handlers. Both methods pass an anonymous DbWorker to DbTemplate, which opens a
 * connection and closes it after the worker returns or throws. The worker's return value comes
 * back through executeQuery and is cast to the expected type. SQL errors become
 * BiPersistantException with level 0 and the driver's error code.
 */
package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;

/**
 * EbmsDocumentIdInfo 테이블은 Action 마다 응용업무시스템의 메시지에서 DocumentId를
 * 가지고 있는 위치와 번호가 틀리므로 DocumentId를 관리하기 위해 정보를 보관한다.
 * 이 테이블에 접근 및 관리하기 위한 클래스이다.
 * 
 */
public class DocumentIdInfoDAO {
  public DocumentIdInfo getDocumentIdInfoByAction(String action) 
    throws BiPersistantException {
    DocumentIdInfo documentIdInfo = null;
    
    DbTemplate dbTemplate = new DbTemplate();
    final String queryStr = "select * from " + 
      EbbiConstants.bizboxDatabaseHeaderName + "DocumentIdInfo where Action=?";
    final Object[] parameters = new Object[1];
    parameters[0] = action;
    
    // The inner documentIdInfo shadows the outer variable; only the value returned from work
    // reaches the caller.
    documentIdInfo = (DocumentIdInfo)dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        // BeanHandler maps the first row onto a new DocumentIdInfo by matching column names to
        // bean properties and ignores any further rows; when no row has the given Action, the
        // result is null.
        ResultSetHandler resultSetHandler =
          new BeanHandler(DocumentIdInfo.class);

        DocumentIdInfo documentIdInfo = null;
        
        try {
          documentIdInfo = 
            (DocumentIdInfo)runner.query(_conn, queryStr, parameters, resultSetHandler);
        } catch (SQLException e) {
          throw new BiPersistantException(
            0, e.getErrorCode(), e);
        }

        return documentIdInfo;
      }
    });
    
    return documentIdInfo;
  }
  
  public List getDocumentIdInfos() throws BiPersistantException {
    List documentIdInfos = null;
    
    DbTemplate dbTemplate = new DbTemplate();
    final String queryStr = "select * from " + 
      EbbiConstants.bizboxDatabaseHeaderName + "DocumentIdInfo";
    
    documentIdInfos = (List)dbTemplate.executeQuery(new DbWorker() {
      public Object work(Connection _conn) throws BiPersistantException {
        QueryRunner runner = new QueryRunner();
        // BeanListHandler builds one bean per row, so an empty table yields an empty list rather
        // than null.
        ResultSetHandler resultSetHandler =
          new BeanListHandler(DocumentIdInfo.class);

        List documentIdInfos = null;
        
        try {
          // No parameter array is passed because this query has no placeholders.
          documentIdInfos = 
            (List)runner.query(_conn, queryStr, resultSetHandler);
        } catch (SQLException e) {
          throw new BiPersistantException(
            0, e.getErrorCode(), e);
        }

        return documentIdInfos;
      }
    });
    
    return documentIdInfos;
  }
}
