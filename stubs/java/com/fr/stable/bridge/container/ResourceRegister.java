// Stand-in for the engine: a named set of web resource files, read each time they are asked for.
package com.fr.stable.bridge.container;

public abstract class ResourceRegister {

    // The name groups files of web pages, which the stand-in host does not serve, so it is not kept.
    public ResourceRegister(String name) {
    }

    public abstract String[] filePaths();
}
