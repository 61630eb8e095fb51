/*
 * Answers cmd module_add_favorite by storing the requested entry among the user's favorites, keyed
 * by the user id and the node's env path.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.FavoriteEntry;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.FavoriteEntryDao;

import javax.servlet.http.HttpServletRequest;

public class FSMainModuleAddFavoriteAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "module_add_favorite";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        FileNode node = entry(req);
        if (node == null) {
            return error("unknown entry");
        }
        // The find before save keeps a repeated add from writing a second record, and a repeated
        // add still answers ok.
        if (FavoriteEntryDao.getInstance().find(user.getId(), node.getEnvPath()) == null) {
            FavoriteEntryDao.getInstance().save(new FavoriteEntry(user.getId(), node.getEnvPath()));
        }
        return ok();
    }
}
