/*
 * Handles logout and password change for the monitor pages. A logout request ends the admin
 * session and redirects to the login page, and it is the only path that returns false. Otherwise,
 * a POST first verifies the current password and then compares the new password with its
 * confirmation. The change form is printed on every other request, whether or not a change was
 * attempted.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.moniter.permission.PermissionManager;

/**
 * 로그아웃(action=logout)과 관리자 비밀번호 변경.
 */
public class AdminServlet extends MoniterServlet {

	protected boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		if ("logout".equals(request.getParameter("action"))) {
			PermissionManager.adminLogout(request.getSession());
			response.sendRedirect(request.getContextPath() + "/moniter/login");
			return false;
		}
		out.println("<h1>비밀번호 변경</h1>");
		if (isPost(request)) {
			// The account comes from the session's id attribute, not from the form, so a request
			// can only change the logged-in admin's own password.
			String id = (String) request.getSession().getAttribute("id");
			String newPassword = request.getParameter("newPassword");
			if (!moniterManager.authorizeAdmin(id, request.getParameter("password"))) {
				out.println("<p>현재 비밀번호가 틀립니다.</p>");
			} else if (newPassword == null || newPassword.length() == 0 || !newPassword.equals(request.getParameter("confirmPassword"))) {
				out.println("<p>새 비밀번호와 확인이 같지 않습니다.</p>");
			} else {
				moniterManager.updateAdminPassword(id, newPassword);
				out.println("<p>비밀번호를 변경했습니다.</p>");
			}
		}
		out.println("<form method=\"post\" action=\"admin\">");
		out.println("<p>현재 비밀번호 <input type=\"password\" name=\"password\"></p>");
		out.println("<p>새 비밀번호 <input type=\"password\" name=\"newPassword\"></p>");
		out.println("<p>새 비밀번호 확인 <input type=\"password\" name=\"confirmPassword\"></p>");
		out.println("<p><input type=\"submit\" value=\"변경\"></p></form>");
		return true;
	}
}
