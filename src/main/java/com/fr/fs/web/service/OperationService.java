package com.fr.fs.web.service;

/**
 * op operation: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class OperationService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "operation";
    }
}
