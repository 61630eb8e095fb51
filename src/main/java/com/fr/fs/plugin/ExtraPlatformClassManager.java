package com.fr.fs.plugin;

import com.fr.stable.plugin.ExtraPlatformClassManagerProvider;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The platform's plugin registry: objects plugins register under a tag. No plugin ships with this
 * project, so it stays empty unless one registers.
 */
public class ExtraPlatformClassManager implements ExtraPlatformClassManagerProvider {

    private static final ExtraPlatformClassManager INSTANCE = new ExtraPlatformClassManager();

    private final Map<String, Set<Object>> arrays = new HashMap<String, Set<Object>>();
    private final Map<String, Object> singles = new HashMap<String, Object>();

    public static ExtraPlatformClassManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addArray(String tag, Object o) {
        if (!arrays.containsKey(tag)) {
            arrays.put(tag, new LinkedHashSet<Object>());
        }
        arrays.get(tag).add(o);
    }

    public synchronized void setSingle(String tag, Object o) {
        singles.put(tag, o);
    }

    /**
     * @return a copy of what is registered under the tag, empty when nothing is
     */
    public synchronized Set<Object> getArray(String tag) {
        return arrays.containsKey(tag) ? new LinkedHashSet<Object>(arrays.get(tag)) : new LinkedHashSet<Object>();
    }

    public synchronized Object getSingle(String tag) {
        return singles.get(tag);
    }
}
