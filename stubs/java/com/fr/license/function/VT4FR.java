// Stand-in for the engine: licensed functions; this stand-in holds no licence, so none is granted.
package com.fr.license.function;

public enum VT4FR {
    AIOperation;

    public boolean support() {
        return false;
    }
}
