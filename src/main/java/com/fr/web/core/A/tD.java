package com.fr.web.core.A;

import com.fr.fs.web.service.AbstractFSAuthService;

/**
 * op td: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class tD extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "td";
    }
}
