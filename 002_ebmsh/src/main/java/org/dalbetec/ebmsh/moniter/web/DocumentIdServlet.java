/*
 * Lists, adds, changes and deletes document id rules keyed by Action. A POST is applied before the
 * table is printed, so the listing already reflects the change. Each row carries its own update
 * and delete forms, whose hidden action field identifies the rule to act on.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.host.Html;
import org.dalbetec.ebmsh.moniter.persistant.DocumentIdInfo;

/**
 * DocumentId 규칙(Action별 payload 번호와 XPath)의 목록, 추가, 변경, 삭제.
 */
public class DocumentIdServlet extends MoniterServlet {

	protected boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		out.println("<h1>DocumentId 규칙</h1>");
		if (isPost(request)) {
			String action = parameter(request, "action");
			String command = parameter(request, "command");
			// A blank Action stops every command before any rule is touched.
			if (action.length() == 0) {
				out.println("<p>Action을 입력하십시오.</p>");
			} else if ("delete".equals(command)) {
				moniterManager.deleteDocumentIdInfo(action);
				out.println("<p>" + Html.escape(action) + " 규칙을 삭제했습니다.</p>");
			} else {
				Integer payloadIndex = null;
				try {
					// For example, "2" gives 2, while "abc" or an empty field throws
					// NumberFormatException. The error message is then printed and payloadIndex
					// stays null, so neither update nor insert runs.
					payloadIndex = Integer.valueOf(parameter(request, "payloadIndex"));
				} catch (NumberFormatException e) {
					out.println("<p>Payload 번호는 숫자로 입력하십시오.</p>");
				}
				// A valid number with a command other than update or insert changes nothing and
				// prints no message.
				if (payloadIndex != null && "update".equals(command)) {
					moniterManager.updateDocumentIdInfo(action, payloadIndex, parameter(request, "xPath"));
					out.println("<p>" + Html.escape(action) + " 규칙을 변경했습니다.</p>");
				} else if (payloadIndex != null && "insert".equals(command)) {
					moniterManager.insertDocumentIdInfo(action, payloadIndex, parameter(request, "xPath"));
					out.println("<p>" + Html.escape(action) + " 규칙을 추가했습니다.</p>");
				}
			}
		}
		// Opens the table; its closing tag is printed after the loop.
		header(out, "Action", "Payload 번호", "XPath", "변경", "삭제");
		List documentIdInfos = moniterManager.getDocumentIdInfos();
		for (Object each : documentIdInfos) {
			DocumentIdInfo info = (DocumentIdInfo) each;
			// Escaped once because the value is placed inside an HTML attribute of the forms built
			// below.
			String action = Html.escape(info.getAction());
			// Both forms share this prefix, so update and delete post the same Action back to this
			// servlet.
			String form = "<form method=\"post\" action=\"documentId\"><input type=\"hidden\" name=\"action\" value=\"" + action + "\">";
			row(out, info.getAction(), info.getPayloadIndex(), info.getXPath(),
					new Raw(form + "<input type=\"hidden\" name=\"command\" value=\"update\">"
							+ "<input name=\"payloadIndex\" size=\"3\" value=\"" + info.getPayloadIndex() + "\">"
							+ " <input name=\"xPath\" value=\"" + Html.escape(info.getXPath()) + "\">"
							+ " <input type=\"submit\" value=\"변경\"></form>"),
					new Raw(form + "<input type=\"hidden\" name=\"command\" value=\"delete\"><input type=\"submit\" value=\"삭제\"></form>"));
		}
		out.println("</table>");
		out.println("<h2>규칙 추가</h2>");
		out.println("<form method=\"post\" action=\"documentId\"><input type=\"hidden\" name=\"command\" value=\"insert\">");
		out.println("<p>Action <input name=\"action\"></p>");
		// The form states that payload numbering starts at 1 and pre-fills 1.
		out.println("<p>Payload 번호 (1부터) <input name=\"payloadIndex\" value=\"1\"></p>");
		out.println("<p>XPath <input name=\"xPath\"></p>");
		out.println("<p><input type=\"submit\" value=\"추가\"></p></form>");
		return true;
	}
}
