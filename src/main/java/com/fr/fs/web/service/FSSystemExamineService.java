package com.fr.fs.web.service;

/**
 * op fs_system_examine: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class FSSystemExamineService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "fs_system_examine";
    }
}
