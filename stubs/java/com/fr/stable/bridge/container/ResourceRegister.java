// Stand-in for the engine: a named set of web resource files, read each time they are asked for.
package com.fr.stable.bridge.container;

public abstract class ResourceRegister {

    private final String name;

    public ResourceRegister(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract String[] filePaths();
}
