package com.fr.web.core.process.reportprocess.operator;

import com.fr.fs.FSBridge;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.report.utils.ReportDelimiter;
import com.fr.web.core.process.ProcessUtils;

/**
 * Makes operators from node strings and answers what an operator id (a user or a role string) stands for.
 */
public class ProcessOperatorManager {

    public static ProcessOperator createOperator(String nodeStr) {
        return new ProcessOperatorImpl(nodeStr);
    }

    public static ProcessOperator createOperator(String nodeStr, String dep) {
        return new ProcessOperatorImpl(nodeStr, dep);
    }

    // The role's text, or the id itself when no role has it.
    public static String getRoleName(String roleId) {
        JSONObject role = findRole(roleId);
        return role == null ? roleId : role.optString("text");
    }

    // The role's or user's entry of the platform provider; {"value": id} when there is none.
    public static JSONObject getOperatorJSON(String id) {
        JSONObject found = findRole(id);
        if (found == null) {
            JSONArray users = ProcessUtils.getPlatformProvider().getAllUsers(false);
            for (int i = 0; i < users.length() && found == null; i++) {
                JSONObject user = users.getJSONObject(i);
                if (id.equals(user.optString("value")) || id.equals(user.optString("username"))) {
                    found = user;
                }
            }
        }
        return found == null ? new JSONObject().put("value", id) : found;
    }

    public static long[] getAllUserId(String id) {
        JSONObject role = findRole(id);
        return role != null ? usersOf(role) : new long[]{ProcessUtils.getUserIdFromStr(id)};
    }

    // The users holding the role, given by its role string or its text.
    public static long[] getRoleUserId(String roleId) {
        JSONObject role = findRole(roleId);
        return role == null ? new long[0] : usersOf(role);
    }

    private static long[] usersOf(JSONObject role) {
        String[] typeAndId = role.optString("value").split(ReportDelimiter.ROLE_DELIMITER);
        return FSBridge.getInstance().getUserIdsOfRole(FSBridge.COMPANY_ROLE.equals(typeAndId[0]),
                Long.parseLong(typeAndId[1]));
    }

    private static JSONObject findRole(String id) {
        JSONArray roles = ProcessUtils.getPlatformProvider().getAllRoles();
        for (int i = 0; i < roles.length(); i++) {
            JSONObject role = roles.getJSONObject(i);
            if (role.optString("value").equals(id) || role.optString("text").equals(id)) {
                return role;
            }
        }
        return null;
    }
}
