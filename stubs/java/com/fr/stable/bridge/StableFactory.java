// Stand-in for the engine: the registry of marked objects and classes.
package com.fr.stable.bridge;

import com.fr.general.FRLogger;
import com.fr.report.module.EngineModule;
import com.fr.stable.bridge.container.ResourceRegister;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StableFactory {

    private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<String, Object>();
    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<String, Class<?>>();

    public static void registerMarkedClass(String key, Class<?> c) {
        CLASSES.put(key, c);
    }

    public static void registerMarkedObject(String key, Object o) {
        OBJECTS.put(key, o);
    }

    // The object registered under key, else a new instance of the class registered under it, else null.
    public static Object getMarkedObject(String key) {
        Object o = OBJECTS.get(key);
        Class<?> c = CLASSES.get(key);
        if (o != null || c == null) {
            return o;
        }
        try {
            return c.newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error("Cannot create " + c.getName(), e);
            return null;
        }
    }

    public static Object getMarkedInstanceObjectFromClass(String key, Class<?> expected) {
        Object o = getMarkedObject(key);
        return expected.isInstance(o) ? o : null;
    }

    // The stand-in host serves no web pages, so nothing asks for the script and style files.
    public static void registerJavaScriptFiles(EngineModule module, ResourceRegister r) {
    }

    // The stand-in host serves no web pages, so nothing asks for the script and style files.
    public static void registerStyleFiles(EngineModule module, ResourceRegister r) {
    }
}
