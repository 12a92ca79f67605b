/*
 * Prepares an ebMS installation in two ways: by creating the CPA and message store directories,
 * and by building the configuration tables in a database. createDatabase first looks up the
 * DataSource by name. It then loads the setup queries from a properties file through
 * EbmsSetupQueryLoader and picks the mysql or oracle set. In each query it replaces the literal
 * [BizboxDataBaseHeader] placeholder with the caller's header name via EbmsSetupUtils. Finally it
 * runs the queries in a fixed order on a single connection. Every failure reaches the caller as an
 * EbmsSetupException.
 */
package org.dalbetec.ebmsh.setup;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.dalbetec.util.io.FileIoUtil;
import org.dalbetec.util.j2ee.resource.DataSourceServiceLocator;

/**
 *  Ebms setup을 위해 입력된 정보를 기반으로 Ebms를 셋업하는 동작을 정의한다.
 *  입력값의 타당성 및 불일치 오류등은 이 class에서 수행하지 않는다.
 * 
 */ 
public class EbmsSetupManager {

    /**
     *  cpa file들의 directory를 생성한다.
     * 
     *  @param cpaSetupRealPath directory를 생성할 path.
     */ 
    public void createCpaDirectory(String cpaSetupRealPath) throws EbmsSetupException {
        // The target directory must not exist yet. Both failure cases are thrown inside this try,
        // so the Throwable clause below catches them. Callers therefore receive an outer
        // EbmsSetupException whose cause carries the Korean message.
        try {
            // An existing directory is refused rather than reused, so a repeated setup fails
            // instead of silently sharing old CPA files.
            if (FileIoUtil.hasDirectory(cpaSetupRealPath)) {
                throw new EbmsSetupException("이미 존재하는 디렉토리 입니다.");
            } else {
                // A false result from the create call is the only signal of failure checked here.
                if (!FileIoUtil.directoryCreateOrNone(cpaSetupRealPath)) {
                    throw new EbmsSetupException("디렉토리를 생성할 수 없습니다.");
                }
            }
        } catch (Throwable t) {
            // Wraps everything, including the EbmsSetupException thrown just above and any runtime
            // error from the file utility.
            throw new EbmsSetupException(t);
        }
    }

    /**
     *  message store directory를 생성한다.
     * 
     *  @param messageSetupRealPath directory를 생성할 path           
     */
    public void createMessageDirectory(String messageSetupRealPath) throws EbmsSetupException {
        // Follows the same rules as createCpaDirectory, applied to the message store path.
        try {
            if (FileIoUtil.hasDirectory(messageSetupRealPath)) {
                throw new EbmsSetupException("이미 존재하는 디렉토리 입니다.");
            } else {
                if (!FileIoUtil.directoryCreateOrNone(messageSetupRealPath)) {
                    throw new EbmsSetupException("디렉토리를 생성할 수 없습니다.");
                }
            }
        } catch (Throwable t) {
            // As in createCpaDirectory, the directory-specific messages arrive wrapped as the
            // cause.
            throw new EbmsSetupException(t);
        }
    }

    /**
     *  bizbox setup에서 사용될 query file을 읽어 bizbox dbms에 
     *  필요한 configuration용 table을 생성한다.
     * 
     *  @param bizboxSetupSqlPath bizbox setup에서 사용될 query file의 위치
     *  @param dataSourceName 생성할 table들이 위치할 dbms의 datasource명                
     *  @param databaseType dataSourceName의 database형태 oracle, mysql 중 택1
     */
    public void createDatabase(String bizboxSetupSqlPath, String dataSourceName, 
                               String databaseType, String bizboxDatabaseHeaderName)
        throws EbmsSetupException {

        // --- create table & index query ---
        String createIncomingMessageTable = "";
        // These empty defaults are never executed. Each supported branch below assigns all fifteen
        // queries, and any other database type throws before the execution block.
        String createOutgoingMessageTable = "";
        String createMessageStoreTable = "";
        String createMessageStatusTable = "";
        String createAckMessageTable = "";
        String createDuplicateMessageTable = "";
        String createMessageIdAndDocumentIdTable = "";
        String createTrackerTable = "";
        String createBsiMessageStatusTable = "";
        String createAdminTable = "";
        String createDocumentIdInfoTable = "";

        String createIncomingMessageIndex = "";
        String createOutgoingMessageIndex = "";
        String createDocumentIdIndex = "";

        String createAdminInsert = "";

        // The lookup happens before the query file is read, so a wrong DataSource name fails
        // without touching the file system.
        DataSource dataSource = null;
        try {
            dataSource =  DataSourceServiceLocator.getInstance().getDataSource(dataSourceName);
        } catch (NamingException e) {
            // A JNDI naming failure gets a message that names the DataSource. Any other lookup
            // error is wrapped as-is.
            throw new EbmsSetupException("DataSource를 룩업할 수 없습니다. ( datasource -> " + dataSourceName + " )");
        } catch (Throwable e) {
            throw new EbmsSetupException(e);
        }

        try {
            // The constructor opens and parses the file at once. A missing or unreadable file
            // raises an IOException, which maps to the query-file message near the end of this
            // method.
            EbmsSetupQueryLoader queryLoader = new EbmsSetupQueryLoader(bizboxSetupSqlPath);
            // The match is exact and case-sensitive, so "MySQL" falls to the unsupported branch. A
            // null databaseType throws NullPointerException, which the final Throwable clause
            // wraps.
            if (databaseType.equals("mysql")) {
                // bizboxDatabaseHeaderName에 맞게 header명을 replace한다.
                createIncomingMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlIncomingMessageTableCreateSql(), bizboxDatabaseHeaderName);

                // Example: with header name ABC, the fragment [BizboxDataBaseHeader]_MSG becomes
                // ABC_MSG. The replacement text is quoted, so a $ or \ in the header name is
                // inserted literally.
                createOutgoingMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlOutgoingMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageStoreTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlMessageStoreTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageStatusTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlMessageStatusTableCreateSql(), bizboxDatabaseHeaderName);

                createAckMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlAckMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createDuplicateMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlDuplicateMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageIdAndDocumentIdTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlMessageIdAndDocumentIdTableCreateSql(), bizboxDatabaseHeaderName);

                createTrackerTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlTrackerTableCreateSql(), bizboxDatabaseHeaderName);

                createBsiMessageStatusTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlBsiMessageStatusTableCreateSql(), bizboxDatabaseHeaderName);

                createAdminTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlAdminTableCreateSql(), bizboxDatabaseHeaderName);

                createDocumentIdInfoTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlDocumentIdInfoTableCreateSql(), bizboxDatabaseHeaderName);

                createIncomingMessageIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlIncomingMessageIndexCreateSql(), bizboxDatabaseHeaderName);

                createOutgoingMessageIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlOutgoingMessageIndexCreateSql(), bizboxDatabaseHeaderName);

                createDocumentIdIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlDocumentIdIndexCreateSql(), bizboxDatabaseHeaderName);

                // The admin insert goes through the same header replacement, so it targets the
                // renamed admin table.
                createAdminInsert 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getMysqlAdminInsertSql(), bizboxDatabaseHeaderName);

            } else if (databaseType.equals("oracle")) {
                // Mirrors the mysql branch with oracle-prefixed property keys. It fills the same
                // fifteen variables, so the execution block below is shared by both types.
                createIncomingMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleIncomingMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createOutgoingMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleOutgoingMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageStoreTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleMessageStoreTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageStatusTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleMessageStatusTableCreateSql(), bizboxDatabaseHeaderName);

                createAckMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleAckMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createDuplicateMessageTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleDuplicateMessageTableCreateSql(), bizboxDatabaseHeaderName);

                createMessageIdAndDocumentIdTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleMessageIdAndDocumentIdTableCreateSql(), bizboxDatabaseHeaderName);

                createTrackerTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleTrackerTableCreateSql(), bizboxDatabaseHeaderName);

                 createBsiMessageStatusTable 
                     = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleBsiMessageStatusTableCreateSql(), bizboxDatabaseHeaderName);

                createAdminTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleAdminTableCreateSql(), bizboxDatabaseHeaderName);

                createDocumentIdInfoTable 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleDocumentIdInfoTableCreateSql(), bizboxDatabaseHeaderName);

                createIncomingMessageIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleIncomingMessageIndexCreateSql(), bizboxDatabaseHeaderName);

                createOutgoingMessageIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleOutgoingMessageIndexCreateSql(), bizboxDatabaseHeaderName);

                createDocumentIdIndex 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleDocumentIdIndexCreateSql(), bizboxDatabaseHeaderName);

                createAdminInsert 
                    = EbmsSetupUtils.replaceToBizboxDatabaseHeaderName(queryLoader.getOracleAdminInsertSql(), bizboxDatabaseHeaderName);

            } else {
                // This is thrown inside the outer try but passes through the EbmsSetupException
                // clause unchanged, keeping its message.
                throw new EbmsSetupException("Bizbox가 지원하지 않는 Database 입니다. ( database type -> " + databaseType + " )");
            }

            Connection connection = null;
            Statement stmt = null;
            try {
                // A single connection and statement run every query. Nothing here sets auto-commit
                // or transaction boundaries.
                connection = dataSource.getConnection();
                stmt = connection.createStatement();

                // Each query is printed before it runs, so the last line on the console is the
                // statement that failed.
                System.out.println(createIncomingMessageTable);
                // The tables are created first. The first SQLException stops the sequence, and the
                // statements already run are not undone by this method.
                stmt.executeUpdate(createIncomingMessageTable);
                System.out.println(createOutgoingMessageTable);
                stmt.executeUpdate(createOutgoingMessageTable);
                System.out.println(createMessageStoreTable);
                stmt.executeUpdate(createMessageStoreTable);
                System.out.println(createMessageStatusTable);
                stmt.executeUpdate(createMessageStatusTable);
                System.out.println(createAckMessageTable);
                stmt.executeUpdate(createAckMessageTable);
                System.out.println(createDuplicateMessageTable);
                stmt.executeUpdate(createDuplicateMessageTable);
                System.out.println(createMessageIdAndDocumentIdTable);
                stmt.executeUpdate(createMessageIdAndDocumentIdTable);
                System.out.println(createTrackerTable);
                stmt.executeUpdate(createTrackerTable);
                System.out.println(createBsiMessageStatusTable);
                stmt.executeUpdate(createBsiMessageStatusTable);
                System.out.println(createAdminTable);
                stmt.executeUpdate(createAdminTable);
                System.out.println(createDocumentIdInfoTable);
                stmt.executeUpdate(createDocumentIdInfoTable);

                // The indexes come after all tables because each index statement needs its table
                // to exist.
                System.out.println(createIncomingMessageIndex);
                stmt.executeUpdate(createIncomingMessageIndex);
                System.out.println(createOutgoingMessageIndex);
                stmt.executeUpdate(createOutgoingMessageIndex);
                System.out.println(createDocumentIdIndex);
                stmt.executeUpdate(createDocumentIdIndex);

                // The admin row is inserted last, once the admin table exists.
                System.out.println(createAdminInsert);
                stmt.executeUpdate(createAdminInsert);

            } catch (SQLException e) {
                // Wrapping here lets the outer EbmsSetupException clause pass the error through
                // without a second wrap.
                throw new EbmsSetupException(e);
            } finally {
                // The statement is closed before its connection. Both closes swallow their own
                // errors, so a close failure cannot hide the exception from the try block.
                if (stmt != null) 
                    DbUtils.closeQuietly(stmt);
                if (connection != null)
                    DbUtils.closeQuietly(connection);
            }


        } catch (IOException e) {
            // Only the loader's file access throws a checked IOException in this block. The
            // message therefore names the query file path, not the cause.
            throw new EbmsSetupException("Bizbox setup에 관한 쿼리 파일을 로드할 수 없습니다. ( query file -> " + bizboxSetupSqlPath + " )");
        } catch (EbmsSetupException e) {
            // Rethrown as-is so the unsupported-type and SQL errors are not wrapped again by the
            // clause below.
            throw e;
        } catch (Throwable e) {
            // Catches remaining runtime errors. For example, a key missing from the query file
            // yields a null query, and replaceAll on it throws NullPointerException, which ends up
            // here.
            throw new EbmsSetupException(e);
        }
    }
}
