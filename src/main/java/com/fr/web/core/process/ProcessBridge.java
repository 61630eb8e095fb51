package com.fr.web.core.process;

import com.fr.general.FRLogger;
import com.fr.web.core.process.reportprocess.ProcessTask;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskDAO;
import com.fr.write.ProcessProvider;

/**
 * Run once after the server starts: every stored task resumes its issuing.
 */
public class ProcessBridge implements ProcessProvider {

    public void run() {
        try {
            for (ProcessTask task : ProcessTaskDAO.getInstance().findAll()) {
                task.onResume();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }
}
