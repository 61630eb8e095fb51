/*
 * Answers a logged-in user who lacks a role a request needs with status 403 and the JSON of
 * AuthErrorHandler.answer: the localised "FS-Role_Error" text and the login URL. One shared
 * instance serves every request.
 */
package com.fr.fs.privilege.base;

import com.fr.privilege.PrivilegeHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a logged-in user who lacks the role a request needs, status 403.
 */
public class RoleErrorHandler implements PrivilegeHandler {

    private static final RoleErrorHandler INSTANCE = new RoleErrorHandler();

    public static RoleErrorHandler getInstance() {
        return INSTANCE;
    }

    public void handle(HttpServletRequest req, HttpServletResponse res) throws Exception {
        AuthErrorHandler.answer(req, res, HttpServletResponse.SC_FORBIDDEN, "FS-Role_Error");
    }
}
