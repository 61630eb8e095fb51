/*
 * Serves op fs_load with no session id and no login check, dispatching cmd "login" to
 * FSLoadLoginAction and the logout cmd to FSLoadLogoutAction. It needs no earlier login, which is
 * why the default login face, op=fs_load&cmd=login, can lead here.
 */
package com.fr.fs.web.service;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Login and logout (op fs_load); reachable without a login.
 */
public class FSLoadService implements Service {
    public final static String OP = "fs_load";

    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new FSLoadLoginAction(),
            new FSLoadLogoutAction()
    };

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }
}
