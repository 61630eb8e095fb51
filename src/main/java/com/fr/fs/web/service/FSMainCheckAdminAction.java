/*
 * Answers {"admin": true} only when the current user's id equals the root manager's id from
 * UserControl, and false for every other user.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSMainCheckAdminAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "check_admin";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        return new JSONObject().put("admin", user.getId() == UserControl.getInstance().getSuperManagerID());
    }
}
