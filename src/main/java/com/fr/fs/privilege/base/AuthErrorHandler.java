package com.fr.fs.privilege.base;

import com.fr.fs.web.service.FSLoadLogoutAction;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.privilege.PrivilegeHandler;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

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
     * @return the login URL as logout answers it: "${servletURL}?" and the login plugin's login face
     */
    private static String loginURL(final HttpServletRequest req) throws Exception {
        final StringWriter url = new StringWriter();
        new FSLoadLogoutAction() {
            {
                writeSignOutInfo(req, new PrintWriter(url));
            }
        };
        return url.toString();
    }
}
