package com.fr.fs.web.service;

/**
 * op fs_manager: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class FSManagerService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "fs_manager";
    }
}
