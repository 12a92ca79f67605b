package org.dalbetec.ebmsh.cpa.ejb;

import java.util.List;

import javax.ejb.EJBLocalObject;

import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;

/**
 * Local EJB view of the CPA store. getCpa and getCpaIds answer from the CPAs that parseCpa has
 * parsed.
 */
public interface CpaManager extends EJBLocalObject{
	/**
	 * 해당하는 CPA Id를 가진 CPA 값을 가져온다
	 * @param cpaId CPA Id
	 * @return CPA ID에 해당하는 CPA 객체
	 */
	public Cpa getCpa(String cpaId);
	/**
	 * 파싱된 CPA ID들을 반환하는 메소드
	 * @return 파싱된 CPA ID들이 들어있는 리스트
	 */
	public List<String> getCpaIds();
	
	/**
	 * CPA들을 파싱하는 메소드
	 */
	public void parseCpa() throws EbmsCpaException;
	
}
