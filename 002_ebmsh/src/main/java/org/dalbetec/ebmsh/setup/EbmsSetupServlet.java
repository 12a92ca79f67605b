/*
 * Serves the engine setup form. On POST it refuses any required field left empty, fills an
 * EbmsProperties from the request, and creates the CPA and message directories and the database
 * tables. It then writes the configuration file and asks the host engine to configure itself.
 * EbmsSetupUtils derives every path from the ServletContext. Each outcome redraws the same form
 * with a result line, and failures answer 500.
 */
package org.dalbetec.ebmsh.setup;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalbetec.ebmsh.config.EbmsProperties;
import org.dalbetec.ebmsh.host.EbmsEngineHost;
import org.dalbetec.ebmsh.host.Html;

/**
 * Ebms setup 페이지: 입력값으로 디렉토리, 테이블, ebmsConfig.properties를 만들고 엔진을 설정한다.
 */
public class EbmsSetupServlet extends HttpServlet {
	/**
	 * The engine host passed to the constructor. Its configure runs only after every earlier setup
	 * step has succeeded.
	 */
	private final EbmsEngineHost host;

	public EbmsSetupServlet(EbmsEngineHost host) {
		this.host = host;
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		page(response, "");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		request.setCharacterEncoding("UTF-8");
		// EbmsSetupManager does not check its input: an empty field is refused before anything is created.
		for (String name : new String[] { "dataSourceName", "databaseType", "bizboxDatabaseHeaderName",
				"queueConnectionFactoryName", "queueJNDIHeaderName", "connectionTimeOut" }) {
			// pkcs11cfgPath is not in the list, so it is the only field that may be left blank.
			// The check stops at the first listed field that is missing or only whitespace and
			// names it in the message.
			String value = request.getParameter(name);
			if (value == null || value.trim().length() == 0) {
				// An empty field is answered with 500, the same status as a failed setup.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				page(response, "<p>Setup 실패: " + name + " 값을 입력하십시오.</p>");
				return;
			}
		}
		EbmsProperties properties = new EbmsProperties();
		properties.setDataSourceName(request.getParameter("dataSourceName"));
		properties.setDatabaseType(request.getParameter("databaseType"));
		properties.setBizboxDatabaseHeaderName(request.getParameter("bizboxDatabaseHeaderName"));
		properties.setQueueConnectionFactoryName(request.getParameter("queueConnectionFactoryName"));
		properties.setQueueJNDIHeaderName(request.getParameter("queueJNDIHeaderName"));
		properties.setConnectionTimeOut(request.getParameter("connectionTimeOut"));
		properties.setPkcs11cfgPath(request.getParameter("pkcs11cfgPath"));

		ServletContext application = getServletContext();
		String ebmsRootPath = EbmsSetupUtils.getEbmsRootPath(application);
		try {
			EbmsSetupManager setupManager = new EbmsSetupManager();
			// Paths are joined to ebmsRootPath by plain concatenation. The steps run in order, so
			// the first exception, such as a directory that already exists on a second run, skips
			// every later step.
			setupManager.createCpaDirectory(ebmsRootPath + properties.getCpaPath());
			setupManager.createMessageDirectory(ebmsRootPath + properties.getMessagePath());
			setupManager.createDatabase(EbmsSetupUtils.getEbmsSetupSqlPath(application), properties.getDataSourceName(),
					properties.getDatabaseType(), properties.getBizboxDatabaseHeaderName());
			// saveToFile is given a path inside this directory, so the directory is created first.
			// The result of mkdirs is not checked.
			new File(ebmsRootPath + "config").mkdirs();
			properties.saveToFile(EbmsSetupUtils.getEbmsConfigPath(application));
			// configure comes last, after the file is written, so the host is configured only when
			// every earlier step has succeeded.
			host.configure();
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			page(response, "<p>Setup 실패: " + Html.escape(e.getMessage()) + "</p>");
			return;
		}
		page(response, "<p>Setup 완료</p>");
	}

	private void page(HttpServletResponse response, String result) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><body><h1>Ebms Setup</h1>" + result);
		out.println("<form method=\"post\">");
		// The form has no action, so it posts back to the URL that served it. The defaults come
		// from the host's static names.
		field(out, "dataSourceName", EbmsEngineHost.dataSourceName);
		// A select always submits one of its options, with mysql as the default.
		out.println("<p>databaseType <select name=\"databaseType\"><option>mysql</option><option>oracle</option></select></p>");
		field(out, "bizboxDatabaseHeaderName", "Ebms");
		field(out, "queueConnectionFactoryName", EbmsEngineHost.queueConnectionFactoryName);
		field(out, "queueJNDIHeaderName", EbmsEngineHost.queueJNDIHeaderName);
		field(out, "connectionTimeOut", "30000");
		field(out, "pkcs11cfgPath", "");
		out.println("<p><input type=\"submit\" value=\"Setup\"></p></form></body></html>");
	}

	private void field(PrintWriter out, String name, String value) {
		out.println("<p>" + name + " <input name=\"" + name + "\" value=\"" + Html.escape(value) + "\"></p>");
	}
}
