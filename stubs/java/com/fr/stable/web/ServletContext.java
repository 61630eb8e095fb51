// Stand-in for the engine: tells the registered listeners that the servlet started or stops.
package com.fr.stable.web;

import com.fr.general.FRLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServletContext {
    private static final List<ServletContextAdapter> LISTENERS = new CopyOnWriteArrayList<ServletContextAdapter>();

    public static void addServletContextListener(ServletContextAdapter listener) {
        LISTENERS.add(listener);
    }

    public static void fireServletStart() {
        for (ServletContextAdapter listener : LISTENERS) {
            try {
                listener.onServletStart();
            } catch (RuntimeException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    public static void fireServletStop() {
        for (ServletContextAdapter listener : LISTENERS) {
            try {
                listener.onServletStop();
            } catch (RuntimeException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
