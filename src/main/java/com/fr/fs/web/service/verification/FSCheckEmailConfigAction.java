/*
 * Answers cmd check_email_config with configured true when the config manager has an email manager
 * and false otherwise.
 */
package com.fr.fs.web.service.verification;

import com.fr.base.ConfigManager;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSCheckEmailConfigAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "check_email_config";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        // The same null test makes send_email_code refuse, so configured false means a code
        // request by mail will fail.
        return new JSONObject().put("configured", ConfigManager.getProviderInstance().getEmailManager() != null);
    }
}
