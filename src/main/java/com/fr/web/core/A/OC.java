package com.fr.web.core.A;

import com.fr.fs.FSContext;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The report process service: adds and updates tasks, after the same access check as fs_main.
 */
public class OC extends AbstractFSAuthService {

    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new AddTaskCMD(),
            new UpdateTaskCMD()
    };

    @Override
    public String actionOP() {
        return "report_process";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        if (this.checkDispatch(req, res, sessionID)) {
            return;
        }
        FSContext.initData();
        syncUserID(req);
        PrivilegeVote vote = getFSVote(req, res);
        Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
        if (vote.isPermitted() || (auth != null && auth.isRoot())) {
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
        } else {
            vote.action(req, res);
        }
    }
}
