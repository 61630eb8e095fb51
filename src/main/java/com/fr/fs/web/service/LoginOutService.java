package com.fr.fs.web.service;

import com.fr.stable.fun.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Logs the session out (op login_out) and answers the login URL, as cmd logout of fs_load does.
 */
public class LoginOutService implements Service {

    @Override
    public String actionOP() {
        return "login_out";
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        new FSLoadLogoutAction().actionCMD(req, res);
    }
}
