package org.dalbetec.ebmsh.bi.environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.util.io.FileIoUtil;
import org.dalbetec.util.log.LogUtil;

/**
 * EbbiConstants는 EBMS BI에서 사용하는 상수값의 집합이다.
 * 
 */
public class EbbiConstants {
  private static final Log log = LogFactory.getLog(EbbiConstants.class);
  
  /**
   * BI에서 JMS Queue에 접근하기 위한 QueueConnectionFactory를 JNDI 서비스에 등록하는
   * 이름이다.
   */
  public static String queueConnectionFactoryName;
  
  /**
   * JMS Queue가 JNDI 서비스에 등록되는 접두어 이름이다.
   */
  public static String queueJNDIHeaderName;
  
  /**
   * 응용업무시스템이 비동기 응답하는 경우,
   * MSH는 전송완료 응답으로 Ebbp ApplicationResult를 Queue에 넣는다.
   * BI의 ApplicationReultProcessor는 이 이름에 해당하는 Queue에 접근해서
   * Ebbp ApplicationResult를 읽는다.
   */
  public static String applicationResultQueueName;
  
  /**
   * MSH는 Tracker 정보를 JMS Queue에 넣는다.
   */
  public static String trackerQueueName;
  
  /**
   * 데이타 소스명이다.
   */
  public static String dataSourceName;

  /**
   * MessageId, DocumentId를 DB에 저장할 때, DB 무결성에 위배되는 경우 발생하는
   * 에러 코드이다.
   */
  public static int duplicateErrorCode;
  
  public static String databaseType;
  public static String bizboxDatabaseHeaderName;

  
  static {
    // All values load once, when this class is first initialised. Later edits to the file take
    // effect only after the class is loaded again.
    log.info("BusinessLogic 설정 파일을 로드 합니다.");
    // Ebms Config 파일에서 BI 설정을 읽는다.
    String jeusHomeDirectory = System.getProperty("user.dir");
    
    // [JEUS HOME]/webhome/deploy_home/EbmsEngine/config/ebmsConfig.properties
    String ebmsDirectory = 
      FileIoUtil.fileSeparatorAddOrNone(
        jeusHomeDirectory + File.separator +
        "webhome" + File.separator +
        "deploy_home" + File.separator +
        "EbmsEngine");
    // The path is resolved from user.dir, so it depends on the working directory the JVM was
    // started in.
    String ebmsConfigPath = 
      ebmsDirectory + "config" + File.separator + "ebmsConfig.properties";
    
    log.info("BusinessLogic 설정 파일 경로: " + ebmsConfigPath);
    
    Properties properties = new Properties();
    // If the file cannot be read, the IOException is only logged. Every String field then stays
    // null and duplicateErrorCode stays 0, and the DAOs run with those values.
    try {
      try (FileInputStream in = new FileInputStream(ebmsConfigPath)) {
        properties.load(in);
      }

      // Property를 Java Object로 변환한다.
      EbbiProperties ebbiProperties = new EbbiProperties(properties);
      
      dataSourceName = ebbiProperties.getDataSourceName(); 
      log.info("dataSourceName -> " + dataSourceName);
      queueConnectionFactoryName = 
        ebbiProperties.getQueueConnectionFactoryName();
      log.info("queueConnectionFactoryName -> " + queueConnectionFactoryName);
      queueJNDIHeaderName = ebbiProperties.getQueueJNDIHeaderName();
      log.info("queueJNDIHeaderName -> " + queueJNDIHeaderName);
      trackerQueueName = ebbiProperties.getTrackerQueueName();
      log.info("trackerQueueName -> " + trackerQueueName);
      applicationResultQueueName = 
        ebbiProperties.getApplicationResultQueueName();
      log.info("applicationResultQueueName -> " + applicationResultQueueName);
      databaseType = ebbiProperties.getDatabaseType();
      // The comparison is case-sensitive. A missing databaseType key, or any value other than
      // "mysql" or "oracle", leaves duplicateErrorCode at 0.
      if ("mysql".equals(databaseType)) {
        // These are the vendor error codes for a duplicate key, 1062 for MySQL and 1 for Oracle,
        // as described on the field.
        duplicateErrorCode = 1062;
      } else if ("oracle".equals(databaseType)) {
        duplicateErrorCode = 1;
      }
      log.info("databaseType -> " + databaseType);
      log.info("duplicateErrorCode -> " + duplicateErrorCode);
      
      bizboxDatabaseHeaderName = ebbiProperties.getBizboxDatabaseHeaderName();
      log.info("bizboxDatabaseHeaderName -> " + bizboxDatabaseHeaderName);
    } catch (IOException e) {
      log.fatal(LogUtil.stackTraceToString(e));
    }
  }

}
