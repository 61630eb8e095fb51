package com.fr.fs.web.service.verification;

import com.fr.web.core.ActionNoSessionCMD;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSSendPhoneCodeAction extends ActionNoSessionCMD {

    @Override
    public String getCMD() {
        return "send_phone_code";
    }

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // behaviour comes with the fs_main issue
    }
}
