package com.fr.fs.privilege.base;

import com.fr.privilege.PrivilegeHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a request whose login has timed out, status 401, with the login URL.
 */
public class AuthTimeoutHandler implements PrivilegeHandler {

    private static final AuthTimeoutHandler INSTANCE = new AuthTimeoutHandler();

    public static AuthTimeoutHandler getInstance() {
        return INSTANCE;
    }

    public void handle(HttpServletRequest req, HttpServletResponse res) throws Exception {
        AuthErrorHandler.answer(req, res, HttpServletResponse.SC_UNAUTHORIZED, "FS-Auth_Timeout");
    }
}
