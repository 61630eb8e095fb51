package com.fr.web.core.process;

import com.fr.base.platform.PlatformProvider;
import com.fr.fs.FSBridge;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.report.utils.ReportDelimiter;
import com.fr.stable.bridge.StableFactory;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Users and ids of the report process, answered by the platform provider and UserControl.
 */
public class ProcessUtils {

    // A tagged id is the task id, "00000" and a user id, which never starts with 0.
    private static final Pattern TAGGED_ID = Pattern.compile("(\\d+)00000[1-9]\\d*");

    public static PlatformProvider getPlatformProvider() {
        return (PlatformProvider) StableFactory.getMarkedObject("PlatformProvider");
    }

    // The logged-in user, the root manager when its name and password come with the request, else -1.
    public static long getCurrentUserId(HttpServletRequest req) {
        Object auth = req.getSession(true).getAttribute("fr_fs_auth_key");
        if (auth instanceof FSAuthentication) {
            return ((FSAuthentication) auth).getUserInfo().getId();
        }
        Authentication ex = AuthenticationFactory.exAuth4CommonAccess(req);
        return ex != null && ex.isRoot() ? UserControl.getInstance().getSuperManagerID() : -1;
    }

    public static String getUserNameById(long userId) {
        try {
            UserInfo user = UserControl.getInstance().getUser(userId);
            return user == null ? null : user.getUsername();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserNameById(String id) {
        return getUserNameById(getUserIdFromStr(id));
    }

    // A number, else -1.
    public static long getIdFromStr(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // A user id as text, or a user name (the root manager's included); -1 when neither.
    public static long getUserIdFromStr(String s) {
        long id = getIdFromStr(s);
        return id != -1 || s == null ? id : getPlatformProvider().getUserIdByName(s);
    }

    // The department of the user's first company role, "" when it has none.
    public static String getUserDepartmentName(long userId) {
        long[] roleIds = getPlatformProvider().getCompanyRolesByUserIdWithAllDepartment(userId);
        if (roleIds.length == 0) {
            return "";
        }
        String role = ReportDelimiter.getUserAndRoleString(FSBridge.COMPANY_ROLE, roleIds[0]);
        JSONArray roles = getPlatformProvider().getAllRoles();
        for (int i = 0; i < roles.length(); i++) {
            JSONObject item = roles.getJSONObject(i);
            if (role.equals(item.optString("value"))) {
                return item.optString("departmentname");
            }
        }
        return "";
    }

    // Undoes the "00000" + user id tag of a first-node task impl, e.g. 70000042 gives 7; -1 when untagged.
    public static long getTreatedTaskId(long taskImplTaskId) {
        Matcher m = TAGGED_ID.matcher(String.valueOf(taskImplTaskId));
        return m.matches() ? Long.parseLong(m.group(1)) : -1;
    }

    public static long[] unique(long[] ids) {
        Set<Long> set = new LinkedHashSet<Long>();
        for (long id : ids) {
            set.add(id);
        }
        long[] result = new long[set.size()];
        int i = 0;
        for (Long id : set) {
            result[i++] = id;
        }
        return result;
    }
}
