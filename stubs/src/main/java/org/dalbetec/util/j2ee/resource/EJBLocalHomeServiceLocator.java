/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * finds EJBLocalHome objects by JNDI name.
 */
package org.dalbetec.util.j2ee.resource;

import javax.naming.NamingException;

public class EJBLocalHomeServiceLocator {
    private static final EJBLocalHomeServiceLocator instance = new EJBLocalHomeServiceLocator();
    private final JndiCache cache = new JndiCache();

    public static EJBLocalHomeServiceLocator getInstance() {
        return instance;
    }

    public javax.ejb.EJBLocalHome getEJBLocalHome(String jndiName) throws NamingException {
        return (javax.ejb.EJBLocalHome) cache.lookup(jndiName);
    }
}
