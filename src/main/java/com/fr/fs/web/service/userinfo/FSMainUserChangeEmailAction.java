/*
 * Answers cmd user_change_email: the email parameter replaces the user's email only after
 * checkCode accepts it for the key email, then store saves the user.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserChangeEmailAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_change_email";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        String email = param(req, "email");
        // The check uses the key email and the new address, the same pair send_email_code gives to
        // newCode.
        if (!checkCode(req, "email", email)) {
            return error("wrong code");
        }
        user.setEmail(email);
        return store(user);
    }
}
