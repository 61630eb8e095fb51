/*
 * Answers cmd user_change_pw: the password is replaced only when oldpassword matches the stored
 * one, then store saves the user.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import com.fr.general.ComparatorUtils;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserChangePWAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_change_pw";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        String password = param(req, "newpassword");
        // A missing newpassword fails first; otherwise the oldpassword text is compared as it
        // comes with getPassword, so it must be in the same form as the stored value.
        if (password == null || !ComparatorUtils.equals(user.getPassword(), param(req, "oldpassword"))) {
            return error("wrong old password or no new one");
        }
        user.setPassword(password);
        return store(user);
    }
}
