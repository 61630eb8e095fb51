/*
 * Records that the current user visited an entry, template or folder, keyed by its env path; an id
 * naming no entry is answered with an error and nothing is stored.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.EntryVisitDao;

import javax.servlet.http.HttpServletRequest;

public class FSMainEntryVisitedAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "entry_visited";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode node = entry(req);
        if (node == null) {
            return error("unknown entry");
        }
        EntryVisitDao.getInstance().visit(user.getId(), node.getEnvPath());
        return ok();
    }
}
