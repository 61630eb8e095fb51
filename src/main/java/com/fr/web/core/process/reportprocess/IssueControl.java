package com.fr.web.core.process.reportprocess;

import com.fr.json.JSONObject;

/**
 * How a task is issued: {"onlyOnce": true} once, now; {"onlyOnce": false, "period": seconds} now and then
 * every period (a day when none is given) until ProcessManager.clearIssue.
 */
public class IssueControl {

    private static final long DAY = 24 * 60 * 60;

    private boolean onlyOnce;

    private long period;

    public IssueControl(JSONObject json) {
        onlyOnce = json.optBoolean("onlyOnce", true);
        period = json.optLong("period", DAY);
    }

    public void issueTask(ProcessTask task) throws Exception {
        if (onlyOnce) {
            task.issue();
            task.makeIssueOver();
        } else {
            ProcessManager.repeatIssue(task, period);
        }
    }
}
