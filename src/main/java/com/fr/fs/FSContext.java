package com.fr.fs;

import com.fr.fs.control.UserControl;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.general.FRLogger;

/**
 * The platform's state as the services see it.
 */
public class FSContext {

	private static volatile boolean dataReady = false;

	public static boolean isUseFS() {
		return FSConfig.getProviderInstance().isUseFS();
	}

	/**
	 * Makes sure the platform's tables (users, roles, memberships, messages) exist; once per run.
	 */
	public static synchronized void initData() {
		if (dataReady) {
			return;
		}
		try {
			UserControl.getInstance().getAllUsers();
			SystemMessageDeal.getInstance().getMessages(UserControl.getInstance().getSuperManagerID());
			FSBridge.getInstance().createTables();
			dataReady = true;
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
	}

	public static void fireAllPlateStartFinish() {
		FRLogger.getLogger().info("plates started: " + PlateController.getStartedPlates().keySet());
	}
}
