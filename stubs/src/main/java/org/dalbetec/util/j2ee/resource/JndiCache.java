/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * the lookup that the service locators share, in a plain InitialContext, cached by name.
 */
package org.dalbetec.util.j2ee.resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

class JndiCache {
    private final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    Object lookup(String jndiName) throws NamingException {
        Object found = cache.get(jndiName);
        if (found == null) {
            found = new InitialContext().lookup(jndiName);
            cache.put(jndiName, found);
        }
        return found;
    }
}
