package com.fr.fs.privilege.base;

import com.fr.fs.fun.LoginUIProcessor;

import javax.servlet.http.HttpServletRequest;

/**
 * The login face used when no login plugin is chosen: the login action of op fs_load.
 */
public class DefaultLoginUIProcessor implements LoginUIProcessor {

    private static final DefaultLoginUIProcessor INSTANCE = new DefaultLoginUIProcessor();

    public static DefaultLoginUIProcessor getInstance() {
        return INSTANCE;
    }

    public String loginFace(HttpServletRequest req) {
        return "op=fs_load&cmd=login";
    }
}
