// Stand-in for the engine: whether the program runs in the designer's built-in server (designer.server setting).
package com.fr.web;

import com.fr.base.ConfigManager;

public class J2EEContainer {
    public static boolean isJetty() {
        return Boolean.parseBoolean(ConfigManager.getProviderInstance().getProperty("designer.server"));
    }
}
