package com.fr.fs.web.service;

/**
 * op platform_touch: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class PlatFormTouchService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "platform_touch";
    }
}
