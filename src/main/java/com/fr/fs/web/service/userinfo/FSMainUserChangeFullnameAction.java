/*
 * Answers cmd user_change_fullname by setting the user's real name from the realname parameter and
 * saving through store.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserChangeFullnameAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_change_fullname";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        String realname = param(req, "realname");
        // Only a missing parameter is refused; an empty string is accepted and stored as the new
        // name.
        if (realname == null) {
            return error("realname missing");
        }
        user.setRealname(realname);
        return store(user);
    }
}
