package org.dalbetec.ebmsh.moniter.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.host.Html;
import org.dalbetec.ebmsh.moniter.permission.PermissionManager;
import org.dalbetec.ebmsh.moniter.persistant.EbmsMoniterManager;

/**
 * 모니터 페이지의 공통 부분: 로그인 확인, 메뉴, 오류 표시, 날짜와 페이지 입력.
 * 로그인하지 않은 사용자는 로그인 페이지로 보낸다.
 */
public abstract class MoniterServlet extends HttpServlet {
	/** 기간 입력 형식 */
	static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	/** The page size of the DAOs' paged searches. */
	static final int PAGE_SIZE = 10;

	protected final EbmsMoniterManager moniterManager = new EbmsMoniterManager();

	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		if (!PermissionManager.isAdminLogin(request.getSession())) {
			response.sendRedirect(request.getContextPath() + "/moniter/login");
			return;
		}
		StringWriter body = new StringWriter();
		PrintWriter out = new PrintWriter(body);
		try {
			if (!page(request, response, out)) {
				return;
			}
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.println("<p>오류:</p><pre>");
			for (Throwable t = e; t != null; t = t.getCause()) {
				out.println(Html.escape(t));
			}
			out.println("</pre>");
		}
		out.flush();
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter writer = response.getWriter();
		writer.println("<html><head><title>Ebms Moniter</title></head><body>");
		writer.println("<p><a href=\"receive\">수신 메시지</a> | <a href=\"send\">송신 메시지</a> | <a href=\"documentId\">DocumentId 규칙</a>"
				+ " | <a href=\"fail\">실패 메시지</a> | <a href=\"admin\">비밀번호 변경</a> | <a href=\"admin?action=logout\">로그아웃</a></p>");
		writer.print(body.toString());
		writer.println("</body></html>");
	}

	/**
	 * Writes the page body; returns false when the response was already sent (a redirect).
	 */
	protected abstract boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception;

	static boolean isPost(HttpServletRequest request) {
		return "POST".equals(request.getMethod());
	}

	static String parameter(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		return value == null ? "" : value.trim();
	}

	/** The page asked for; below 1 or not a number it is the first. */
	static int pageNumber(HttpServletRequest request) {
		try {
			return Math.max(1, Integer.parseInt(parameter(request, "page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	static String format(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/** The start of the typed minute. */
	static long startTime(String text) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		format.setLenient(false);
		return format.parse(text).getTime();
	}

	/** The end of the typed minute, so that the minute itself is in the period. */
	static long endTime(String text) throws ParseException {
		return startTime(text) + 60 * 1000 - 1;
	}

	/** The period typed on the form, or null after telling the format when it cannot be read. */
	static long[] period(String start, String end, PrintWriter out) {
		try {
			return new long[] { startTime(start), endTime(end) };
		} catch (ParseException e) {
			out.println("<p>기간은 " + DATE_FORMAT + " 형식으로 입력하십시오.</p>");
			return null;
		}
	}

	static String url(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 기간 입력 폼: search 값과 기본 기간(오늘)을 준다. */
	static void periodForm(PrintWriter out, String action, String start, String end, String extra) {
		Date now = new Date();
		if (start.length() == 0) {
			start = new SimpleDateFormat("yyyy-MM-dd").format(now) + " 00:00";
		}
		if (end.length() == 0) {
			end = new SimpleDateFormat("yyyy-MM-dd").format(now) + " 23:59";
		}
		out.println("<form method=\"get\" action=\"" + action + "\"><input type=\"hidden\" name=\"search\" value=\"period\">"
				+ "기간 <input name=\"start\" value=\"" + Html.escape(start) + "\"> ~ <input name=\"end\" value=\""
				+ Html.escape(end) + "\"> (" + DATE_FORMAT + ") " + extra + "<input type=\"submit\" value=\"조회\"></form>");
	}

	static void textForm(PrintWriter out, String action, String search, String label, String value) {
		out.println("<form method=\"get\" action=\"" + action + "\"><input type=\"hidden\" name=\"search\" value=\"" + search + "\">"
				+ label + " <input name=\"" + search + "\" value=\"" + Html.escape(value) + "\"> <input type=\"submit\" value=\"조회\"></form>");
	}

	/** 전체 건수와 페이지 번호 링크; link는 page 값만 빠진 주소이다. */
	static void pages(PrintWriter out, long count, int page, String link) {
		long pageCount = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
		out.print("<p>전체 " + count + "건, 페이지 " + page + " / " + pageCount + ":");
		for (long i = 1; i <= pageCount; i++) {
			if (i == page) {
				out.print(" <b>" + i + "</b>");
			} else {
				out.print(" <a href=\"" + Html.escape(link + "&page=" + i) + "\">" + i + "</a>");
			}
		}
		out.println("</p>");
	}

	/** HTML put in a table cell as it is (a link or a form). */
	static final class Raw {
		final String html;

		Raw(String html) {
			this.html = html;
		}
	}

	static Raw link(String href, Object text) {
		return new Raw("<a href=\"" + Html.escape(href) + "\">" + Html.escape(text) + "</a>");
	}

	static void row(PrintWriter out, Object... cells) {
		out.print("<tr>");
		for (Object cell : cells) {
			out.print("<td>" + (cell instanceof Raw ? ((Raw) cell).html : Html.escape(cell)) + "</td>");
		}
		out.println("</tr>");
	}

	static void header(PrintWriter out, String... names) {
		out.print("<table><tr>");
		for (String name : names) {
			out.print("<th>" + name + "</th>");
		}
		out.println("</tr>");
	}
}
