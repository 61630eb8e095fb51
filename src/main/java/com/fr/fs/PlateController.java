package com.fr.fs;

import com.fr.general.FRLogger;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts the plates (platform parts) by class name and keeps those that started.
 */
public class PlateController {

	private static final Map<String, Object> STARTED = Collections.synchronizedMap(new LinkedHashMap<String, Object>());

	public static void startPlate(String mark, String plateClassName) {
		try {
			Object plate = Class.forName(plateClassName).newInstance();
			STARTED.put(mark, plate);
			FRLogger.getLogger().info("plate " + mark + " started: " + plateClassName);
		} catch (ClassNotFoundException e) {
			FRLogger.getLogger().info("plate " + mark + " skipped: " + plateClassName + " is not on the class path");
		} catch (Exception e) {
			FRLogger.getLogger().error("plate " + mark + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * @return mark to plate object, in start order
	 */
	public static Map<String, Object> getStartedPlates() {
		synchronized (STARTED) {
			return new LinkedHashMap<String, Object>(STARTED);
		}
	}

	public static void refreshFSDao() {
		// The platform's DAOs create their tables on first use, so nothing is cached that a plate could make stale.
	}
}
