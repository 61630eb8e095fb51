// Stand-in for the engine: the key the platform's plugin registry is marked under.
package com.fr.stable.plugin;

public interface ExtraPlatformClassManagerProvider {

    String XML_TAG = "ExtraPlatformClassManager";
}
