package com.fr.fs.privilege.base;

import com.fr.privilege.PrivilegeHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers a sign-in with an encrypted password: this platform offers none, so it points to the plain login.
 */
public class EncryptSignInHandler implements PrivilegeHandler {

    private static final EncryptSignInHandler INSTANCE = new EncryptSignInHandler();

    public static EncryptSignInHandler getInstance() {
        return INSTANCE;
    }

    public void handle(HttpServletRequest req, HttpServletResponse res) throws Exception {
        AuthErrorHandler.answer(req, res, HttpServletResponse.SC_UNAUTHORIZED, "FS-Encrypt_SignIn_Unsupported");
    }
}
