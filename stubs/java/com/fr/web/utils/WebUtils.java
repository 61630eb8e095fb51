// Stand-in for the engine: request parameters and the UTF-8 answer writer.
package com.fr.web.utils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebUtils {
    public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
        res.setCharacterEncoding("UTF-8");
        if (res.getContentType() == null) {
            res.setContentType("text/plain;charset=UTF-8");
        }
        return res.getWriter();
    }

    public static void printAsJSON(HttpServletResponse res, Object json) throws IOException {
        res.setContentType("application/json;charset=UTF-8");
        PrintWriter writer = createPrintWriter(res);
        writer.print(json);
        writer.flush();
        writer.close();
    }

    public static String getHTTPRequestParameter(HttpServletRequest req, String name) {
        return req.getParameter(name);
    }

    public static int getHTTPRequestIntParameter(HttpServletRequest req, String name) {
        try {
            return Integer.parseInt(req.getParameter(name).trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static boolean getHTTPRequestBoolParameter(HttpServletRequest req, String name) {
        return Boolean.parseBoolean(req.getParameter(name));
    }
}
