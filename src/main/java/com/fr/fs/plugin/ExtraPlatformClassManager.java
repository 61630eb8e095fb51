package com.fr.fs.plugin;

import com.fr.stable.plugin.ExtraPlatformClassManagerProvider;

import java.util.Collections;
import java.util.Set;

/**
 * The platform's plugin registry. No plugin ships with this project and nothing registers into it,
 * so it holds nothing under any tag.
 */
public class ExtraPlatformClassManager implements ExtraPlatformClassManagerProvider {

    private static final ExtraPlatformClassManager INSTANCE = new ExtraPlatformClassManager();

    public static ExtraPlatformClassManager getInstance() {
        return INSTANCE;
    }

    public Set<Object> getArray(String tag) {
        return Collections.emptySet();
    }

    public Object getSingle(String tag) {
        return null;
    }
}
