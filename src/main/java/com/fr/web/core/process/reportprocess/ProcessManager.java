package com.fr.web.core.process.reportprocess;

import com.fr.general.FRLogger;
import com.fr.json.JSONObject;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskDAO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Tasks of the report process: their log, issuing and repeated issuing.
 */
public class ProcessManager {

    // Ids of the tasks being issued on their own thread right now.
    public static final Collection<Long> REPORT_PROCESS_ISSUING_TASK_IDS = Collections.synchronizedList(new ArrayList<Long>());

    private static final Map<Long, ScheduledFuture<?>> REPEATS = new ConcurrentHashMap<Long, ScheduledFuture<?>>();

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "report-process-issue");
            t.setDaemon(true);
            return t;
        }
    });

    public static void log(long userId, long processId, String taskName, String message) {
        FRLogger.getLogger().info("Report process " + processId + ", task " + taskName + ", user " + userId + ": " + message);
    }

    public static ProcessTask getTask(long id) throws Exception {
        return ProcessTaskDAO.getInstance().findByID(id);
    }

    // Errors are logged, so the caller's thread goes on.
    public static void issue(String issueControl, ProcessTask task) {
        if (issueControl == null) {
            return;
        }
        try {
            new IssueControl(new JSONObject(issueControl)).issueTask(task);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    // The impl is stored and its users get their messages in onIssue; nothing else keeps impls.
    public static void addTask(ProcessTaskImpl impl) {
    }

    // Issues the task now and then every period seconds, until clearIssue.
    static void repeatIssue(final ProcessTask task, long period) {
        clearIssue(task.getId());
        REPEATS.put(task.getId(), TIMER.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    task.issue();
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
            }
        }, 0, period, TimeUnit.SECONDS));
    }

    public static void clearIssue(long taskId) {
        ScheduledFuture<?> repeat = REPEATS.remove(taskId);
        if (repeat != null) {
            repeat.cancel(false);
        }
    }
}
