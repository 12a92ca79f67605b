package org.dalbetec.ebmsh.bi.environment;

import java.util.Properties;

/**
 * BI 관련 설정 정보를 기록 및 사용하기 위해 Property의 Object 버전이다.
 * 설정 파일에 명시된 각각의 키에 대한 getter, setter를 가진다.
 * 
 */
public class EbbiProperties {

  /**
   * The Properties passed in is kept by reference, not copied. Setters write into the caller's
   * object, and the caller's later changes show through the getters.
   */
  private Properties ebbiProperties;
  /**
   * The two queue names are fixed here and never read from the configuration file. No setter
   * changes them.
   */
  private final String applicationResultQueueName = 
    "EbmsApplicationResultQueue";
  private final String trackerQueueName = "EbmsTrackerQueue";

  /**
   * Starts empty, so every configurable getter returns null until its setter is called.
   */
  public EbbiProperties() {
    ebbiProperties = new Properties();
  }
  
  public EbbiProperties(Properties ebbiProperties) {
    this.ebbiProperties = ebbiProperties;
  }

  /**
   * 응용업무시스템이 비동기 응답하는 경우,
   * MSH는 전송완료 응답으로 Ebbp ApplicationResult를 Queue에 넣는다.
   * BI의 ApplicationReultProcessor는 이 이름에 해당하는 Queue에 접근해서
   * Ebbp ApplicationResult를 읽는다.
   */
  public String getApplicationResultQueueName() {
    return applicationResultQueueName;
  }

  /**
   * Bizbox 데이타베이스 Table 이름 앞에 들어가는 이름이다.
   * 예) "Ebmsdb."
   */
  public String getBizboxDatabaseHeaderName() {
    // Returns null when the key is absent. The value is prepended to table names as is, so it must
    // carry its own separator; "Ebmsdb." gives "Ebmsdb.Tracker".
    return ebbiProperties.getProperty("bizboxDatabaseHeaderName");
  }

  /**
   * Bizbox 데이타베이스 Table 이름 앞에 들어가는 이름이다.
   * 예) "Ebmsdb."
   */
  public void setBizboxDatabaseHeaderName(String bizboxDatabaseHeaderName) {
    ebbiProperties.setProperty("bizboxDatabaseHeaderName", bizboxDatabaseHeaderName);
  }

  /**
   * databaseType은 데이타베이스의 종류를 설정한다.
   * "mysql"과 "oracle"을 설정할 수 있다.
   */
  public String getDatabaseType() {
    // EbbiConstants compares this value case-sensitively with "mysql" and "oracle".
    return ebbiProperties.getProperty("databaseType");
  }

  /**
   * databaseType은 데이타베이스의 종류를 설정한다.
   * "mysql"과 "oracle"을 설정할 수 있다.
   */
  public void setDatabaseType(String databaseType) {
    ebbiProperties.setProperty("databaseType", databaseType);
  }

  /**
   * 데이타 소스명이다.
   */
  public String getDataSourceName() {
    return ebbiProperties.getProperty("dataSourceName");
  }

  /**
   * 데이타 소스명이다.
   */
  public void setDataSourceName(String dataSourceName) {
    ebbiProperties.setProperty("dataSourceName", dataSourceName);
  }

  /**
   * BI에서 JMS Queue에 접근하기 위한 QueueConnectionFactory를 JNDI 서비스에 등록하는
   * 이름이다.
   */
  public String getQueueConnectionFactoryName() {
    return ebbiProperties.getProperty("queueConnectionFactoryName");
  }

  /**
   * BI에서 JMS Queue에 접근하기 위한 QueueConnectionFactory를 JNDI 서비스에 등록하는
   * 이름이다.
   */
  public void setQueueConnectionFactoryName(
      String queueConnectionFactoryName) {
    ebbiProperties.setProperty("queueConnectionFactoryName", queueConnectionFactoryName);
  }

  /**
   * JMS Queue가 JNDI 서비스에 등록되는 접두어 이름이다.
   */
  public String getQueueJNDIHeaderName() {
    return ebbiProperties.getProperty("queueJNDIHeaderName");
  }

  /**
   * JMS Queue가 JNDI 서비스에 등록되는 접두어 이름이다.
   */
  public void setQueueJNDIHeaderName(String queueJNDIHeaderName) {
    ebbiProperties.setProperty("queueJNDIHeaderName", queueJNDIHeaderName);
  }

  /**
   * MSH는 Tracker 정보를 JMS Queue에 넣는다.
   */
  public String getTrackerQueueName() {
    return trackerQueueName;
  }
}
