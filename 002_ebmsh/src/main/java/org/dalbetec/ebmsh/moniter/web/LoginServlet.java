/*
 * Shows a login form on GET and, on POST, checks the submitted id and password with
 * EbmsMoniterManager.authorizeAdmin. A match marks the admin in the session through
 * PermissionManager.adminLogin and redirects to the receive page. A mismatch or a failed check
 * redraws the form with a message instead. Both outcomes go through page, which writes the whole
 * HTML document with the message placed above the form.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.host.Html;
import org.dalbetec.ebmsh.moniter.permission.PermissionManager;
import org.dalbetec.ebmsh.moniter.persistant.EbmsMoniterManager;
import org.dalbetec.ebmsh.moniter.persistant.MoniterPersistantException;

/**
 * 모니터 로그인 페이지: 관리자 id와 비밀번호를 확인하고 session에 로그인한다.
 */
public class LoginServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		page(response, "");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The encoding has to be set before the first getParameter call. Otherwise a non-ASCII id
		// or password can be decoded with the container's default charset and fail to match.
		request.setCharacterEncoding("UTF-8");
		String id = request.getParameter("id");
		String password = request.getParameter("password");
		boolean authorized;
		try {
			authorized = new EbmsMoniterManager().authorizeAdmin(id, password);
		} catch (MoniterPersistantException e) {
			// A store failure answers 500 and shows the cause if there is one, or else the
			// exception itself, escaped.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			page(response, "<p>로그인 확인 실패: " + Html.escape(e.getCause() != null ? e.getCause() : e) + "</p>");
			return;
		}
		if (!authorized) {
			page(response, "<p>아이디 또는 비밀번호가 틀립니다.</p>");
			return;
		}
		// The session is marked only after a true answer. MoniterServlet.service checks this mark
		// on every monitor page and sends anyone without it back to /moniter/login.
		PermissionManager.adminLogin(request.getSession(), id);
		response.sendRedirect(request.getContextPath() + "/moniter/receive");
	}

	private void page(HttpServletResponse response, String message) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		// message is inserted as raw HTML, so any text a caller puts in it must already be
		// escaped, as the catch branch in doPost does.
		out.println("<html><head><title>Ebms Moniter</title></head><body><h1>Ebms Moniter 로그인</h1>" + message);
		out.println("<form method=\"post\" action=\"login\">");
		out.println("<p>아이디 <input name=\"id\"></p>");
		out.println("<p>비밀번호 <input type=\"password\" name=\"password\"></p>");
		out.println("<p><input type=\"submit\" value=\"로그인\"></p></form></body></html>");
	}
}
