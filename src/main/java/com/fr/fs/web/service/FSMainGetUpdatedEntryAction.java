/*
 * Answers cmd get_updated_entry with those entries the current user has visited whose file changed
 * after the recorded visit, as a JSON array of node JSON.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.EntryVisit;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.EntryVisitDao;
import com.fr.json.JSONArray;

import java.io.File;

import javax.servlet.http.HttpServletRequest;

public class FSMainGetUpdatedEntryAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "get_updated_entry";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        JSONArray list = new JSONArray();
        // Each visit record of this user is checked on its own, so a user with no visits gets an
        // empty array.
        for (EntryVisit po : EntryVisitDao.getInstance().listByFieldValue("userId", user.getId())) {
            FileNode node = entry(po.getEntryId());
            // The file's lastModified is compared directly with getVisitTime, so both must use the
            // same unit; e.g. modified at 2000 and visited at 1500 lists the node, and a visit
            // whose entry no longer resolves is skipped.
            if (node != null && new File(FRContext.getCurrentEnv().getPath(), node.getEnvPath()).lastModified() > po.getVisitTime()) {
                list.put(json(node));
            }
        }
        return list;
    }
}
