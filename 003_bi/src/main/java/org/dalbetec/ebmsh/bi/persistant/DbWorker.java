package org.dalbetec.ebmsh.bi.persistant;

import java.sql.Connection;

/**
 * DbWorker 클래스는 SQL문장을 실행하는 인터페이스이다.
 *
 */
public interface DbWorker {
  /**
   * Receives an open connection that DbTemplate closes afterwards. The return value becomes
   * executeQuery's result and may be null.
   */
  public Object work(Connection conn) throws BiPersistantException;
}
