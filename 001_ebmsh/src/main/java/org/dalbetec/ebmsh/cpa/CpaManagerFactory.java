/*
 * Obtains a CpaManager session bean by looking up its local home through the shared
 * EJBLocalHomeServiceLocator under the configured JNDI name and calling create. A naming or
 * creation failure is rethrown as EbmsCpaException with level 1.
 */
package org.dalbetec.ebmsh.cpa;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.cpa.ejb.CpaManager;
import org.dalbetec.ebmsh.cpa.ejb.CpaManagerHome;
import org.dalbetec.util.j2ee.resource.EJBLocalHomeServiceLocator;

/**
 * Creates a {@link CpaManager} through its local EJB home.
 */
public class CpaManagerFactory {

    public CpaManagerFactory() {
    }
    
    public CpaManager createInstance() throws EbmsCpaException {
        try {
            CpaManagerHome cpaManagerHome = (CpaManagerHome) EJBLocalHomeServiceLocator.getInstance()
                    .getEJBLocalHome(EbmsConstants.cpaManagerJNDIName);

            return cpaManagerHome.create();
            
        } catch (NamingException e) {
            throw new EbmsCpaException(1, 0, e);
        } catch (CreateException e) {
            throw new EbmsCpaException(1, 0, e);
        }
    }
}
