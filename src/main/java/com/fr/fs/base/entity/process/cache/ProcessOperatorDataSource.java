/*
 * Gives the performance process static entry points for users and roles; each one forwards to the
 * shared CachedFSBridge or to ProcessUtils and keeps no state of its own.
 */
package com.fr.fs.base.entity.process.cache;

import com.fr.web.core.process.ProcessUtils;

/**
 * Users and roles of the performance process: CachedFSBridge's, and ProcessUtils' lookups.
 */
public class ProcessOperatorDataSource {

    public static CachedFSBridge getCachedFSBridge() {
        return CachedFSBridge.getInstance();
    }

    /**
     * getUserName and getUserNameById call the same ProcessUtils method with the same id, so they
     * give the same result.
     */
    public static String getUserName(long userId) {
        return ProcessUtils.getUserNameById(userId);
    }

    public static String getUserNameById(long userId) {
        return ProcessUtils.getUserNameById(userId);
    }

    public static long getUserIdFromStr(String id) {
        return ProcessUtils.getUserIdFromStr(id);
    }

    public static long[] unique(long[] ids) {
        return ProcessUtils.unique(ids);
    }
}
