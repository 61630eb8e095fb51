package com.fr.fs.web.service;

/**
 * op product_improvement: nothing in the code says what it serves, so after the access check it dispatches no action.
 */
public class ProductImprovementService extends AbstractFSAuthService {

    @Override
    public String actionOP() {
        return "product_improvement";
    }
}
