/*
 * Stand-in for the EJB container's generated local home of CpaManager: creates the bean.
 */
package org.dalbetec.ebmsh.host;

import javax.ejb.EJBException;
import javax.ejb.RemoveException;

import org.dalbetec.ebmsh.cpa.ejb.CpaManager;
import org.dalbetec.ebmsh.cpa.ejb.CpaManagerBean;
import org.dalbetec.ebmsh.cpa.ejb.CpaManagerHome;

public class CpaManagerLocalHome implements CpaManagerHome {

	public CpaManager create() {
		return new CpaManagerBean();
	}

	public void remove(Object primaryKey) throws RemoveException, EJBException {
	}
}
