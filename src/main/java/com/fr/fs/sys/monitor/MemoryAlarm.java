package com.fr.fs.sys.monitor;

/**
 * The full memory alarm, registered as "MemoryAlarmProcessor" when fsconfig switches it on and the
 * licence grants it; the licence stand-in never does, so its checks are never asked for.
 */
public class MemoryAlarm {

    private static final MemoryAlarm INSTANCE = new MemoryAlarm();

    public static MemoryAlarm getInstance() {
        return INSTANCE;
    }
}
