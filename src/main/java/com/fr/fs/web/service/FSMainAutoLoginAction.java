package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainAutoLoginAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "auto_login";
    }

    // Sets the auto-login cookie, so a later login without a username takes this user.
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        AbstractFSMainAction.user(req).addCookies(res);
        WebUtils.printAsJSON(res, AbstractFSMainAction.ok());
    }
}
