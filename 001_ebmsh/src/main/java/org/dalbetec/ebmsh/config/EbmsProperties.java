/*
 * Holds a deployment's settings in two groups. Editable values such as the data source name,
 * database type, queue factory and PKCS#11 config path are read and written through fixed string
 * keys in a wrapped java.util.Properties. Queue names, CPA and message paths and keystore settings
 * are fixed fields with getters only. saveToFile writes out just the wrapped Properties, so those
 * fixed values never reach the saved file.
 */
package org.dalbetec.ebmsh.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class EbmsProperties {
	/**
	 * Every setter writes here and saveToFile stores exactly this object.
	 */
	private Properties bizboxProperties;
	
	/**
	 * Fixed for every instance: no setter changes these fields and none of them is put into
	 * bizboxProperties.
	 */
	private final String applicationResultQueueName = "EbmsApplicationResultQueue";
	private final String trackerQueueName = "EbmsTrackerQueue";
	private final String cpaManagerJNDIName = "CpaManager";
	private final String cpaPath = "cpa";
	private final String messagePath = "message";
	private final String keyStoreType = "jks";
	private final String keyStorePath = "jks";
	private final String keyStorePassword = "<keystore-password>";	
	private final String keyPassword = "<key-password>";
	private final String csrPath = "csr";
	
	public EbmsProperties() {
		bizboxProperties = new Properties();
	}
	
	/**
	 * Keeps the caller's Properties object rather than copying it, so later setter calls here and
	 * changes made by the caller affect the same data.
	 */
	public EbmsProperties(Properties _bizboxProperties) {
		bizboxProperties = _bizboxProperties;
	}
	
	/**
	 * Creates or overwrites the named file. Properties.store writes the comment line and a
	 * timestamp before the entries, and try-with-resources closes the stream even when writing
	 * fails.
	 */
	public void saveToFile(String _fileName) {
		try (OutputStream os = new FileOutputStream(new File(_fileName))) {
			bizboxProperties.store(os, "Bizbox config file");
		} catch(IOException e) {
			// Any IOException, from opening or from writing, becomes an EbmsConfigException with
			// severity 1, code 0 and the original as its cause.
			throw new EbmsConfigException(1, 0, e);
		}
	}
	
	public String getApplicationResultQueueName() {
		return applicationResultQueueName;
	}

	public String getBizboxDatabaseHeaderName() {
		return bizboxProperties.getProperty("bizboxDatabaseHeaderName");
	}

	/**
	 * Properties.setProperty rejects a null value with a NullPointerException, so a key cannot be
	 * cleared through these setters.
	 */
	public void setBizboxDatabaseHeaderName(String bizboxDatabaseHeaderName) {
		bizboxProperties.setProperty("bizboxDatabaseHeaderName", bizboxDatabaseHeaderName);
	}

	/**
	 * Returned as the raw stored text, or null when the key is absent; any number parsing is left
	 * to the caller.
	 */
	public String getConnectionTimeOut() {
		return bizboxProperties.getProperty("connectionTimeOut");
	}

	public void setConnectionTimeOut(String connectionTimeOut) {
		bizboxProperties.setProperty("connectionTimeOut", connectionTimeOut);
	}

	public String getCpaManagerJNDIName() {
		return cpaManagerJNDIName;
	}

	public String getCpaPath() {
		return cpaPath;
	}

	public String getCsrPath() {
		return csrPath;
	}

	public String getDatabaseType() {
		return bizboxProperties.getProperty("databaseType");
	}

	public void setDatabaseType(String databaseType) {
		bizboxProperties.setProperty("databaseType", databaseType);
	}

	public String getDataSourceName() {
		return bizboxProperties.getProperty("dataSourceName");
	}

	public void setDataSourceName(String dataSourceName) {
		bizboxProperties.setProperty("dataSourceName", dataSourceName);
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public String getMessagePath() {
		return messagePath;
	}

	/**
	 * Like the other key-backed getters, returns null until a value is set or loaded.
	 */
	public String getPkcs11cfgPath() {
		return bizboxProperties.getProperty("pkcs11cfgPath");
	}

	public void setPkcs11cfgPath(String pkcs11cfgPath) {
		bizboxProperties.setProperty("pkcs11cfgPath", pkcs11cfgPath);
	}

	public String getQueueConnectionFactoryName() {
		return bizboxProperties.getProperty("queueConnectionFactoryName");
	}

	public void setQueueConnectionFactoryName(String queueConnectionFactoryName) {
		bizboxProperties.setProperty("queueConnectionFactoryName", queueConnectionFactoryName);
	}

	public String getQueueJNDIHeaderName() {
		return bizboxProperties.getProperty("queueJNDIHeaderName");
	}

	public void setQueueJNDIHeaderName(String queueJNDIHeaderName) {
		bizboxProperties.setProperty("queueJNDIHeaderName", queueJNDIHeaderName);
	}

	public String getTrackerQueueName() {
		return trackerQueueName;
	}
	
}
