package com.fr.fs;

import com.fr.base.FRContext;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The platform's settings, kept in WEB-INF/resources/fsconfig.properties.
 * The file is read again when it changed on disk or the current env moved.
 */
public class FSConfig {

	public static final String LOGIN_PLUGIN_ID = "loginPluginId";
	public static final String USE_FS = "useFS";
	public static final String UPGRADE_STEP = "upgradeProgressStep";
	public static final String MEMORY_ALARM = "memoryAlarmOpen";

	private static FSConfig instance;

	private final File file;
	private final long stamp;
	private final Properties props = new Properties();
	private UpgradeProgress upgradeProgress;

	private FSConfig(File file) {
		this.file = file;
		this.stamp = file.lastModified();
		try {
			if (file.isFile()) {
				InputStream in = new FileInputStream(file);
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		String step = props.getProperty(UPGRADE_STEP);
		if (step != null && step.trim().length() > 0) {
			upgradeProgress = new UpgradeProgress(Integer.parseInt(step.trim()));
		}
	}

	public static synchronized FSConfig getProviderInstance() {
		File file = new File(StableUtils.pathJoin(new String[]{FRContext.getCurrentEnv().getPath(), "resources", "fsconfig.properties"}));
		if (instance == null || !instance.file.equals(file) || instance.stamp != file.lastModified()) {
			instance = new FSConfig(file);
		}
		return instance;
	}

	public String getLoginPluginId() {
		return props.getProperty(LOGIN_PLUGIN_ID, "default");
	}

	public boolean isUseFS() {
		return !"false".equalsIgnoreCase(props.getProperty(USE_FS, "true").trim());
	}

	public boolean isMemoryAlarmOpen() {
		return "true".equalsIgnoreCase(props.getProperty(MEMORY_ALARM, "false").trim());
	}

	/**
	 * @return the upgrade record, null when the settings hold none
	 */
	public UpgradeProgress getUpgradeProgress() {
		return upgradeProgress;
	}

	public synchronized void writeResource() throws Exception {
		if (upgradeProgress != null) {
			props.setProperty(UPGRADE_STEP, String.valueOf(upgradeProgress.getProgressStep()));
		}
		StableUtils.mkdirs(file.getParentFile());
		OutputStream out = new FileOutputStream(file);
		try {
			props.store(out, "platform settings");
		} finally {
			out.close();
		}
	}

	public void transferDeviceInfo() {
		// No mobile devices are registered on this platform, so there is no device record to move.
	}

	public Control getControl() {
		return new Control();
	}

	public static class UpgradeProgress {
		private int progressStep;

		public UpgradeProgress(int progressStep) {
			this.progressStep = progressStep;
		}

		public int getProgressStep() {
			return progressStep;
		}

		public void setProgressStep(int progressStep) {
			this.progressStep = progressStep;
		}
	}

	public static class Control {
		public void init() {
			// The settings hold no control data beyond what FSConfig reads itself, so nothing is set up.
		}
	}
}
