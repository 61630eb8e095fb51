package com.fr.fs.web.service;

/**
 * op map: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class MapEditorOpenEntryService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "map";
    }
}
