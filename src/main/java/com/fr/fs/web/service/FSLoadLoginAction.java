/*
 * Logs a user in for cmd "login". With a username it checks the password through UserControl;
 * without one it takes the user of the auto-login cookie. A found user goes into the session
 * through login and gets success with id and username; otherwise the answer is the localised login
 * error. login ends the session's earlier login and the single-login session before storing the
 * authentication, the name and the two role lists, then registers the session and tells
 * UserControl.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSBridge;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.web.service.singlelogin.SingleLoginUtil;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Login with username and password (the root manager of engine.properties or a stored user);
 * without a username, the auto-login cookie is honoured.
 */
public class FSLoadLoginAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "login";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String username = WebUtils.getHTTPRequestParameter(req, "username");
        // Either branch yields null when no user matches, and that null is answered as a login
        // error below.
        UserInfo user = username == null ? UserControl.getInstance().getAutoLoginUser(req)
                : UserControl.getInstance().checkPassword(username, WebUtils.getHTTPRequestParameter(req, "password"));
        JSONObject answer = new JSONObject();
        if (user == null) {
            answer.put("error", Inter.getLocText("FS-Login_Error"));
        } else {
            login(req.getSession(true), user);
            answer.put("status", "success").put("id", user.getId()).put("username", user.getUsername());
        }
        WebUtils.printAsJSON(res, answer.toString());
    }

    /**
     * Puts the user's login into the session; an earlier login of the session, and one of the user
     * in another session, end.
     */
    public static void login(HttpSession session, UserInfo user) {
        // Clearing first drops the earlier login's attributes, so nothing of a previous user stays
        // in the session once the new ones are set.
        FSLoadLogoutAction.logout2RemoveInfo(session);
        SingleLoginUtil.getInstance().removeLoginSession(session);
        session.setAttribute(FSAuthentication.KEY, new FSAuthentication(user));
        session.setAttribute("fr_username", user.getUsername());
        // Role names are joined with commas; roles "A" and "B" give "A,B". The false argument
        // fills fr_authority and the true argument fills fr_userposition.
        session.setAttribute("fr_authority", String.join(",", FSBridge.getInstance().getRoleNamesOfUser(user.getId(), false)));
        session.setAttribute("fr_userposition", String.join(",", FSBridge.getInstance().getRoleNamesOfUser(user.getId(), true)));
        SingleLoginUtil.getInstance().registerLoginSession(user.getId(), session);
        UserControl.getInstance().login(user);
    }
}
