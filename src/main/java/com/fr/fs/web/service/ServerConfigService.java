package com.fr.fs.web.service;

/**
 * op server_config: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class ServerConfigService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "server_config";
    }
}
