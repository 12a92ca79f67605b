/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * finds QueueConnectionFactory objects by JNDI name.
 */
package org.dalbetec.util.j2ee.resource;

import javax.naming.NamingException;

public class QueueConnectionFactoryServiceLocator {
    private static final QueueConnectionFactoryServiceLocator instance = new QueueConnectionFactoryServiceLocator();
    private final JndiCache cache = new JndiCache();

    public static QueueConnectionFactoryServiceLocator getInstance() {
        return instance;
    }

    public javax.jms.QueueConnectionFactory getQueueConnectionFactory(String jndiName) throws NamingException {
        return (javax.jms.QueueConnectionFactory) cache.lookup(jndiName);
    }
}
