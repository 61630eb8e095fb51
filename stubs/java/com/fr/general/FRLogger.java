// Stand-in for the engine: the logger, one line per message on stderr.
package com.fr.general;

public class FRLogger {

    private static final FRLogger LOGGER = new FRLogger();

    public static FRLogger getLogger() {
        return LOGGER;
    }

    public void info(String msg) {
        System.err.println("INFO " + msg);
    }

    public void error(String msg) {
        System.err.println("ERROR " + msg);
    }

    public void error(String msg, Throwable t) {
        StackTraceElement[] at = t.getStackTrace();
        System.err.println("ERROR " + msg + " - " + t + (at.length > 0 ? " at " + at[0] : ""));
    }
}
