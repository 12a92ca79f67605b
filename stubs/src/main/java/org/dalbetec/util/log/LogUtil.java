/*
 * Stand-in for the maker's utility library (org.dalbetec.util), which cannot be had:
 * only the member that the program calls.
 */
package org.dalbetec.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtil {

    /** The throwable's stack trace as printed by printStackTrace. */
    public static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
