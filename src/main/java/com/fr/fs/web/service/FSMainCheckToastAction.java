/*
 * Answers {"count": n}, where n is the number of the current user's unread messages, counted by
 * SystemMessageDeal over all of them; a user with no messages gets 0.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSMainCheckToastAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "check_toast";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        return new JSONObject().put("count", SystemMessageDeal.getInstance().getUnreadCount(user.getId()));
    }
}
