// Stand-in for the engine: the host's request handling, services by op and report opening.
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.impl.WorkBook;
import com.fr.stable.fun.Service;
import com.fr.web.utils.WebUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportDispatcher {
    private static final Map<String, Service> SERVICES = new ConcurrentHashMap<String, Service>();
    private static final Map<String, Class<?>> DYNAMIC = new ConcurrentHashMap<String, Class<?>>();

    public static void registerService(Service service) {
        SERVICES.put(service.actionOP(), service);
    }

    public static void registerDynamicServices(String op, Class<?> serviceClass) {
        DYNAMIC.put(op, serviceClass);
    }

    public static void dealWeblet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        String op = WebUtils.getHTTPRequestParameter(req, "op");
        String reportlet = WebUtils.getHTTPRequestParameter(req, "reportlet");
        try {
            if (op != null) {
                Service service = SERVICES.get(op);
                if (service == null && DYNAMIC.containsKey(op)) {
                    service = (Service) DYNAMIC.get(op).newInstance();
                }
                if (service == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "No service for op " + op);
                } else {
                    service.process(req, res, WebUtils.getHTTPRequestParameter(req, "sessionID"));
                }
            } else if (reportlet != null) {
                PrintWriter pw = WebUtils.createPrintWriter(res);
                pw.print(openReport(req, reportlet));
                pw.flush();
            } else {
                res.sendError(HttpServletResponse.SC_BAD_REQUEST, "Neither op nor reportlet given");
            }
        } catch (Exception e) {
            boolean missing = e instanceof FileNotFoundException;
            if (!missing) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            if (!res.isCommitted()) {
                res.sendError(missing ? HttpServletResponse.SC_NOT_FOUND : HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                        (missing ? "Not found: " : "") + e.getMessage());
            }
        }
    }

    private static String openReport(HttpServletRequest req, String reportlet) throws Exception {
        WorkBook book = TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), reportlet);
        Map<String, Object> params = new HashMap<String, Object>();
        for (Enumeration<String> names = req.getParameterNames(); names.hasMoreElements(); ) {
            String name = names.nextElement();
            params.put(name, req.getParameter(name));
        }
        return SessionDealWith.addSession(new ReportSessionIDInfor(reportlet, book, params));
    }
}
