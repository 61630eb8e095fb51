// Stand-in for the engine: the host. Starts embedded Jetty with the report servlet at /WebReport/ReportServer.
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.data.load.LazyExecutionManager;
import com.fr.general.FRLogger;
import com.fr.general.ModuleContext;
import com.fr.stable.web.ServletContext;
import com.fr.web.core.ReportDispatcher;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class StandInServer {
    private static Server server;

    // Arguments: the WEB-INF folder, the port (default 8075).
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("Usage: java -jar <jar> <WEB-INF folder> [port]");
            System.exit(2);
        }
        start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8075);
        server.join();
    }

    // Starts the host (port 0: a free one) and returns the port it listens on.
    public static synchronized int start(String webInfPath, int port) throws Exception {
        FRContext.setCurrentEnv(new LocalEnv(webInfPath));
        server = new Server(port);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/WebReport");
        ServletHolder holder = new ServletHolder("ReportServer", new ReportServlet());
        holder.setInitOrder(0);
        context.addServlet(holder, "/ReportServer");
        server.setHandler(context);
        server.setStopAtShutdown(true);
        server.start();
        int local = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        FRLogger.getLogger().info("Serving http://localhost:" + local + "/WebReport/ReportServer");
        return local;
    }

    public static synchronized void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static class ReportServlet extends HttpServlet {
        public void init() {
            ModuleContext.startModule("com.fr.fs.FSModule");
            ServletContext.fireServletStart();
            LazyExecutionManager.executeJobs();
        }

        public void destroy() {
            ServletContext.fireServletStop();
            ModuleContext.stopAll();
        }

        protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
            req.setCharacterEncoding("UTF-8");
            ReportDispatcher.dealWeblet(req, res);
        }
    }
}
