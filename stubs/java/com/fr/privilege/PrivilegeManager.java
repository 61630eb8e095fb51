// Stand-in for the engine: the root manager's name and password, from engine.properties (root.name, root.password).
package com.fr.privilege;

import com.fr.base.ConfigManager;

public class PrivilegeManager {

    private static final PrivilegeManager INSTANCE = new PrivilegeManager();

    public static PrivilegeManager getProviderInstance() {
        return INSTANCE;
    }

    public String getRootManagerName() {
        return ConfigManager.getProviderInstance().getProperty("root.name");
    }

    public String getRootManagerPassword() {
        return ConfigManager.getProviderInstance().getProperty("root.password");
    }
}
