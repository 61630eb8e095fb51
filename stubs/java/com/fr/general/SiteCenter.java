// Stand-in for the engine: the URLs of the maker's web site, from the site.<kind> settings.
package com.fr.general;

import com.fr.base.ConfigManager;

public class SiteCenter {

    private static final SiteCenter INSTANCE = new SiteCenter();

    public static SiteCenter getInstance() {
        return INSTANCE;
    }

    // null when the setting is absent.
    public String acquireUrlByKind(String kind) {
        return ConfigManager.getProviderInstance().getProperty("site." + kind);
    }
}
