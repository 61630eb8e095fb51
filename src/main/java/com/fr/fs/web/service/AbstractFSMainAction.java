package com.fr.fs.web.service;

import com.fr.base.FRContext;
import com.fr.file.filetree.FileNode;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An fs_main (or params_template) action: answers JSON for the current user. Entries are the templates and folders
 * under WEB-INF/reportlets, their id the env path ("reportlets/demo/staff.frm").
 */
public abstract class AbstractFSMainAction extends ActionNoSessionCMD {

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebUtils.printAsJSON(res, answer(req, user(req)));
    }

    protected abstract Object answer(HttpServletRequest req, UserInfo user) throws Exception;

    // The session's user (FSMainService has just read it afresh), else the root manager, whom the request's root login let in.
    protected static UserInfo user(HttpServletRequest req) {
        FSAuthentication auth = (FSAuthentication) req.getSession(true).getAttribute(FSAuthentication.KEY);
        return auth == null ? UserControl.getInstance().getSuperManager() : auth.getUserInfo();
    }

    protected static String param(HttpServletRequest req, String name) {
        return WebUtils.getHTTPRequestParameter(req, name);
    }

    protected static JSONObject ok() {
        return new JSONObject().put("status", "success");
    }

    protected static JSONObject error(String reason) {
        return new JSONObject().put("error", reason);
    }

    // Stores a changed user; the root manager's values live in engine.properties, so they are refused.
    protected static JSONObject store(UserInfo user) throws Exception {
        if (user.getId() == UserControl.getInstance().getSuperManagerID()) {
            return error("the root manager is set in engine.properties");
        }
        UserControl.getInstance().updateUser(user);
        return ok();
    }

    // A new code for the address, kept in the session for the kind ("email", "mobile").
    protected static String newCode(HttpServletRequest req, String kind, String to) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        req.getSession(true).setAttribute("fs_code_" + kind, code + " " + to);
        return code;
    }

    // Whether the request's code is the session's for this address; a match uses it up.
    protected static boolean checkCode(HttpServletRequest req, String kind, String to) {
        boolean match = (param(req, "code") + " " + to).equals(req.getSession(true).getAttribute("fs_code_" + kind));
        if (match) {
            req.getSession(true).removeAttribute("fs_code_" + kind);
        }
        return match;
    }

    // The entry of this id ("reportlets" is the root folder), null when the id is missing or names no entry.
    protected static FileNode entry(String id) {
        if ("reportlets".equals(id)) {
            return new FileNode(id, true);
        }
        if (id != null && id.startsWith("reportlets/") && !id.contains("..")) {
            for (FileNode node : FRContext.getCurrentEnv().listFile(id.substring(0, id.lastIndexOf('/')))) {
                if (node.getEnvPath().equals(id)) {
                    return node;
                }
            }
        }
        return null;
    }

    // The entry of the request's "id".
    protected static FileNode entry(HttpServletRequest req) {
        return entry(param(req, "id"));
    }

    protected static JSONObject json(FileNode node) {
        return new JSONObject().put("id", node.getEnvPath()).put("text", node.getName()).put("isParent", node.isDirectory());
    }

    protected static JSONArray entries(String folder) {
        JSONArray list = new JSONArray();
        for (FileNode node : FRContext.getCurrentEnv().listFile(folder)) {
            list.put(json(node));
        }
        return list;
    }
}
