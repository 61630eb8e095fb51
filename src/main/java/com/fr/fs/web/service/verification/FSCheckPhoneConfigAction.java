/*
 * Answers cmd check_phone_config with configured true when OutboxSMSManager has an instance and
 * false otherwise.
 */
package com.fr.fs.web.service.verification;

import com.fr.base.OutboxSMSManager;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSCheckPhoneConfigAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "check_phone_config";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        // The same null test makes send_phone_code refuse, so configured false means a code
        // request by SMS will fail.
        return new JSONObject().put("configured", OutboxSMSManager.getInstance() != null);
    }
}
