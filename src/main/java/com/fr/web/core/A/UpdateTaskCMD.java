/*
 * Handles "update_task": it loads the task named by the taskId parameter, overwrites its editable
 * fields from the request and clears its issued flag. It then saves the task, logs the edit and
 * issues it again on the request thread. The JSON reply is empty on success, or carries "error"
 * when the id is absent or no task matches.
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

public class UpdateTaskCMD extends ActionNoSessionCMD {
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        PrintWriter jsonOut = WebUtils.createPrintWriter(res);
        JSONObject jo = new JSONObject();
        long userId = ProcessUtils.getCurrentUserId(req);
        String taskIdStr = WebUtils.getHTTPRequestParameter(req, "taskId");
        // A missing taskId yields an error reply rather than an exception. A present but
        // non-numeric one makes Long.parseLong throw NumberFormatException out of actionCMD.
        if(taskIdStr != null){
            long taskId = Long.parseLong(taskIdStr);
            ProcessTask pt = ProcessTaskDAO.getInstance().findByID(taskId);
            if (pt == null) {
                jo.put("error", "no task " + taskId);
            } else {
                // The create time is reset to now on each edit, while parentId and the creator
                // stay as stored.
                pt.setCreateTime(new Date());
                pt.setName(WebUtils.getHTTPRequestParameter(req, "name"));
                pt.setProcessId(WebUtils.getHTTPRequestIntParameter(req, "processId"));
                pt.setRemindControl(WebUtils.getHTTPRequestParameter(req, "remindControl"));
                pt.setDeadLineDate(WebUtils.getHTTPRequestIntParameter(req, "deadLineDate"));
                pt.setDeadLineType(WebUtils.getHTTPRequestParameter(req, "deadLineType"));

                String issueControl = WebUtils.getHTTPRequestParameter(req, "issueControl");
                pt.setIssueControl(issueControl);
                // Marked as not yet issued before saving, since it is issued again below.
                pt.setIssueOver(false);
                pt.setLeapfrogBack(WebUtils.getHTTPRequestBoolParameter(req, "leapfrogBack"));

                ProcessTaskDAO.getInstance().update(pt);
                ProcessManager.log(userId, pt.getProcessId(), pt.getName(), Inter.getLocText("RP_Edit_Task"));

                // Unlike adding, issuing runs synchronously here, so the reply is written only
                // after issue returns, and the issuing-id set is not touched.
                ProcessManager.issue(issueControl, pt);
            }
        } else {
            jo.put("error", "no task id");
        }
        jo.write(jsonOut);
        jsonOut.flush();
        jsonOut.close();
    }

    @Override
    public String getCMD() {
        return "update_task";
    }
}
