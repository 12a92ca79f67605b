/*
 * Lists sent messages for the monitor, found by period, MessageId or RefToMessageId. The flow
 * matches ReceiveServlet: read the parameters, draw the forms, run the chosen search on
 * moniterManager, then render one table. Only the period search is paged. The two id searches
 * fetch every match at once and print the total above it.
 */
package org.dalbetec.ebmsh.moniter.web;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.moniter.persistant.SendSearchResult;

/**
 * 송신 메시지 조회: 기간, MessageId, RefToMessageId로 찾는다.
 */
public class SendServlet extends MoniterServlet {

	protected boolean page(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		String search = parameter(request, "search");
		String start = parameter(request, "start");
		String end = parameter(request, "end");
		String messageId = parameter(request, "messageId");
		String refToMessageId = parameter(request, "refToMessageId");
		int page = pageNumber(request);

		out.println("<h1>송신 메시지</h1>");
		// There is no extra field next to the period, and start and end are refilled only after a
		// period search.
		periodForm(out, "send", "period".equals(search) ? start : "", "period".equals(search) ? end : "", "");
		textForm(out, "send", "messageId", "MessageId", messageId);
		textForm(out, "send", "refToMessageId", "RefToMessageId", refToMessageId);

		List results = null;
		long[] period = "period".equals(search) ? period(start, end, out) : null;
		if (period != null) {
			long count = moniterManager.searchSendMessageCountByPeriod(period[0], period[1]);
			// page is passed only here. For example, a count of 11 makes 2 pages of PAGE_SIZE 10,
			// and page 2 shows the last row.
			results = moniterManager.searchSendMessageByPeriod(period[0], period[1], page);
			pages(out, count, page, "send?search=period&start=" + url(start) + "&end=" + url(end));
		} else if ("messageId".equals(search)) {
			long count = moniterManager.searchSendMessageCountByMessageId(messageId);
			// There is no page argument, so all matches appear on one page, with the count queried
			// separately.
			results = moniterManager.searchSendMessageByMessageId(messageId);
			out.println("<p>전체 " + count + "건</p>");
		} else if ("refToMessageId".equals(search)) {
			long count = moniterManager.searchSendMessageCountByRefToMessageId(refToMessageId);
			results = moniterManager.searchSendMessageByRefToMessageId(refToMessageId);
			out.println("<p>전체 " + count + "건</p>");
		}
		if (results != null) {
			header(out, "MessageId", "RefToMessageId", "송신 시각", "상태", "메시지 파일");
			for (Object each : results) {
				SendSearchResult result = (SendSearchResult) each;
				// Every cell is a plain value escaped by row; unlike the receive list, there is no
				// detail link.
				row(out, result.getMessageId(), result.getRefToMessageId(), result.getSendTime(), result.getStatus(),
						result.getMSGFilePath());
			}
			out.println("</table>");
			out.println("<p>상태: 0 success, -1 fail</p>");
		}
		return true;
	}
}
