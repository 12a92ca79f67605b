package org.dalbetec.ebmsh.config;

/**
 * Global settings held in mutable static fields. Nothing here assigns them, so each stays null,
 * false or 0 until other code sets it; every user of this class shares the same values.
 */
public class EbmsConstants {
	public static boolean configured;
	public static String bizboxDirectory;

	/* cpa */
	public static String cpaPath;

	/* message */
	public static String messagePath;
	
	/* KeyStore */
	public static String keyStoreType;
	public static String keyStorePath;
	public static String keyStorePassword;
	public static String keyPassword;
	
	/* CSR */
	public static String csrPath;
	
	/* JMS */
	public static String queueConnectionFactoryName;
	public static String queueJNDIHeaderName;
	public static String applicationResultQueueName;
	public static String trackerQueueName;
	
	/* JDBC */
	public static String dataSourceName;
	
	/* Duplicate error code */
	public static int duplicateErrorCode;
	
	/* Database type */
	public static String databaseType;
	
	/* CpaManager's JNDI name */
	public static String cpaManagerJNDIName;
	
	/* Bizbox database header name */
	public static String bizboxDatabaseHeaderName;
}
