/*
 * Answers cmd send_system_message by saving a system message from the current user to the user
 * named by the username parameter.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;

import javax.servlet.http.HttpServletRequest;

public class SendSystemMessageAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "send_system_message";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        // An unknown receiver name answers an error before anything is saved.
        UserInfo receiver = UserControl.getInstance().getByUserName(param(req, "username"));
        if (receiver == null) {
            return error("unknown user");
        }
        // Sender id and name come from the session user and content and title from the request,
        // while the empty string and 1L are passed as fixed values.
        SystemMessageDeal.getInstance().save(new SystemMessage(user.getId(), user.getUsername(), param(req, "content"), "",
                param(req, "title"), 1L, receiver.getId()));
        return ok();
    }
}
