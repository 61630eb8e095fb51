// Stand-in for the engine: localized texts from the modules' bundles and the engine's own.
package com.fr.general;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class Inter {

    private static final List<String> NAMES = new CopyOnWriteArrayList<String>();
    private static final List<Properties> BUNDLES = new CopyOnWriteArrayList<Properties>();

    // Loads baseName + ".properties" (UTF-8) from the class path, once per name.
    public static synchronized void addLocaleFile(String baseName) {
        if (NAMES.contains(baseName)) {
            return;
        }
        NAMES.add(baseName);
        InputStream in = Inter.class.getClassLoader().getResourceAsStream(baseName + ".properties");
        if (in == null) {
            FRLogger.getLogger().error("Locale file not found: " + baseName);
            return;
        }
        try {
            Properties bundle = new Properties();
            bundle.load(new InputStreamReader(in, "UTF-8"));
            in.close();
            BUNDLES.add(bundle);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    // An unknown key answers itself.
    public static String getLocText(String key) {
        for (Properties bundle : BUNDLES) {
            String text = bundle.getProperty(key);
            if (text != null) {
                return text;
            }
        }
        return key;
    }

    public static String getLocText(String key, String[] args) {
        String text = getLocText(key);
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
