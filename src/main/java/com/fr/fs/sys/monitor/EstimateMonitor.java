package com.fr.fs.sys.monitor;

/**
 * The monitor that estimates the memory a report will take.
 */
public class EstimateMonitor {

    private static final EstimateMonitor INSTANCE = new EstimateMonitor();

    public static EstimateMonitor getInstance() {
        return INSTANCE;
    }

    public void startMonitor() {
        // The stand-in engine computes reports without a memory estimate, so there is nothing to watch.
    }
}
