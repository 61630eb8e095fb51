/*
 * For cmd cache_reset, clears the CachedFSBridge cache and answers {"status":"success"}; the
 * current user is passed in but never read.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.base.entity.process.cache.CachedFSBridge;

import javax.servlet.http.HttpServletRequest;

public class FSMainCacheResetAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "cache_reset";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        CachedFSBridge.getInstance().clear();
        return ok();
    }
}
