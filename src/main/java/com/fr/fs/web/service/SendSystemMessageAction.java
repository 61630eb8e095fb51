package com.fr.fs.web.service;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SendSystemMessageAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "send_system_message";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // behaviour comes with the fs_main issue
    }
}
