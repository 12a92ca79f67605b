/*
 * Creates, reads, updates and deletes rows of the DocumentIdInfo table, each row keyed by its
 * Action column. Every method prefixes the table name with EbmsConstants.bizboxDatabaseHeaderName
 * and wraps its statement in an anonymous DbWorker. It then runs that worker through a new
 * DbTemplate, so each call uses its own connection, opened and closed by the template. Reads map
 * rows onto DocumentIdInfo beans with dbutils handlers. Writes go through QueryRunner.update with
 * their counts discarded. SQL failures keep their vendor error code inside
 * MoniterPersistantException, and the outer catch rethrows them unchanged, while any other
 * exception is wrapped with a zero code.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;

class DocumentIdInfoDAO {

	DocumentIdInfoDAO() {}
	
	/**
	 * Returns the row for this action, or null when none exists. If several rows share the action,
	 * only the first one returned by the database is mapped.
	 */
	DocumentIdInfo getDocumentIdInfoByAction(String action) throws MoniterPersistantException {
		try {
			DocumentIdInfo documentIdInfo = null;
			
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentIdInfo where Action=?").toString();
			final Object[] parameters = new Object[] {action};
			documentIdInfo = (DocumentIdInfo) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(DocumentIdInfo.class);
					DocumentIdInfo documentIdInfo = null;
					try {
						documentIdInfo = (DocumentIdInfo)runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return documentIdInfo;
				}
			});
			return documentIdInfo;
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}

	/**
	 * Returns every row as a raw List of DocumentIdInfo beans, or an empty list when the table is
	 * empty.
	 */
	List getDocumentIdInfos() throws MoniterPersistantException {
		try {
			List documentIdInfos = null;
			
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentIdInfo").toString();
			documentIdInfos = (List) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanListHandler(DocumentIdInfo.class);
					List documentIdInfos = null;
					try {
						// Uses the query overload without parameters because the statement has no
						// placeholders.
						documentIdInfos = (List)runner.query(_conn, queryStr, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return documentIdInfos;
				}
			});
			return documentIdInfos;
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}

	/**
	 * Adds one row. Whether a second row with the same action is accepted depends on the table's
	 * own constraints, and a rejection arrives as a wrapped SQLException.
	 */
	void insertDocumentIdInfo(final String action, final int payloadIndex, final String xPath) throws MoniterPersistantException {
		try {
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("insert into ").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentIdInfo(Action, PayloadIndex, XPath) values(?, ?, ?)").toString();
			// The order action, payloadIndex, xPath matches the column list in the insert;
			// payloadIndex is boxed for the Object array.
			final Object[] parameters = new Object[] {action, new Integer(payloadIndex), xPath};
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return null;
				}
			});
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}
	
	/**
	 * Changes PayloadIndex and XPath of the rows with this action. If no row has the action,
	 * nothing is inserted and no error is raised.
	 */
	void updateDocumentIdInfo(final String action, final int payloadIndex, final String xPath) throws MoniterPersistantException {
		try {
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("update ").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentIdInfo set PayloadIndex = ?, XPath = ? where Action=?").toString();
			// Action goes last because its placeholder sits in the where clause, after the two set
			// placeholders.
			final Object[] parameters = new Object [] {new Integer(payloadIndex), xPath, action};
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return null;
				}
			});
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}

	/**
	 * Removes every row with this action. An action that matches no row deletes nothing and raises
	 * no error.
	 */
	void deleteDocumentIdInfo(final String action) throws MoniterPersistantException {
		try {
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("delete from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("DocumentIdInfo where Action=?").toString();
			final Object[] parameters = new Object[] {action};
			dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					try {
						runner.update(_conn, queryStr, parameters);
					} catch (SQLException e) {
						throw new MoniterPersistantException(0,
								e.getErrorCode(), e);
					}
					return null;
				}
			});
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch (Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}
}
