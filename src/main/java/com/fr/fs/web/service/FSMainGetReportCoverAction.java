/*
 * Answers cmd get_report_cover with the JSON of the requested entry, with its stored cover added
 * under the key cover.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.ReportCoverDao;

import javax.servlet.http.HttpServletRequest;

public class FSMainGetReportCoverAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "get_report_cover";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode node = entry(req);
        // The cover is looked up by the node's env path, the same key set_report_cover stores it
        // under; an entry that does not resolve gets an error instead.
        return node == null ? error("unknown entry") : json(node).put("cover", ReportCoverDao.getInstance().getCover(node.getEnvPath()));
    }
}
