package com.fr.web.core.A;

import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The report process service: adds and updates tasks, after the same access check as fs_main.
 */
public class ReportProcessService extends AbstractFSAuthService {

    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new AddTaskCMD(),
            new UpdateTaskCMD()
    };

    @Override
    public String actionOP() {
        return "report_process";
    }

    @Override
    protected void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // A task is issued on its own thread, which reads the session through AddTaskCMD.lastRequest
        // after the answer has gone, so the request handed on keeps its session.
        final HttpSession session = req.getSession(true);
        HttpServletRequest kept = new HttpServletRequestWrapper(req) {
            @Override
            public HttpSession getSession() {
                return session;
            }
        };
        WebActionsDispatcher.dealForActionNoSessionIDCMD(kept, res, actions);
    }
}
