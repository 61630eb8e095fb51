/*
 * Answers cmd module_get_favorite with the user's favorite records, each resolved back to a file
 * node and given as node JSON in a JSON array.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.FavoriteEntry;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.FavoriteEntryDao;
import com.fr.json.JSONArray;

import javax.servlet.http.HttpServletRequest;

public class FSMainModuleGetFavoriteAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "module_get_favorite";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
        JSONArray list = new JSONArray();
        // A record whose entry id no longer resolves to a node is left out of the answer, but the
        // record itself stays stored; no favorites gives an empty array.
        for (FavoriteEntry po : FavoriteEntryDao.getInstance().listByFieldValue("userId", user.getId())) {
            FileNode node = entry(po.getEntryId());
            if (node != null) {
                list.put(json(node));
            }
        }
        return list;
    }
}
