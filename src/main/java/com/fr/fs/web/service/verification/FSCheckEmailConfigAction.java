package com.fr.fs.web.service.verification;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSCheckEmailConfigAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "check_email_config";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // behaviour comes with the fs_main issue
    }
}
