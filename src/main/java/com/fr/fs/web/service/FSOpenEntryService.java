package com.fr.fs.web.service;

/**
 * op fs_open_entry: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class FSOpenEntryService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "fs_open_entry";
    }
}
