/*
 * Reads the BsiMessageStatus table, either one row by message id or every row with a given status
 * code. Both methods prefix the table name with EbmsConstants.bizboxDatabaseHeaderName and run an
 * anonymous DbWorker through a new DbTemplate. Inside the worker, QueryRunner binds the parameter
 * and a dbutils bean handler maps columns onto BsiMessageStatus properties. Failures reach the
 * caller as MoniterPersistantException.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;

class BsiMessageStatusDAO {

	private static final Log log = LogFactory.getLog(BsiMessageStatusDAO.class);
	
	BsiMessageStatusDAO() {}

	/**
	 * Returns the first row whose MessageId matches, or null when there is none, because
	 * BeanHandler maps at most one row.
	 */
	BsiMessageStatus getBsiMessageStatus(String messageId) 
		throws MoniterPersistantException {
		try {
			BsiMessageStatus bsiMessageStatus = null;
			
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("BsiMessageStatus where MessageId=?").toString();
			final Object[] parameters = new Object[] {messageId};
			
			DbTemplate dbTemplate = new DbTemplate();
			bsiMessageStatus = (BsiMessageStatus) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(BsiMessageStatus.class);
					BsiMessageStatus bsiMessageStatus = null;
					try {
						bsiMessageStatus = (BsiMessageStatus)runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(1,
								e.getErrorCode(), e);
					}
					return bsiMessageStatus;
				}
			});
			
			return bsiMessageStatus;
		}
		catch(MoniterPersistantException e) {
			// Passed through unchanged so that the SQL error code set inside the worker survives
			// the generic catch below.
			throw e;
		}
		catch(Exception e) {
			throw new MoniterPersistantException(1, 0, e);
		}
	}

	/**
	 * Returns a raw List of BsiMessageStatus beans. BeanListHandler gives an empty list rather
	 * than null when no row has this status.
	 */
	List getBsiMessagesByStatusCode(int statusCode) throws MoniterPersistantException {
		try {
			List bsiMessageStatusList = null;
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("BsiMessageStatus where Status=?").toString();
			// The int is autoboxed to an Integer so it can sit in the Object parameter array.
			final Object[] parameters = new Object[] {statusCode};
			bsiMessageStatusList = (List) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanListHandler(BsiMessageStatus.class);
					List queryResult = null;
					try {
						queryResult = (List)runner.query(_conn, queryStr, parameters, resultSetHandler);

					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return queryResult;
				}
			});
			return bsiMessageStatusList;
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch(Exception e) {
			// Wraps anything else, such as a failed cast, with a zero error code.
			throw new MoniterPersistantException(0, 0, e);
		}
	}

}
