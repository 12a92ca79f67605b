package org.dalbetec.ebmsh.cpa.ejb;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalbetec.ebmsh.config.EbmsConstants;
import org.dalbetec.ebmsh.cpa.Cpa;
import org.dalbetec.ebmsh.cpa.EbmsCpaException;
import org.oasisOpen.committees.ebxmlCppa.schema.cppCpa20.CollaborationProtocolAgreementDocument;

/**
 * The CpaManager bean. The parsed CPAs are kept in one static map, keyed by cpaid and shared by
 * every instance, so a CPA parsed through one reference is seen through all of them.
 */
public class CpaManagerBean implements CpaManager {
	
	private static final Log log = LogFactory.getLog(CpaManagerBean.class);
	
	private static volatile Map<String, Cpa> cpas = Collections.emptyMap();
	
	/**
	 * @return the CPA with this id, or null when no parsed CPA has it
	 */
	public Cpa getCpa(String cpaId) {
		return cpas.get(cpaId);
	}
	
	public List<String> getCpaIds() {
		return new ArrayList<String>(cpas.keySet());
	}
	
	/**
	 * Parses every .xml file in cpaPath and replaces the parsed CPAs with them. If the directory
	 * cannot be read or a file does not parse, EbmsCpaException(1, 0) is thrown and the CPAs
	 * parsed before stay in place.
	 */
	public void parseCpa() throws EbmsCpaException {
		File[] files = new File(String.valueOf(EbmsConstants.cpaPath)).listFiles();
		if (files == null) {
			throw new EbmsCpaException(1, 0, "CPA 디렉토리를 읽을 수 없습니다: " + EbmsConstants.cpaPath);
		}
		Map<String, Cpa> parsed = new HashMap<String, Cpa>();
		for (File file : files) {
			if (!file.isFile() || !file.getName().endsWith(".xml")) {
				continue;
			}
			try {
				CollaborationProtocolAgreementDocument doc =
						CollaborationProtocolAgreementDocument.Factory.parse(file);
				Cpa cpa = new Cpa(doc, doc.getCollaborationProtocolAgreement());
				parsed.put(cpa.getCpaId(), cpa);
				log.info("CPA를 읽었습니다: " + cpa.getCpaId() + " (" + file.getName() + ")");
			} catch (Exception e) {
				throw new EbmsCpaException(1, 0, "CPA 파일을 파싱할 수 없습니다: " + file.getPath(), e);
			}
		}
		cpas = parsed;
	}
	
	/* EJBLocalObject: there is no container behind this bean. */
	
	public EJBLocalHome getEJBLocalHome() throws EJBException {
		throw new EJBException("CpaManagerBean has no local home.");
	}
	
	public Object getPrimaryKey() throws EJBException {
		throw new EJBException("A session object has no primary key.");
	}
	
	public void remove() {
	}
	
	/**
	 * All instances share the same CPAs, so any two of them are identical.
	 */
	public boolean isIdentical(EJBLocalObject obj) throws EJBException {
		return obj instanceof CpaManagerBean;
	}
}
