/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * finds Queue objects by JNDI name.
 */
package org.dalbetec.util.j2ee.resource;

import javax.naming.NamingException;

public class QueueServiceLocator {
    private static final QueueServiceLocator instance = new QueueServiceLocator();
    private final JndiCache cache = new JndiCache();

    public static QueueServiceLocator getInstance() {
        return instance;
    }

    public javax.jms.Queue getQueue(String jndiName) throws NamingException {
        return (javax.jms.Queue) cache.lookup(jndiName);
    }
}
