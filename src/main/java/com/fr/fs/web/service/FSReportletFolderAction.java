/*
 * Answers cmd reportlet_folder with every folder below reportlets, at any depth, as one flat JSON
 * array of node JSON.
 */
package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.json.JSONArray;

import javax.servlet.http.HttpServletRequest;

public class FSReportletFolderAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "reportlet_folder";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        return folders("reportlets", new JSONArray());
    }

    /**
     * Depth first, with one list shared through the recursion: each folder comes before its own
     * subfolders, e.g. folders a, a/b and c come out as a, a/b, c, and files are skipped.
     */
    private static JSONArray folders(String path, JSONArray list) {
        for (FileNode node : FRContext.getCurrentEnv().listFile(path)) {
            if (node.isDirectory()) {
                list.put(json(node));
                folders(node.getEnvPath(), list);
            }
        }
        return list;
    }
}
