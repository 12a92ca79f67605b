package org.dalbetec.ebmsh.host;

/**
 * Escapes text for the plain HTML pages.
 */
public class Html {

	public static String escape(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
