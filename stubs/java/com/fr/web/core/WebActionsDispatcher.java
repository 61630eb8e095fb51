// Stand-in for the engine: runs the action named by the request's "cmd".
package com.fr.web.core;

import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebActionsDispatcher {
    public static void dealForActionNoSessionIDCMD(HttpServletRequest req, HttpServletResponse res, ActionNoSessionCMD[] actions) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        for (ActionNoSessionCMD action : actions) {
            if (action.getCMD().equals(cmd)) {
                action.actionCMD(req, res);
                return;
            }
        }
        unknown(res, cmd);
    }

    public static void dealForActionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID, ActionCMD[] actions) throws Exception {
        String cmd = WebUtils.getHTTPRequestParameter(req, "cmd");
        for (ActionCMD action : actions) {
            if (action.getCMD().equals(cmd)) {
                if (sessionID == null) {
                    action.actionCMD(req, res);
                } else {
                    action.actionCMD(req, res, sessionID);
                }
                return;
            }
        }
        unknown(res, cmd);
    }

    private static void unknown(HttpServletResponse res, String cmd) throws Exception {
        res.sendError(HttpServletResponse.SC_NOT_FOUND, "No action for cmd " + cmd);
    }
}
