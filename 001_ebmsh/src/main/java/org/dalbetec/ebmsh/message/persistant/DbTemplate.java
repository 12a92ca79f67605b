/*
 * Runs a DbWorker against a connection taken from the data source named by
 * EbmsConstants.dataSourceName, closes that connection, and returns whatever the worker returned.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.commons.dbutils.DbUtils;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.util.j2ee.resource.DataSourceServiceLocator;

public class DbTemplate {
	public Object executeQuery(DbWorker _dbWorker) throws EbmsPersistantException {
		Connection conn = null;
		Object result = null;
		try {
			DataSource dataSource = DataSourceServiceLocator.getInstance().getDataSource(EbmsConstants.dataSourceName);
			conn = dataSource.getConnection();
		} catch (NamingException e) {
			// Lookup or connection failures become EbmsPersistantException with both codes 0,
			// before any worker runs.
			throw new EbmsPersistantException(0, 0, e);
		} catch (SQLException e) {
			throw new EbmsPersistantException(0, 0, e);
		}
		try {
			result = _dbWorker.work(conn);
		} finally {
			try {
				// Closed in finally so a worker exception still releases the connection; close
				// errors are swallowed so they cannot hide the worker's outcome.
				DbUtils.close(conn);
			} catch (SQLException ignored) {
			}
		}
		return result;
	}
}
