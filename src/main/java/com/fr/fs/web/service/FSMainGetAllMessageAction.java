/*
 * Answers the current user's messages as a JSON array, largest id first as SystemMessageDeal
 * orders them, each shaped by createJSONObject; a user with no messages gets an empty array.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.json.JSONArray;

import javax.servlet.http.HttpServletRequest;

public class FSMainGetAllMessageAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "get_all_message";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        JSONArray list = new JSONArray();
        for (SystemMessage message : SystemMessageDeal.getInstance().getMessages(user.getId())) {
            list.put(message.createJSONObject());
        }
        return list;
    }
}
