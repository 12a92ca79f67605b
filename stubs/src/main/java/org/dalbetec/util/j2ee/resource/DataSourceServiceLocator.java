/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * finds DataSource objects by JNDI name.
 */
package org.dalbetec.util.j2ee.resource;

import javax.naming.NamingException;

public class DataSourceServiceLocator {
    private static final DataSourceServiceLocator instance = new DataSourceServiceLocator();
    private final JndiCache cache = new JndiCache();

    public static DataSourceServiceLocator getInstance() {
        return instance;
    }

    public javax.sql.DataSource getDataSource(String jndiName) throws NamingException {
        return (javax.sql.DataSource) cache.lookup(jndiName);
    }
}
