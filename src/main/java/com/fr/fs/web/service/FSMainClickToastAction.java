/*
 * Marks one message read for cmd click_toast. The request's "id" names the message, and markRead
 * refuses a message of another user, which gets the same "unknown message" error as an id that
 * matches nothing.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;

public class FSMainClickToastAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "click_toast";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        return SystemMessageDeal.getInstance().markRead(WebUtils.getHTTPRequestIntParameter(req, "id"), user.getId())
                ? ok() : error("unknown message");
    }
}
