// Stand-in for the engine: the engine's plugin registry; no plugin is installed in this stand-in.
package com.fr.plugin;

import com.fr.stable.fun.FunctionProcessor;

import java.util.Collections;
import java.util.Set;

public class ExtraClassManager {

    private static final ExtraClassManager INSTANCE = new ExtraClassManager();

    public static ExtraClassManager getInstance() {
        return INSTANCE;
    }

    // No plugin registers a single object here: always null.
    public Object getSingle(String tag) {
        return null;
    }

    // No plugin registers here: always empty.
    public <T> Set<T> getArray(String tag) {
        return Collections.emptySet();
    }

    // No plugin records functions here: always null.
    public FunctionProcessor getFunctionProcessor() {
        return null;
    }
}
