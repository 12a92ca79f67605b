/*
 * Lists received messages for the monitor, found by period, DocumentId or MessageId, and shows a
 * single message in detail when search=detail. page reads every parameter, writes the three search
 * forms and runs the search named by search on the inherited moniterManager. It then renders the
 * results as a table whose MessageId cells link back to the detail view. The detail view combines,
 * for one MessageId, the incoming record, the ebXML status, the stored header fields and the
 * tracker history.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.moniter.persistant.InComingMessage;
import org.dalbetec.ebmsh.moniter.persistant.MessageStatus;
import org.dalbetec.ebmsh.moniter.persistant.MessageStore;
import org.dalbetec.ebmsh.moniter.persistant.SearchResult;
import org.dalbetec.ebmsh.moniter.persistant.Tracker;

/**
 * 수신 메시지 조회: 기간(실패만 포함), DocumentId, MessageId로 찾고, 한 메시지의 상세(search=detail)를 보인다.
 */
public class ReceiveServlet extends MoniterServlet {
	/**
	 * Explains the numeric codes printed in the two status columns; the ebXML and BSI codes share
	 * -2 to 1, and only ebXML has 2.
	 */
	private static final String STATUS_LEGEND = "<p>상태: -2 Unknown, -1 Fail, 0 Success, 1 Receive, 2 ApplicationLayerProcess (ebXML) / -2 Unknown, -1 Fail, 0 Success, 1 Receive (BSI)</p>";

	protected boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		String search = parameter(request, "search");
		// The detail view returns before the search forms are written, so it shows only the detail
		// tables.
		if ("detail".equals(search)) {
			detail(parameter(request, "messageId"), out);
			return true;
		}
		String start = parameter(request, "start");
		String end = parameter(request, "end");
		// Only the exact value "true", which the checkbox sends, turns the filter on; a missing
		// parameter leaves it off.
		boolean failOnly = "true".equals(request.getParameter("failOnly"));
		String documentId = parameter(request, "documentId");
		String messageId = parameter(request, "messageId");
		int page = pageNumber(request);

		out.println("<h1>수신 메시지</h1>");
		// The typed period is refilled only after a period search; otherwise periodForm fills in
		// today from 00:00 to 23:59.
		periodForm(out, "receive", "period".equals(search) ? start : "", "period".equals(search) ? end : "",
				"<input type=\"checkbox\" name=\"failOnly\" value=\"true\"" + (failOnly ? " checked" : "") + "> 실패만 ");
		textForm(out, "receive", "documentId", "DocumentId", documentId);
		textForm(out, "receive", "messageId", "MessageId", messageId);

		List results = null;
		// period prints the expected format and returns null when either field cannot be parsed.
		// No branch below then matches, because search is "period", and results stays null, so no
		// table is drawn.
		long[] period = "period".equals(search) ? period(start, end, out) : null;
		if (period != null) {
			long startTime = period[0];
			long endTime = period[1];
			// The count covers every message in the period, even with failOnly set. With 25
			// messages and PAGE_SIZE 10, that gives 3 page links however many of them failed.
			long count = moniterManager.searchReceiveMessageCountByPeriod(startTime, endTime);
			if (failOnly) {
				results = moniterManager.searchFailReceiveMessagesByPeriod(startTime, endTime, page);
				out.println("<p>실패 메시지만 보입니다; 건수와 페이지는 기간 내 전체 메시지의 것입니다.</p>");
			} else {
				results = moniterManager.searchReceiveMessagesByPeriod(startTime, endTime, page);
			}
			// The link carries every search parameter except page, and pages appends &page=n to
			// it.
			pages(out, count, page, "receive?search=period&start=" + url(start) + "&end=" + url(end) + (failOnly ? "&failOnly=true" : ""));
		} else if ("documentId".equals(search)) {
			long count = moniterManager.searchReceiveMessageCountByDocumentId(documentId);
			results = moniterManager.searchReceiveMessagesByDocumentId(documentId, page);
			pages(out, count, page, "receive?search=documentId&documentId=" + url(documentId));
		} else if ("messageId".equals(search)) {
			// A MessageId lookup returns one result or none. There is no paging, and the printed
			// total is 0 or 1.
			results = new ArrayList();
			SearchResult result = moniterManager.searchReceiveMessageByMessageId(messageId);
			if (result != null) {
				results.add(result);
			}
			out.println("<p>전체 " + results.size() + "건</p>");
		}
		// results is null when no search was asked or the period was unreadable. An empty list
		// still draws the table header and the legend.
		if (results != null) {
			header(out, "MessageId", "DocumentId", "수신 시각", "ebXML 상태", "BSI 상태");
			for (Object each : results) {
				SearchResult result = (SearchResult) each;
				// The MessageId is URL-encoded inside the href and then escaped by link. The other
				// cells are plain values that row escapes.
				row(out, link("receive?search=detail&messageId=" + url(result.getMessageId()), result.getMessageId()),
						result.getDocumentId(), result.getReceiveTime(), result.getEbxmlMessageStatus(), result.getBsiMessageStatus());
			}
			out.println("</table>");
			out.println(STATUS_LEGEND);
		}
		return true;
	}

	private void detail(String messageId, PrintWriter out) throws Exception {
		out.println("<h1>수신 메시지 상세</h1>");
		// Each of the three lookups may find nothing. Each section then prints a single 없음 row
		// instead of its fields.
		InComingMessage inComingMessage = moniterManager.getInComingMessage(messageId);
		MessageStatus messageStatus = moniterManager.getMessageStatus(messageId);
		MessageStore messageStore = moniterManager.getMessageStoreMessage(messageId);
		header(out, "항목", "값");
		row(out, "MessageId", messageId);
		if (inComingMessage != null) {
			row(out, "수신 시각", inComingMessage.getReceiveTime());
			row(out, "메시지 파일", inComingMessage.getMSGFilePath());
		} else {
			row(out, "수신 메시지", "없음");
		}
		if (messageStatus != null) {
			row(out, "ebXML 상태", messageStatus.getStatus());
			row(out, "상태 설명", messageStatus.getStatusDesc());
		} else {
			row(out, "ebXML 상태", "없음");
		}
		if (messageStore != null) {
			row(out, "CpaId", messageStore.getCpaId());
			row(out, "From PartyId", messageStore.getFromPartyId());
			row(out, "To PartyId", messageStore.getToPartyId());
			row(out, "ConversationId", messageStore.getConversationId());
			row(out, "Service", messageStore.getService());
			row(out, "Action", messageStore.getAction());
			row(out, "Timestamp", messageStore.getTimeStamp());
		} else {
			row(out, "MessageStore", "없음");
		}
		out.println("</table>");
		out.println("<h2>처리 이력</h2>");
		header(out, "시각", "상태", "정보");
		// History rows are printed in the order getTrackers returns them.
		List trackers = moniterManager.getTrackers(messageId);
		for (Object each : trackers) {
			Tracker tracker = (Tracker) each;
			row(out, tracker.getTrackingTime(), tracker.getState(), tracker.getInformation());
		}
		out.println("</table>");
	}
}
