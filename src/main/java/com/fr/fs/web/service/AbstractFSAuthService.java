package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.PrivilegeHandlerFactory;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * A platform service that only a logged-in user (or the root manager named on the request) reaches.
 * By itself it has no action: a service that names nothing to serve answers any cmd as unknown after the check.
 */
public abstract class AbstractFSAuthService implements Service {

    private static final ActionNoSessionCMD[] NO_ACTIONS = new ActionNoSessionCMD[0];

    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        if (this.checkDispatch(req, res, sessionID)) {
            return;
        }
        FSContext.initData();
        syncUserID(req);
        PrivilegeVote vote = getFSVote(req, res);
        Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
        if (vote.isPermitted() || (auth != null && auth.isRoot())) {
            dispatch(req, res);
        } else {
            vote.action(req, res);
        }
    }

    /**
     * Runs the service's action named by cmd once the access check has passed.
     */
    protected void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, NO_ACTIONS);
    }

    /**
     * Answers and returns true when the platform is not in use (fsconfig useFS=false).
     */
    protected boolean checkDispatch(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        if (FSContext.isUseFS()) {
            return false;
        }
        WebUtils.printAsJSON(res, new JSONObject().put("error", Inter.getLocText("FS-Not_In_Use")).toString());
        return true;
    }

    /**
     * Takes the logged-in user afresh from the store, so fr_username follows a changed name;
     * a user no longer stored is logged out.
     */
    protected void syncUserID(HttpServletRequest req) throws Exception {
        HttpSession session = req.getSession(false);
        FSAuthentication auth = session == null ? null : (FSAuthentication) session.getAttribute(FSAuthentication.KEY);
        if (auth == null) {
            return;
        }
        UserInfo user = UserControl.getInstance().getUser(auth.getUserInfo().getId());
        if (user == null) {
            FSLoadLogoutAction.logout2RemoveInfo(session);
        } else {
            auth.setUserInfo(user);
            session.setAttribute("fr_username", user.getUsername());
        }
    }

    /**
     * @return a vote that permits a session holding a login; denying, it answers through the AuthErrorHandler
     */
    protected PrivilegeVote getFSVote(HttpServletRequest req, HttpServletResponse res) {
        HttpSession session = req.getSession(false);
        final boolean permitted = session != null && session.getAttribute(FSAuthentication.KEY) instanceof FSAuthentication;
        return new PrivilegeVote() {
            public boolean isPermitted() {
                return permitted;
            }

            public void action(HttpServletRequest req, HttpServletResponse res) throws Exception {
                PrivilegeHandlerFactory.getAuthErrorHandler().handle(req, res);
            }
        };
    }
}
