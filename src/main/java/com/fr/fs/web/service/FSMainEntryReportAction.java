/*
 * For cmd entry_report, turns the template named by the request's id into a URL that opens it; a
 * folder, or an id naming nothing, is answered "unknown report".
 */
package com.fr.fs.web.service;

import com.fr.base.TemplateUtils;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.json.JSONObject;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;

public class FSMainEntryReportAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "entry_report";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode node = entry(req);
        if (node == null || node.isDirectory()) {
            return error("unknown report");
        }
        // Drops the "reportlets/" prefix and URL-encodes the rest, so "reportlets/demo/staff.frm"
        // becomes "demo%2Fstaff.frm" in the reportlet parameter.
        String path = URLEncoder.encode(node.getEnvPath().substring("reportlets/".length()), "UTF-8");
        return new JSONObject().put("url", TemplateUtils.render("${servletURL}?reportlet=" + path));
    }
}
