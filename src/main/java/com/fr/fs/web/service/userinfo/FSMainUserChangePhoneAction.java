/*
 * Answers cmd user_change_phone: the mobile parameter replaces the user's mobile only after
 * checkCode accepts it for the key mobile, then store saves the user.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserChangePhoneAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_change_phone";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        String mobile = param(req, "mobile");
        // The check uses the key mobile and the new number, the same pair send_phone_code gives to
        // newCode.
        if (!checkCode(req, "mobile", mobile)) {
            return error("wrong code");
        }
        user.setMobile(mobile);
        return store(user);
    }
}
