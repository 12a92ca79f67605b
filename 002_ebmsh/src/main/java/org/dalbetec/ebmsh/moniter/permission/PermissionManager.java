package org.dalbetec.ebmsh.moniter.permission;

import javax.servlet.http.HttpSession;

/**
 * 모니터 페이지의 사용권한을 관리한다.
 */
public class PermissionManager {
	/**
	 * 해당 session에 admin id가 있는지 여부를 판별한다.
	 * @param _session
	 * @return
	 */
	public static boolean isAdminLogin(HttpSession _session) {
		boolean result = false;
		String id = (String)_session.getAttribute("id");
		if(id != null)
			result = true;
		return result;
	}
	
	/**
	 * session에 admin id를 저장하여 로그인 처리한다.
	 * @param _session
	 * @param adminId
	 */
	public static void adminLogin(HttpSession _session, String adminId) {
		_session.setAttribute("id", adminId);
	}
	
	/**
	 * 로그인 한 session을 종료시킨다.
	 * @param _session
	 */
	public static void adminLogout(HttpSession _session) {
		_session.invalidate();
	}
	
}
