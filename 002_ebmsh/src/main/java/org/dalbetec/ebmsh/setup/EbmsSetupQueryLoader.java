package org.dalbetec.ebmsh.setup;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 *  아래에 해당하는 INFRA table 생성 쿼리를 database 종류별로 가지고 있는다.
 *  KldpTextApp와 연동규격을 맺은 table들
 *       - INCOMING MESSAGE TABLE
 *       - OUTGOING MESSAGE TABLE
 *       - ADMIN
 *
 *  Ebms자체가 사용하는 INFRA table들
 *       - MESSAGE STORE
 *       - MESSAGE STATUS
 *       - ACK MESSAGE
 *       - DUPLICATE MESSAGE
 *       - MESSAGE ID TO DOCUMENT ID
 *       - TRACKER 
 *       - BSI MESSAGE STATUS
 *       - DOCUMENT ID INFO
 *       
 *  이 class에서는 DBMS종류( oracle, mysql )에 따르는 create table sql을 반환하며
 *  반환되는 값이 해당 테이블을 지칭하는 table명을 가지고 있지는 않다. 
 *  반환되는 sql내의 table명은 [BizboxDataBaseHeader]로 정의되어 있으며
 *  사용자가 설정한 header값과 일치하도록 replace되어야한다. ( 
 *  EbmsSetupManager#createDatabase() 참조 )
 * 
 */ 
public class EbmsSetupQueryLoader {

    /**
      *  query문들을 담고있는 객체.
      */ 
    private Properties properties = new Properties();

    /**
     *  ebmsSetupSql.properties file을 load한다.
     * 
     *  @param queryFilePath query file이 위치한 path.
     *  @throws IOException query file을 load하는 과정에서 IOException처리
     */ 
    public EbmsSetupQueryLoader( String queryFilePath ) throws IOException {
        // Creation of the query file's inputstream
        InputStream is = new FileInputStream(new File(queryFilePath));

        // Set the inputstream to properties object to manage
        try {
            properties.load( is );
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
                // closing failure does not affect the loaded queries
            }
        }
    }


    /**
     *  oracle용 KldpTextApp에서 사용될 incomming message table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle INCOMING MESSAGE TABLE 생성 sql           
     */
    public String getOracleIncomingMessageTableCreateSql() {
        return properties.getProperty("oracleIncomingMessageTableCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 incomming message table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql INCOMING MESSAGE TABLE 생성 sql
     */
    public String getMysqlIncomingMessageTableCreateSql() {
        return properties.getProperty("mysqlIncomingMessageTableCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 outgoing message table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle OUTGOING MESSAGE TABLE 생성 sql
     */
    public String getOracleOutgoingMessageTableCreateSql() {
        return properties.getProperty("oracleOutgoingMessageTableCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 outgoing message table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql OUTGOING MESSAGE TABLE 생성 sql
     */
    public String getMysqlOutgoingMessageTableCreateSql() {
        return properties.getProperty("mysqlOutgoingMessageTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 message store table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle MESSAGE STORE TABLE 생성 sql
     */
    public String getOracleMessageStoreTableCreateSql() {
        return properties.getProperty("oracleMessageStoreTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 message store table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql MESSAGE STORE TABLE 생성 sql
     */
    public String getMysqlMessageStoreTableCreateSql() {
        return properties.getProperty("mysqlMessageStoreTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 message status table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle MESSAGE STATUS TABLE 생성 sql
     */
    public String getOracleMessageStatusTableCreateSql() {
        return properties.getProperty("oracleMessageStatusTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 message status table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql MESSAGE STATUS TABLE 생성 sql
     */
    public String getMysqlMessageStatusTableCreateSql() {
        return properties.getProperty("mysqlMessageStatusTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 ack message table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle ACK MESSAGE TABLE 생성 sql
     */
    public String getOracleAckMessageTableCreateSql() {
        return properties.getProperty("oracleAckMessageTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 ack message table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql ACK MESSAGE TABLE 생성 sql
     */
    public String getMysqlAckMessageTableCreateSql() {
        return properties.getProperty("mysqlAckMessageTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 duplicate message table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle DUPLICATE MESSAGE TABLE 생성 sql
     */
    public String getOracleDuplicateMessageTableCreateSql() {
        return properties.getProperty("oracleDuplicateMessageTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 duplicate message table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql DUPLICATE MESSAGE TABLE 생성 sql
     */
    public String getMysqlDuplicateMessageTableCreateSql() {
        return properties.getProperty("mysqlDuplicateMessageTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 message id to document id table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle MESSAGE ID TO DOCUMENT ID 생성 sql
     */
    public String getOracleMessageIdAndDocumentIdTableCreateSql() {
        return properties.getProperty("oracleMessageIdAndDocumentIdTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 message id to document id table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql MESSAGE ID TO DOCUMENT ID 생성 sql
     */
    public String getMysqlMessageIdAndDocumentIdTableCreateSql() {
        return properties.getProperty("mysqlMessageIdAndDocumentIdTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 tracker table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle TRACKER TABLE 생성 sql
     */
    public String getOracleTrackerTableCreateSql() {
        return properties.getProperty("oracleTrackerTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 tracker table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql TRACKER TABLE 생성 sql
     */
    public String getMysqlTrackerTableCreateSql() {
        return properties.getProperty("mysqlTrackerTableCreate");
    }

    /**
     *  oracle용 ebms내부에서 사용될 bsi message status table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle BSI MESSAGE STATUS 생성 sql
     */
    public String getOracleBsiMessageStatusTableCreateSql() {
        return properties.getProperty("oracleBsiMessageStatusTableCreate");
    }

    /**
     *  mysql용 ebms내부에서 사용될 bsi message status table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql BSI MESSAGE STATUS TABLE 생성 sql
     */
    public String getMysqlBsiMessageStatusTableCreateSql() {
        return properties.getProperty("mysqlBsiMessageStatusTableCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 admin table 생성 쿼리를 반환한다.
     * 
     *  @return  oracle ADMIN TABLE 생성 sql
     */
    public String getOracleAdminTableCreateSql() {
        return properties.getProperty("oracleAdminTableCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 admin table 생성 쿼리를 반환한다.
     * 
     *  @return  mysql ADMIN TABLE 생성 sql
     */
    public String getMysqlAdminTableCreateSql() {
        return properties.getProperty("mysqlAdminTableCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 document id knowledge table 생성 쿼리를 반환한다.
     *
     *  @return  oracle DOCUMENT ID INFO TABLE 생성 sql
     */
    public String getOracleDocumentIdInfoTableCreateSql() {
        return properties.getProperty("oracleDocumentIdInfoTableCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 document id knowledge table 생성 쿼리를 반환한다.
     *
     *  @return  mysql DOCUMENT ID INFO TABLE 생성 sql
     */
    public String getMysqlDocumentIdInfoTableCreateSql() {
        return properties.getProperty("mysqlDocumentIdInfoTableCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 incoming table의 index생성 쿼리를 반환한다.
     * 
     *  @return  oracle INCOMING MESSAGE TABLE 인덱스 생성 sql
     */
    public String getOracleIncomingMessageIndexCreateSql() {
        return properties.getProperty("oracleIncomingMessageIndexCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 incoming table의 index생성 쿼리를 반환한다.
     * 
     *  @return  mysql INCOMING MESSAGE TABLE 인덱스 생성 sql
     */
    public String getMysqlIncomingMessageIndexCreateSql() {
        return properties.getProperty("mysqlIncomingMessageIndexCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 outgoing table의 index생성 쿼리를 반환한다.
     * 
     *  @return  oracle OUTGOING MESSAGE TABLE 인덱스 생성 sql
     */
    public String getOracleOutgoingMessageIndexCreateSql() {
        return properties.getProperty("oracleOutgoingMessageIndexCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 outgoing table의 index생성 쿼리를 반환한다.
     * 
     *  @return  mysql OUTGOING MESSAGE TABLE 인덱스 생성 sql
     */
    public String getMysqlOutgoingMessageIndexCreateSql() {
        return properties.getProperty("mysqlOutgoingMessageIndexCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 document id table의 index생성 쿼리를 반환한다.
     *
     *  @return  oracle DOCUMENT ID INFO TABLE 인덱스 생성 sql
     */
    public String getOracleDocumentIdIndexCreateSql() {
        return properties.getProperty("oracleDocumentIdIndexCreate");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 document id table의 index생성 쿼리를 반환한다.
     *
     *  @return  mysql DOCUMENT ID INFO TABLE 인덱스 생성 sql
     */
    public String getMysqlDocumentIdIndexCreateSql() {
        return properties.getProperty("mysqlDocumentIdIndexCreate");
    }

    /**
     *  oracle용 KldpTextApp에서 사용될 admin table의 사용자 insert 쿼리를 반환한다.
     * 
     *  @return  oracle ADMIN TABLE admin insert sql
     */
    public String getOracleAdminInsertSql() {
        return properties.getProperty("oracleAdminInsert");
    }

    /**
     *  mysql용 KldpTextApp에서 사용될 admin table의 사용자 insert 쿼리를 반환한다.
     * 
     *  @return  mysql ADMIN TABLE admin insert sql
     */
    public String getMysqlAdminInsertSql() {
        return properties.getProperty("mysqlAdminInsert");
    }

}
