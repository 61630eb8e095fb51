package com.fr.fs.sys.monitor;

/**
 * Support of the CPU monitor.
 */
public class CpuMonitorSupport {

    public static void copyLibraryFiles() {
        // No native CPU-reading library ships with this project, so there is nothing to copy into WEB-INF.
    }
}
