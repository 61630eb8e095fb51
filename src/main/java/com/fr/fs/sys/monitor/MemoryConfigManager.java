/*
 * Reports whether the memory alarm is on by asking the FSConfig provider on every call, so a
 * changed setting shows up on the next call.
 */
package com.fr.fs.sys.monitor;

import com.fr.fs.FSConfig;

/**
 * The memory-alarm settings, from fsconfig.properties (memoryAlarmOpen).
 */
public class MemoryConfigManager {

    private static final MemoryConfigManager INSTANCE = new MemoryConfigManager();

    public static MemoryConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isMemoryAlarmOpen() {
        return FSConfig.getProviderInstance().isMemoryAlarmOpen();
    }
}
