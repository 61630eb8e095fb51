// Stand-in for the engine: the engine's module; it serves nothing and only adds its locale bundle.
package com.fr.report.module;

import com.fr.stable.fun.Service;

public class EngineModule {
    public Service[] service4Register() {
        return new Service[0];
    }

    // The stand-in engine has nothing further to start.
    public void startFinish() {
    }

    public String[] getLocaleFile() {
        return new String[]{"com/fr/engine/locale/engine"};
    }

    // The stand-in engine holds nothing to release.
    public void stop() {
    }
}
