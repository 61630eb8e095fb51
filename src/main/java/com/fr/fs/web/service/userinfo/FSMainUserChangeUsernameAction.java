/*
 * Answers cmd user_change_username by renaming the user when the username parameter is given and
 * no user has that name yet.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.web.service.AbstractFSMainAction;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserChangeUsernameAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_change_username";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        String username = param(req, "username");
        // Asking for one's own current name fails too, since getByUserName finds this very user.
        if (username == null || UserControl.getInstance().getByUserName(username) != null) {
            return error("username missing or taken");
        }
        user.setUsername(username);
        return store(user);
    }
}
