// Stand-in for the engine: the cache folder, WEB-INF/cache.
package com.fr.file;

import com.fr.base.FRContext;
import com.fr.stable.StableUtils;

import java.io.File;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getProviderInstance() {
        return INSTANCE;
    }

    public File getCacheDirectory() {
        File dir = new File(FRContext.getCurrentEnv().getPath(), "cache");
        StableUtils.mkdirs(dir);
        return dir;
    }
}
