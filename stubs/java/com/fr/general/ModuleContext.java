// Stand-in for the engine: starts modules by class name, once each, and stops them all.
package com.fr.general;

import com.fr.report.module.EngineModule;
import com.fr.stable.fun.Service;
import com.fr.web.core.ReportDispatcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModuleContext {
    private static final Map<String, EngineModule> STARTED = new LinkedHashMap<String, EngineModule>();

    public static synchronized void startModule(String className) {
        if (STARTED.containsKey(className)) {
            return;
        }
        EngineModule module;
        try {
            module = (EngineModule) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create module " + className, e);
        }
        STARTED.put(className, module);
        for (Service service : module.service4Register()) {
            ReportDispatcher.registerService(service);
        }
        for (String file : module.getLocaleFile()) {
            Inter.addLocaleFile(file);
        }
        module.startFinish();
        FRLogger.getLogger().info("Module " + className + " started.");
    }

    public static synchronized void stopAll() {
        List<EngineModule> modules = new ArrayList<EngineModule>(STARTED.values());
        STARTED.clear();
        for (int i = modules.size() - 1; i >= 0; i--) {
            modules.get(i).stop();
        }
    }
}
