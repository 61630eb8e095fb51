package com.fr.fs.fun;

import javax.servlet.http.HttpServletRequest;

/**
 * Plugin point for the login page.
 */
public interface LoginUIProcessor {

    /**
     * @return the query string (after "servletURL?") of the login page
     */
    String loginFace(HttpServletRequest req);
}
