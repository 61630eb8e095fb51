package com.fr.fs.web.service;

/**
 * op platform_entry: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class PlatformEntryService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "platform_entry";
    }
}
