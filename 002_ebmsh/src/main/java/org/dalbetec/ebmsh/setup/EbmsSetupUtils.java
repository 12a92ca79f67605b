package org.dalbetec.ebmsh.setup;

import java.io.File;
import java.util.regex.Matcher;

import javax.servlet.ServletContext;

import org.dalbetec.util.io.FileIoUtil;

/**
 *  Ebms setup을 위해 필요한 기능들을 제공한다.
 * 
 */ 
public class EbmsSetupUtils {

    /**
     *  ebms를 구성하는 root의 service path를 얻는다.
     *  @param application request에 대한 application 객체        
     *  @return ebms를 구성하는 root의 service path
     */
    public static String getEbmsRootPath(ServletContext application) {
        String currentPath = application.getRealPath("/");
        return FileIoUtil.fileSeparatorAddOrNone(new File(currentPath).getParent());
    }

    /**
     *  ebms configuration file( ebmsConfig.properties )의 
     *  configuration 경로를 얻는다.
     *  @param application request에 대한 application 객체                    
     *  @return ebmsConfig.properties의 파일명까지 포함한 경로
     */
    public static String getEbmsConfigPath(ServletContext application) {
        String configPath = FileIoUtil.fileSeparatorAddOrNone(getEbmsRootPath(application) + "config");
        return configPath + "ebmsConfig.properties";
    }

    /**
     *  ebms setup을 위한 sql properties file( ebmsSetupSql.properties )의 
     *  configuration 경로를 얻는다.
     *  @param application request에 대한 application 객체
     *  @return ebmsSetupSql.properties의 파일명까지 포함한 경로
     */
    public static String getEbmsSetupSqlPath(ServletContext application) {
        String setupPath = FileIoUtil.fileSeparatorAddOrNone(application.getRealPath("/setup"));
        String sqlPath = FileIoUtil.fileSeparatorAddOrNone(setupPath + "sql");

        return sqlPath + "ebmsSetupSql.properties";
    }

    /**
     *  ebmsSetupSql.properties에서 읽은 query들은 [BizboxDataBaseHeader]로
     *  정의된 table명중 header부분이 치환되어있다. 이 부분을 실제 테이블 명과 일치하도록
     *  deploying할 당시 사용자가 입력한 [Bizbox Database Header] 문자열로 치환해야한다.
     *  이 method는 쿼리문의 [BizboxDataBaseHeader]를 replace하는 기능을 제공한다.
     * 
     *  @param query       EbmsSetupQueryLoader에서 가져온 query 문자열
     *  @param bizboxDatabaseHeaderName 해당 query에 설정할 header값
     *          
     *  @return query내의 [BizboxDataBaseHeader]부분이 bizboxDatabaseHeaderName으로 치환된
     *          query문자열
     */
     public static String replaceToBizboxDatabaseHeaderName(String query, String bizboxDatabaseHeaderName) {
         return query.replaceAll("\\Q[\\EBizboxDataBaseHeader\\Q]\\E", Matcher.quoteReplacement(bizboxDatabaseHeaderName));
     }

}
