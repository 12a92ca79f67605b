/*
 * Shows failed messages and lets an operator reprocess them. A POST runs one of two commands
 * first. reProcessBi reruns a business-logic failure from the file stored with the received
 * message, and reProcessEngine resends an engine failure file to a URL typed into its row. The
 * page then lists business-logic failures, engine failures and BSI failures in three tables; each
 * row of the first two carries a form that posts back the matching command.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.host.Html;
import org.dalbetec.ebmsh.moniter.failHandler.BiFailMessageInfo;
import org.dalbetec.ebmsh.moniter.failHandler.BiFailMessageProcessResult;
import org.dalbetec.ebmsh.moniter.failHandler.EngineFailMessageInfo;
import org.dalbetec.ebmsh.moniter.failHandler.EngineFailMessageProcessResult;
import org.dalbetec.ebmsh.moniter.failHandler.FailMessageManager;
import org.dalbetec.ebmsh.moniter.persistant.BsiMessageStatus;
import org.dalbetec.ebmsh.moniter.persistant.InComingMessage;

/**
 * 실패 메시지: 업무 로직 실패와 재처리, 엔진 실패(message/fail)와 입력한 URL로의 재전송, BSI 실패 목록.
 */
public class FailServlet extends MoniterServlet {

	protected boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		// A new manager is created for every request, so nothing is carried between requests here.
		FailMessageManager failMessageManager = new FailMessageManager();
		out.println("<h1>실패 메시지</h1>");
		if (isPost(request)) {
			String command = parameter(request, "command");
			if ("reProcessBi".equals(command)) {
				// The file is the one stored for the received message, not a path taken from the form.
				String messageId = parameter(request, "messageId");
				// If no received message is stored under this id, the page reports it and no
				// reprocessing is attempted.
				InComingMessage inComingMessage = moniterManager.getInComingMessage(messageId);
				if (inComingMessage == null) {
					out.println("<p>" + Html.escape(messageId) + ": 수신 메시지가 없습니다.</p>");
				} else {
					BiFailMessageProcessResult result = failMessageManager.reProcessBiFailMessage(messageId, inComingMessage.getMSGFilePath());
					result(out, result.getMessageId(), result.isSuccess(), result.getMessage(), result.getDetailMessage());
				}
			} else if ("reProcessEngine".equals(command)) {
				// Unlike reProcessBi, both the file name and the target URL are taken from the
				// form as posted; any other command value is ignored.
				EngineFailMessageProcessResult result = failMessageManager.reProcessFailMessage(parameter(request, "fileName"),
						parameter(request, "url"));
				result(out, result.getFileName(), result.isSuccess(), result.getMessage(), result.getDetailMessage());
			}
		}

		out.println("<h2>업무 로직 실패</h2>");
		header(out, "MessageId", "메시지 파일", "BSI 상태", "재처리");
		List<BiFailMessageInfo> biFailMessages = failMessageManager.getBusinessLogicFailMessage();
		for (BiFailMessageInfo info : biFailMessages) {
			// The message id links to the receive page's detail view, with the id URL-encoded in
			// the query string.
			row(out, link("receive?search=detail&messageId=" + url(info.getMessageId()), info.getMessageId()), info.getMessagePath(),
					info.getStatus(), new Raw("<form method=\"post\" action=\"fail\"><input type=\"hidden\" name=\"command\" value=\"reProcessBi\">"
							+ "<input type=\"hidden\" name=\"messageId\" value=\"" + Html.escape(info.getMessageId()) + "\">"
							+ "<input type=\"submit\" value=\"재처리\"></form>"));
		}
		out.println("</table>");

		out.println("<h2>엔진 실패</h2>");
		header(out, "파일", "생성 시각", "재전송 URL");
		List<EngineFailMessageInfo> engineFailMessages = failMessageManager.getEbxmlEngineFaultMessage();
		for (EngineFailMessageInfo info : engineFailMessages) {
			// The creation time goes through the base class's format before display.
			row(out, info.getFileName(), format(info.getFileMakeTime()),
					new Raw("<form method=\"post\" action=\"fail\"><input type=\"hidden\" name=\"command\" value=\"reProcessEngine\">"
							+ "<input type=\"hidden\" name=\"fileName\" value=\"" + Html.escape(info.getFileName()) + "\">"
							+ "<input name=\"url\" size=\"50\"> <input type=\"submit\" value=\"재전송\"></form>"));
		}
		out.println("</table>");

		out.println("<h2>BSI 실패 목록</h2>");
		header(out, "MessageId", "상태", "상태 설명");
		// The list is untyped, so each entry is cast to BsiMessageStatus.
		List failBsiMessages = moniterManager.searchFailBsiMessages();
		for (Object each : failBsiMessages) {
			BsiMessageStatus status = (BsiMessageStatus) each;
			row(out, status.getMessageId(), status.getStatus(), status.getStatusDesc());
		}
		out.println("</table>");
		return true;
	}

	/**
	 * The name and both messages are escaped; the detail text goes into a pre block only when
	 * present, which keeps its line breaks.
	 */
	private void result(PrintWriter out, String name, boolean success, String message, String detailMessage) {
		out.println("<p>" + Html.escape(name) + ": " + (success ? "성공" : "실패") + " - " + Html.escape(message) + "</p>");
		if (detailMessage != null) {
			out.println("<pre>" + Html.escape(detailMessage) + "</pre>");
		}
	}
}
