/*
 * Answers cmd get_module_item with the entries of the folder that the request names, through the
 * inherited entry and entries helpers.
 */
package com.fr.fs.web.service;

import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;

import javax.servlet.http.HttpServletRequest;

public class FSMainGetModuleItemAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "get_module_item";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        FileNode node = entry(req);
        // A null node and a plain file both get the same unknown folder error, so only a
        // directory's env path reaches entries.
        return node == null || !node.isDirectory() ? error("unknown folder") : entries(node.getEnvPath());
    }
}
