/*
 * Reads and updates rows of the Admin table for the monitor: it checks an id and password pair,
 * fetches one admin by id and changes a password. Each method builds its SQL by putting
 * EbmsConstants.bizboxDatabaseHeaderName in front of the table name. It then hands an anonymous
 * DbWorker to a new DbTemplate, which supplies and closes the connection while QueryRunner binds
 * the parameters. SQL and other exceptions reach the caller as MoniterPersistantException.
 */
package org.dalbetec.ebmsh.moniter.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.dalbetec.ebmsh.config.EbmsConstants;

class AdminDAO {

	/**
	 * Returns true when at least one row has this Id and Password. BeanHandler maps only the first
	 * row and yields null when none match, which gives false. The password is bound unchanged as a
	 * parameter and compared by the database.
	 */
	boolean authorizeAdmin(String id, String password) throws MoniterPersistantException {
		try {
			
			Admin admin = null;
			// The prefix is joined to the table name with no separator, so any separator the name
			// needs has to be inside the prefix.
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("Admin where Id=? and Password=?").toString();
			final Object[] parameters = new Object[] {id, password};	
			
			DbTemplate dbTemplate = new DbTemplate();
			admin = (Admin) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(Admin.class);
					Admin admin = null;
					try {
						admin = (Admin)runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(1,
								e.getErrorCode(), e);
					}
					return admin;
				}
			});
			
			if( admin == null ) {
				return false;
			}
			return true;
		}
		catch(MoniterPersistantException e) {
			// Rethrown as is, so the generic catch below does not wrap it a second time and lose
			// its SQL error code.
			throw e;
		}
		catch(Exception e) {
			// Any other exception, such as a ClassCastException from the result cast, is wrapped
			// with a zero error code.
			throw new MoniterPersistantException(1, 0, e);			
		}
	}
	
	/**
	 * The parameter array lists password before id to match the placeholder order. An unknown id
	 * updates no row and raises no error, since the update count is discarded.
	 */
	void updateAdminPassword(String id, String password) throws MoniterPersistantException {
		try {
			DbTemplate dbTemplate = new DbTemplate();
			final String queryStr = new StringBuilder("update ").append(EbmsConstants.bizboxDatabaseHeaderName).append("Admin set Password=? where Id = ?").toString();
			final Object [] parameters = new Object[] {password, id};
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
		catch(Exception e) {
			throw new MoniterPersistantException(0, 0, e);
		}
	}
	
	/**
	 * Returns the first Admin row with this Id, or null when none exists, so callers must check
	 * for null.
	 */
	Admin getAdmin(String id) throws MoniterPersistantException {
		try {
			
			Admin admin = null;
			final String queryStr = new StringBuilder("select * from ").append(EbmsConstants.bizboxDatabaseHeaderName).append("Admin where Id=?").toString();
			final Object[] parameters = new Object[] {id};	
			
			DbTemplate dbTemplate = new DbTemplate();
			admin = (Admin) dbTemplate.executeQuery(new DbWorker() {
				public Object work(Connection _conn) throws MoniterPersistantException {
					QueryRunner runner = new QueryRunner();
					ResultSetHandler resultSetHandler = new BeanHandler(Admin.class);
					Admin admin = null;
					try {
						admin = (Admin)runner.query(_conn, queryStr, parameters, resultSetHandler);
					} catch (SQLException e) {
						throw new MoniterPersistantException(1,
								e.getErrorCode(), e);
					}
					return admin;
				}
			});
			
			return admin;
		}
		catch(MoniterPersistantException e) {
			throw e;
		}
		catch(Exception e) {
			throw new MoniterPersistantException(1, 0, e);			
		}
	}

}
