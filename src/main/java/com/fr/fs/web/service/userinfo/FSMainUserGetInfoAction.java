package com.fr.fs.web.service.userinfo;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainUserGetInfoAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "user_get_info";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // behaviour comes with the fs_main issue
    }
}
