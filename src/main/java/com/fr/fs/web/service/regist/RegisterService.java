/*
 * Answers op register directly as a Service, with no access check in process, by printing a JSON
 * object built from the licence functions.
 */
package com.fr.fs.web.service.regist;

import com.fr.json.JSONObject;
import com.fr.license.function.VT4FR;
import com.fr.stable.fun.Service;
import com.fr.web.utils.WebUtils;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers the licence state (op register): {"registered": whether the licence grants any function}.
 */
public class RegisterService implements Service {

    @Override
    public String actionOP() {
        return "register";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        boolean registered = false;
        // ORs support() over all VT4FR values starting from false, so an empty value list answers
        // false, and once one is true the short circuit skips the later support() calls.
        for (VT4FR function : VT4FR.values()) {
            registered = registered || function.support();
        }
        WebUtils.printAsJSON(res, new JSONObject().put("registered", registered).toString());
    }
}
