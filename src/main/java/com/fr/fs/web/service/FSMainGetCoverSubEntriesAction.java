/*
 * Lists the direct children of the folder named by the request's id, each as entry JSON with its
 * cover from ReportCoverDao added. An id naming a template or nothing is answered "unknown
 * folder"; the root id "reportlets" is accepted because entry returns it as a folder.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.ReportCoverDao;
import com.fr.json.JSONArray;

import javax.servlet.http.HttpServletRequest;

public class FSMainGetCoverSubEntriesAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "get_cover_sub_entries";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode folder = entry(req);
        if (folder == null || !folder.isDirectory()) {
            return error("unknown folder");
        }
        JSONArray list = new JSONArray();
        for (FileNode node : FRContext.getCurrentEnv().listFile(folder.getEnvPath())) {
            list.put(json(node).put("cover", ReportCoverDao.getInstance().getCover(node.getEnvPath())));
        }
        return list;
    }
}
