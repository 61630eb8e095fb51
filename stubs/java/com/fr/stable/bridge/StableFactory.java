// Stand-in for the engine: the registry of marked objects, classes and web resource files.
package com.fr.stable.bridge;

import com.fr.general.FRLogger;
import com.fr.report.module.EngineModule;
import com.fr.stable.bridge.container.ResourceRegister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StableFactory {

    private static final Map<String, Object> OBJECTS = new ConcurrentHashMap<String, Object>();
    private static final Map<String, Class<?>> CLASSES = new ConcurrentHashMap<String, Class<?>>();
    private static final Map<String, List<ResourceRegister>> RESOURCES = new ConcurrentHashMap<String, List<ResourceRegister>>();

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

    public static void registerJavaScriptFiles(EngineModule module, ResourceRegister r) {
        addResource(r);
    }

    public static void registerStyleFiles(EngineModule module, ResourceRegister r) {
        addResource(r);
    }

    private static synchronized void addResource(ResourceRegister r) {
        List<ResourceRegister> list = RESOURCES.get(r.getName());
        if (list == null) {
            list = new CopyOnWriteArrayList<ResourceRegister>();
            RESOURCES.put(r.getName(), list);
        }
        list.add(r);
    }

    // The files of every register of that name, asked for now, in registration order without repeats.
    public static String[] getResourceFiles(String name) {
        Set<String> files = new LinkedHashSet<String>();
        List<ResourceRegister> list = RESOURCES.get(name);
        for (ResourceRegister r : list == null ? new ArrayList<ResourceRegister>() : list) {
            files.addAll(Arrays.asList(r.filePaths()));
        }
        return files.toArray(new String[files.size()]);
    }
}
