/*
 * Callback DbTemplate runs with an open connection, returning any result.
 */
package org.dalbetec.ebmsh.message.persistant;

import java.sql.Connection;

public interface DbWorker {
	Object work(Connection conn) throws EbmsPersistantException;
}
