/*
 * Serves op "email" by passing the request and its report sessionID to WebActionsDispatcher, which
 * runs EmailDealWithAction when the cmd matches it. Unlike fs_load, this dispatch goes through the
 * report session named by sessionID.
 */
package com.fr.fs.web.service;

import com.fr.stable.fun.Service;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * E-mails an open report (cmd deal_email, on the report session named by sessionID)
 */
public class EmailService implements Service {
    public final static String OP = "email";

    private ActionCMD[] actions = new ActionCMD[]{
            new EmailDealWithAction()
    };

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        WebActionsDispatcher.dealForActionCMD(req, res, sessionID, actions);
    }
}
