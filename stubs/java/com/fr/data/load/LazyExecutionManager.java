// Stand-in for the engine: queues jobs and runs them on a background thread once the servlet has started.
package com.fr.data.load;

import com.fr.general.FRLogger;
import com.fr.write.ProcessProvider;

import java.util.ArrayList;
import java.util.List;

public class LazyExecutionManager {
    private static final List<ProcessProvider> JOBS = new ArrayList<ProcessProvider>();

    public static synchronized void addJob(ProcessProvider job) {
        JOBS.add(job);
    }

    public static synchronized void executeJobs() {
        final List<ProcessProvider> jobs = new ArrayList<ProcessProvider>(JOBS);
        JOBS.clear();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                for (ProcessProvider job : jobs) {
                    try {
                        job.run();
                    } catch (RuntimeException e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }, "LazyExecution");
        thread.setDaemon(true);
        thread.start();
    }
}
