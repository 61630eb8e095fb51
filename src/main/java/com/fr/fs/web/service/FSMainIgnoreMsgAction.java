/*
 * Answers cmd ignore_msg by calling markAllRead in SystemMessageDeal for the current user, then
 * answering ok.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.msg.SystemMessageDeal;

import javax.servlet.http.HttpServletRequest;

public class FSMainIgnoreMsgAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "ignore_msg";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        // No request parameter is read, so only the session user's id decides whose messages are
        // affected.
        SystemMessageDeal.getInstance().markAllRead(user.getId());
        return ok();
    }
}
