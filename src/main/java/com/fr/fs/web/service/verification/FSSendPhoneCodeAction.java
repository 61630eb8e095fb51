/*
 * Answers cmd send_phone_code by sending a new verification code by SMS to the mobile parameter,
 * or to the user's own mobile when the parameter is missing.
 */
package com.fr.fs.web.service.verification;

import com.fr.base.OutboxSMSManager;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.web.service.AbstractFSMainAction;
import org.apache.commons.lang3.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class FSSendPhoneCodeAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "send_phone_code";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        OutboxSMSManager sms = OutboxSMSManager.getInstance();
        // defaultString falls back only on null, so an empty mobile parameter is kept as the
        // number; to is null only when both are null.
        String to = StringUtils.defaultString(param(req, "mobile"), user.getMobile());
        if (sms == null || to == null) {
            return error("no SMS outbox or number");
        }
        // newCode is called with the key mobile and this number, the pair user_change_phone later
        // checks.
        sms.send(to, "Your verification code: " + newCode(req, "mobile", to));
        return ok();
    }
}
