package com.fr.fs.privilege.base;

import com.fr.base.TemplateUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.fun.LoginUIProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeHandler;
import com.fr.web.utils.WebUtils;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a request that needs a login and has none: {"error": text, "url": login URL}, status 401.
 */
public class AuthErrorHandler implements PrivilegeHandler {

    private static final AuthErrorHandler INSTANCE = new AuthErrorHandler();

    public static AuthErrorHandler getInstance() {
        return INSTANCE;
    }

    public void handle(HttpServletRequest req, HttpServletResponse res) throws Exception {
        answer(req, res, HttpServletResponse.SC_UNAUTHORIZED, "FS-Auth_Error");
    }

    static void answer(HttpServletRequest req, HttpServletResponse res, int status, String textKey) throws Exception {
        res.setStatus(status);
        WebUtils.printAsJSON(res, new JSONObject().put("error", Inter.getLocText(textKey)).put("url", loginURL(req)).toString());
    }

    /**
     * @return the login URL: "${servletURL}?" and the login face of the login plugin, else of DefaultLoginUIProcessor
     */
    public static String loginURL(HttpServletRequest req) {
        LoginUIProcessor processor = (LoginUIProcessor) ExtraPlatformClassManager.getInstance().getSingle("LoginUIProcessor");
        if (processor == null || "default".equals(FSConfig.getProviderInstance().getLoginPluginId())) {
            processor = DefaultLoginUIProcessor.getInstance();
        }
        return TemplateUtils.render("${servletURL}?" + processor.loginFace(req));
    }
}
