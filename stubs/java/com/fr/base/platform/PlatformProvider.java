// Stand-in for the engine: the platform's users and roles, as the report process reads them.
package com.fr.base.platform;

import com.fr.json.JSONArray;

public interface PlatformProvider {

    // [{value: id, username, realname}]
    JSONArray getAllUsers(boolean withAdmin);

    // [{value: role string, text, departmentname, postname}]
    JSONArray getAllRoles();

    long getUserIdByName(String name);

    long[] getCompanyRolesByUserIdWithAllDepartment(long userId);

    long[] getCustomRolesByUserId(long userId);
}
