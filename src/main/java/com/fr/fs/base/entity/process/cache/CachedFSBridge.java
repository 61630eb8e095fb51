/*
 * Keeps reshaped copies of the platform provider's user and role lists until clear(); in these
 * copies the value is the user name or the role text instead of an id. Each list is filled on its
 * first call while the instance lock is held. Lookups of role ids by user go straight to the
 * provider on every call, and getDataModel builds a new data model from named table data each
 * time.
 */
package com.fr.fs.base.entity.process.cache;

import com.fr.file.DatasourceManager;
import com.fr.general.data.DataModel;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.web.core.process.ProcessUtils;

/**
 * The platform's users and roles keyed by name, kept until clear(), for the performance process.
 */
public class CachedFSBridge {

    private static final CachedFSBridge INSTANCE = new CachedFSBridge();

    /**
     * null means not loaded yet; clear() sets both back to null so the next getter call reads them
     * again.
     */
    private JSONArray users;
    private JSONArray roles;

    public static CachedFSBridge getInstance() {
        return INSTANCE;
    }

    // [{value: username, username, realname}]
    public synchronized JSONArray getAllUsers() {
        if (users == null) {
            users = new JSONArray();
            // false leaves the root manager out of the cached users.
            JSONArray all = ProcessUtils.getPlatformProvider().getAllUsers(false);
            for (int i = 0; i < all.length(); i++) {
                JSONObject user = all.getJSONObject(i);
                // Both value and username carry the user name, so the cached entries are keyed by
                // name, not by id.
                users.put(new JSONObject().put("value", user.optString("username"))
                        .put("username", user.optString("username")).put("realname", user.optString("realname")));
            }
        }
        return users;
    }

    // [{value: role name, departmentname, postname}]
    public synchronized JSONArray getAllRoles() {
        if (roles == null) {
            roles = new JSONArray();
            JSONArray all = ProcessUtils.getPlatformProvider().getAllRoles();
            for (int i = 0; i < all.length(); i++) {
                JSONObject role = all.getJSONObject(i);
                // The role text becomes the value; with FSBridge as provider, a company role's
                // text is the department and post joined by a space, so department Sales with post
                // Lead gives "Sales Lead", and roles with equal text get equal values.
                roles.put(new JSONObject().put("value", role.optString("text"))
                        .put("departmentname", role.optString("departmentname")).put("postname", role.optString("postname")));
            }
        }
        return roles;
    }

    /**
     * It is synchronized with the getters, so clearing cannot interleave with a reload.
     */
    public synchronized void clear() {
        users = null;
        roles = null;
    }

    /**
     * Not cached: the name string is passed to ProcessUtils on each call.
     */
    public long getUserIdByName(String name) {
        return ProcessUtils.getUserIdFromStr(name);
    }

    public long[] getCompanyRolesByUserId(long userId) {
        return ProcessUtils.getPlatformProvider().getCompanyRolesByUserIdWithAllDepartment(userId);
    }

    public long[] getCustomRolesByUserId(long userId) {
        return ProcessUtils.getPlatformProvider().getCustomRolesByUserId(userId);
    }

    /**
     * A new Calculator is created on each call, and the resulting model is not kept.
     */
    public DataModel getDataModel(String dataModelName) throws Exception {
        return DatasourceManager.getProviderInstance().getTableData(dataModelName)
                .createDataModel(Calculator.createCalculator(), dataModelName);
    }
}
