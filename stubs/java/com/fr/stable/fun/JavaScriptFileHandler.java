// Stand-in for the engine: a plugin point that adds JavaScript files to the platform's pages.
package com.fr.stable.fun;

public interface JavaScriptFileHandler {

    String[] pathsForFiles();
}
