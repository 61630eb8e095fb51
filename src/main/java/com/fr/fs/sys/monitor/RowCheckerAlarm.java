package com.fr.fs.sys.monitor;

/**
 * The "MemoryAlarmProcessor" used without the full memory alarm; nothing in this project asks it to check rows.
 */
public class RowCheckerAlarm {
}
