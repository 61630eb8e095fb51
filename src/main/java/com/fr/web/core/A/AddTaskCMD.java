/*
 * Handles the "add_task" command: it reads the task fields from request parameters, builds a
 * ProcessTask stamped with the current time and saves it through ProcessTaskDAO. When the save
 * returns a nonzero id, it logs the addition and, if a parent is given, hands the new id to the
 * parent task. It then keeps the request and response in static fields and starts issuing on a
 * background thread. The reply is a JSON object: empty on success, or holding "error" when the
 * save yields 0.
 */
package com.fr.web.core.A;

import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.process.ProcessUtils;
import com.fr.web.core.process.reportprocess.ProcessManager;
import com.fr.web.core.process.reportprocess.ProcessTask;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskDAO;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddTaskCMD extends ActionNoSessionCMD {

    // Request and response of the last successfully added task
    public static HttpServletRequest lastRequest = null;

    /**
     * Overwritten on every successful add, so both fields refer only to the latest such request
     * and are shared by all threads.
     */
    public static HttpServletResponse lastResponse = null;

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        long createrId = ProcessUtils.getCurrentUserId(req);
        String createrName = ProcessUtils.getUserNameById(createrId);

        PrintWriter jsonOut = WebUtils.createPrintWriter(res);
        JSONObject jo = new JSONObject();

        String name = WebUtils.getHTTPRequestParameter(req, "name");
        long processId = WebUtils.getHTTPRequestIntParameter(req, "processId");
        long parentId = ProcessUtils.getIdFromStr(WebUtils.getHTTPRequestParameter(req, "parentId"));
        String remindControl = WebUtils.getHTTPRequestParameter(req, "remindControl");
        int deadLineDate = WebUtils.getHTTPRequestIntParameter(req, "deadLineDate");
        String deadLineType = WebUtils.getHTTPRequestParameter(req, "deadLineType");
        String issueControl = WebUtils.getHTTPRequestParameter(req, "issueControl");
        boolean leapfrogBack = WebUtils.getHTTPRequestBoolParameter(req, "leapfrogBack");

        ProcessTask pt = new ProcessTask(name, createrId, createrName, processId, parentId, issueControl,
                deadLineDate, deadLineType, remindControl, leapfrogBack);
        pt.setCreateTime(new Date());
        long id = ProcessTaskDAO.getInstance().save(pt);
        // A returned id of 0 is treated as a failed save, so nothing is logged, distributed or
        // issued.
        if (id == 0L) {
            jo.put("error", "Failed");
        } else {
            ProcessManager.log(createrId, processId, name, Inter.getLocText("FR-Engine_RP_Add_Task"));
            // A negative parentId means no parent. Zero or more passes the creator id and the new
            // task id to the parent's taskDistribute.
            if (parentId >= 0) {
                ProcessTask parentTask = ProcessManager.getTask(parentId);
                parentTask.taskDistribute(createrId, id);
            }
            lastRequest = req;
            lastResponse = res;
            // Returns at once, so issuing may still be running after the response below is written
            // and closed.
            startIssuing(issueControl, pt);
        }
        // Written on both branches, so an empty object is the success reply.
        jo.write(jsonOut);
        jsonOut.flush();
        jsonOut.close();
    }

    // Issues the task on a separate thread, marking it as issuing until done
    private void startIssuing(final String issueControl, final ProcessTask task) {
        // The id is added before the thread starts, so a check of the set made right after this
        // call already sees the task as issuing.
        ProcessManager.REPORT_PROCESS_ISSUING_TASK_IDS.add(task.getId());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProcessManager.issue(issueControl, task);

                // Runs after ProcessManager.issue returns on the worker thread, ending the issuing
                // mark for this task.
                ProcessManager.REPORT_PROCESS_ISSUING_TASK_IDS.remove(task.getId());
            }
        }).start();
    }

    @Override
    public String getCMD() {
        // Command name this handler answers to.
        return "add_task";
    }
}
