// Stand-in for the engine: the current Env and the logger.
package com.fr.base;

import com.fr.general.FRLogger;

public class FRContext {

    private static volatile Env currentEnv;

    public static Env getCurrentEnv() {
        return currentEnv;
    }

    public static void setCurrentEnv(Env env) {
        currentEnv = env;
    }

    public static FRLogger getLogger() {
        return FRLogger.getLogger();
    }
}
