/*
 * Local EJB home interface whose create method returns a CpaManager.
 */
package org.dalbetec.ebmsh.cpa.ejb;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface CpaManagerHome extends EJBLocalHome{
	public CpaManager create() throws CreateException;
}
