/*
 * Answers cmd module_remove_favorite by deleting the current user's favorite whose entry id is the
 * id parameter.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.FavoriteEntry;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.FavoriteEntryDao;

import javax.servlet.http.HttpServletRequest;

public class FSMainModuleRemoveFavoriteAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "module_remove_favorite";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        // The lookup is scoped to the current user's id, so it only finds this user's records; no
        // match answers an error and deletes nothing.
        FavoriteEntry po = FavoriteEntryDao.getInstance().find(user.getId(), param(req, "id"));
        if (po == null) {
            return error("unknown entry");
        }
        // Deletion goes by the record's own id, not by the entry id it was found with.
        FavoriteEntryDao.getInstance().deleteByID(po.getId());
        return ok();
    }
}
