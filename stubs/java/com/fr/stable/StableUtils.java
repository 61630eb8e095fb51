// Stand-in for the engine: JVM and file path helpers.
package com.fr.stable;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;

public class StableUtils {

    // The maximum of the JVM's "Perm Gen" pool in MB, else Metaspace's; unlimited or unknown gives Long.MAX_VALUE.
    public static long getMaxPermGen() {
        long max = -1;
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            if (pool.getName().contains("Perm Gen")) {
                max = pool.getUsage().getMax();
                break;
            }
            if ("Metaspace".equals(pool.getName())) {
                max = pool.getUsage().getMax();
            }
        }
        return max < 0 ? Long.MAX_VALUE : max / 1024 / 1024;
    }

    public static String pathJoin(String... parts) {
        String path = "";
        for (String part : parts) {
            if (part != null && part.length() > 0) {
                path = path.length() == 0 ? part : new File(path, part).getPath();
            }
        }
        return path;
    }

    public static boolean mkdirs(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }
}
