/*
 * Answers cmd set_report_cover by storing the cover parameter for the requested entry under its
 * env path, which get_report_cover reads back.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.ReportCoverDao;

import javax.servlet.http.HttpServletRequest;

public class FSMainSetReportCoverAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "set_report_cover";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode node = entry(req);
        if (node == null) {
            return error("unknown entry");
        }
        // Only the entry is checked; the cover parameter is passed on as it comes.
        ReportCoverDao.getInstance().setCover(node.getEnvPath(), param(req, "cover"));
        return ok();
    }
}
