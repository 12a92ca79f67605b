/*
 * Reads ebmsConfig.properties from the config folder under the given engine directory, copies its
 * values into the static fields of EbmsConstants, and then has the CPA manager parse the CPA
 * files. Path settings are joined onto the absolute engine directory, so the properties hold paths
 * relative to it. The CPA step comes last because the parse reads EbmsConstants.cpaPath, which is
 * set only here.
 */
package org.dalbetec.ebmsh.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.cpa.CpaManagerFactory;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.dalbetec.util.io.FileIoUtil;

/**
 * ebmsConfig.properties를 읽어 EbmsConstants를 채우고 CPA를 파싱한다.
 * 엔진 시작 시와 setup 직후에 호출된다.
 */
public class EbmsConfigLoader {
	private static final Log log = LogFactory.getLog(EbmsConfigLoader.class);

	/**
	 * @param ebmsDirectory EbmsEngine 디렉토리 ([JEUS HOME]/webhome/deploy_home/EbmsEngine/)
	 */
	public static void load(String ebmsDirectory) throws EbmsCpaException {
		String root = FileIoUtil.fileSeparatorAddOrNone(new File(ebmsDirectory).getAbsolutePath());
		// "config" is appended straight onto root, so root has to end with a separator; for
		// example, a root of /opt/EbmsEngine/ gives /opt/EbmsEngine/config/ebmsConfig.properties.
		String configPath = root + "config" + File.separator + "ebmsConfig.properties";
		log.info("Ebms 설정 파일을 로드 합니다: " + configPath);
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(configPath)) {
			properties.load(in);
		} catch (IOException e) {
			// A missing or unreadable file stops the load before any constant is changed.
			throw new EbmsConfigException(1, 0, e);
		}
		EbmsProperties ebmsProperties = new EbmsProperties(properties);

		EbmsConstants.bizboxDirectory = root;
		EbmsConstants.cpaPath = FileIoUtil.fileSeparatorAddOrNone(root + ebmsProperties.getCpaPath());
		EbmsConstants.messagePath = FileIoUtil.fileSeparatorAddOrNone(root + ebmsProperties.getMessagePath());
		EbmsConstants.keyStoreType = ebmsProperties.getKeyStoreType();
		EbmsConstants.keyStorePath = FileIoUtil.fileSeparatorAddOrNone(root + ebmsProperties.getKeyStorePath());
		EbmsConstants.keyStorePassword = ebmsProperties.getKeyStorePassword();
		EbmsConstants.keyPassword = ebmsProperties.getKeyPassword();
		EbmsConstants.csrPath = FileIoUtil.fileSeparatorAddOrNone(root + ebmsProperties.getCsrPath());
		EbmsConstants.queueConnectionFactoryName = ebmsProperties.getQueueConnectionFactoryName();
		EbmsConstants.queueJNDIHeaderName = ebmsProperties.getQueueJNDIHeaderName();
		EbmsConstants.applicationResultQueueName = ebmsProperties.getApplicationResultQueueName();
		EbmsConstants.trackerQueueName = ebmsProperties.getTrackerQueueName();
		EbmsConstants.dataSourceName = ebmsProperties.getDataSourceName();
		// databaseType is compared case-sensitively with "mysql" and "oracle"; any other value
		// leaves duplicateErrorCode at whatever it held before.
		EbmsConstants.databaseType = ebmsProperties.getDatabaseType();
		// EbbiConstants와 같은 규칙: mysql 1062, oracle 1
		if ("mysql".equals(EbmsConstants.databaseType)) {
			EbmsConstants.duplicateErrorCode = 1062;
		} else if ("oracle".equals(EbmsConstants.databaseType)) {
			EbmsConstants.duplicateErrorCode = 1;
		}
		EbmsConstants.cpaManagerJNDIName = ebmsProperties.getCpaManagerJNDIName();
		EbmsConstants.bizboxDatabaseHeaderName = ebmsProperties.getBizboxDatabaseHeaderName();
		// configured is set before the CPA parse, so if parsing throws, the constants stay loaded
		// and flagged as configured while the exception reaches the caller.
		EbmsConstants.configured = true;

		log.info("CPA를 파싱합니다: " + EbmsConstants.cpaPath);
		new CpaManagerFactory().createInstance().parseCpa();
	}
}
