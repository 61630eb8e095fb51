/*
 * Answers cmd send_email_code by mailing a new verification code to the email parameter, or to the
 * user's own address when the parameter is missing.
 */
package com.fr.fs.web.service.verification;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManagerProvider;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import org.apache.commons.lang3.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class FSSendEmailCodeAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "send_email_code";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        EmailManagerProvider mail = ConfigManager.getProviderInstance().getEmailManager();
        // defaultString falls back only on null, so an empty email parameter is kept as the
        // address; to is null only when both are null.
        String to = StringUtils.defaultString(param(req, "email"), user.getEmail());
        if (mail == null || to == null) {
            return error("no mail outbox or address");
        }
        // newCode is called with the key email and this address before the mail goes out, the pair
        // user_change_email later checks.
        mail.send(to, null, null, null, "Verification code", "Your verification code: " + newCode(req, "email", to), null, null);
        return ok();
    }
}
