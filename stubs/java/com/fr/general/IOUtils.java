// Stand-in for the engine: class path resources.
package com.fr.general;

import java.io.InputStream;

public class IOUtils {

    // null when the resource is missing.
    public static InputStream getResourceAsStream(String path, Class<?> c) {
        return c.getResourceAsStream(path);
    }
}
