package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.dalbetec.ebmsh.bi.environment.EbbiConstants;
import org.dalbetec.util.j2ee.resource.DataSourceServiceLocator;

/**
 * DbTemplate 클래스는 DB Table을 Access할 때,
 * Connection을 연결하는데 있어서 템플릿 역할을 하는 클래스이다.
 * 
 * 데이타베이스를 사용하다가 Connection을 close하는 데까지 시도를 해야 되지만,
 * 실제 데이타베이스를 Access하는 작업만 machine intensive 이다.
 * 나머지는 질의를 생성하거나 ResultSet의 정보를 읽는 작업등이다.
 * 이러한 이유로 IO 에서와 같이 Connection을 획득 하는 작업,
 * Connection을 닫는 작업이 서로 중복된다.
 * 이 클래스는 DbWorker, Application 개발자가 작성한 데이타베이스 코드를 
 * 실행하기 전에
 * Datasource를 lookup하고, DbWorker.work(Connection)로 데이타베이스 작업을
 * 넘긴다. DbWorker.work는 Connection을 가지고 실제 작업을 한다.
 * 작업이 성공하든 실패하든 Connection은 닫는다.
 *
 */
public class DbTemplate {
  public Object executeQuery(DbWorker _dbWorker) 
    throws BiPersistantException {

    Connection conn = null;
    Object result = null;

    // Lookup and connection failures carry level 0 and code 0. The worker never runs in that case.
    try {
      // Datasource를 lookup한다.
      DataSource dataSource = 
        DataSourceServiceLocator.getInstance().getDataSource(
        EbbiConstants.dataSourceName);
      conn = dataSource.getConnection();
    } catch (NamingException e) {
      throw new BiPersistantException(0, 0, e);
    } catch (SQLException e) {
      throw new BiPersistantException(0, 0, e);
    }
    
    // Reached only with an open connection. The finally block closes it whether work returns or
    // throws, including unchecked exceptions.
    try {
      // DbWorker에 넘겨주어 있는 작업을 실행한다.
      result = _dbWorker.work(conn);
    } finally {
      // 질의 실행에 성공 혹은 실패했더라도 Database connection을 닫는다.
      try {
        // A failure while closing is swallowed, so it cannot replace the result or the exception
        // from work.
        DbUtils.close(conn);
      } catch (SQLException e) { }
    }

    return result;
  }
}
