/*
 * Answers cmd user_get_info with the session user's id, username, real name, email and mobile as
 * one JSON object.
 */
package com.fr.fs.web.service.userinfo;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import com.fr.json.JSONObject;
import org.apache.commons.lang3.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class FSMainUserGetInfoAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "user_get_info";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        // defaultString turns a null real name, email or mobile into an empty string, so the
        // client gets "" rather than null; username is put as it is.
        return new JSONObject().put("id", user.getId()).put("username", user.getUsername())
                .put("realname", StringUtils.defaultString(user.getRealname())).put("email", StringUtils.defaultString(user.getEmail()))
                .put("mobile", StringUtils.defaultString(user.getMobile()));
    }
}
