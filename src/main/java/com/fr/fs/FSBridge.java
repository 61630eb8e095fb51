package com.fr.fs;

import com.fr.base.platform.PlatformProvider;
import com.fr.data.dao.MapperDAO;
import com.fr.file.DatasourceManager;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.general.FRLogger;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.report.utils.ReportDelimiter;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * The platform's users and roles as the engine asks for them, read from the platform database:
 * FR_T_USER, company roles FR_T_COMPANYROLE (department + post), custom roles FR_T_CUSTOMROLE and
 * the memberships FR_T_USER_COMPANYROLE / FR_T_USER_CUSTOMROLE (see WEB-INF/resources/users.sql).
 */
public class FSBridge implements PlatformProvider {

	public static final String COMPANY_ROLE = "1";
	public static final String CUSTOM_ROLE = "2";

	private static final String[] TABLES = new String[]{
			"CREATE TABLE IF NOT EXISTS FR_T_COMPANYROLE (ID BIGINT PRIMARY KEY, DEPARTMENTNAME VARCHAR(255), POSTNAME VARCHAR(255))",
			"CREATE TABLE IF NOT EXISTS FR_T_CUSTOMROLE (ID BIGINT PRIMARY KEY, ROLENAME VARCHAR(255))",
			"CREATE TABLE IF NOT EXISTS FR_T_USER_COMPANYROLE (USERID BIGINT, ROLEID BIGINT)",
			"CREATE TABLE IF NOT EXISTS FR_T_USER_CUSTOMROLE (USERID BIGINT, ROLEID BIGINT)"
	};

	private static final FSBridge INSTANCE = new FSBridge();

	public static FSBridge getInstance() {
		return INSTANCE;
	}

	public void createTables() throws Exception {
		Connection conn = MapperDAO.createConnection();
		try {
			Statement st = conn.createStatement();
			for (int i = 0; i < TABLES.length; i++) {
				st.execute(TABLES[i]);
			}
			st.close();
		} finally {
			conn.close();
		}
	}

	/**
	 * @param withSuperManager whether the root manager is listed too
	 * @return [{value: id, username, realname}]
	 */
	public JSONArray getAllUsers(boolean withSuperManager) {
		JSONArray users = new JSONArray();
		try {
			List<UserInfo> all = new ArrayList<UserInfo>();
			if (withSuperManager) {
				all.add(UserControl.getInstance().getSuperManager());
			}
			// The store lists its users by id.
			all.addAll(UserControl.getInstance().getAllUsers());
			for (UserInfo user : all) {
				users.put(new JSONObject().put("value", String.valueOf(user.getId())).put("username", user.getUsername())
						.put("realname", user.getRealname() == null ? "" : user.getRealname()));
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}
		return users;
	}

	/**
	 * @return [{value: role string, text, departmentname, postname}], company roles first
	 */
	public JSONArray getAllRoles() {
		JSONArray roles = new JSONArray();
		for (String[] row : query("SELECT ID, COALESCE(DEPARTMENTNAME, ''), COALESCE(POSTNAME, '') FROM FR_T_COMPANYROLE ORDER BY ID")) {
			roles.put(new JSONObject().put("value", ReportDelimiter.getUserAndRoleString(COMPANY_ROLE, Long.parseLong(row[0])))
					.put("text", row[1] + " " + row[2]).put("departmentname", row[1]).put("postname", row[2]));
		}
		for (String[] row : query("SELECT ID, COALESCE(ROLENAME, '') FROM FR_T_CUSTOMROLE ORDER BY ID")) {
			roles.put(new JSONObject().put("value", ReportDelimiter.getUserAndRoleString(CUSTOM_ROLE, Long.parseLong(row[0])))
					.put("text", row[1]).put("departmentname", "").put("postname", ""));
		}
		return roles;
	}

	/**
	 * @return the id of the user of this name (-999 for the root manager), -1 when there is none
	 */
	public long getUserIdByName(String name) {
		try {
			UserInfo user = UserControl.getInstance().getByUserName(name);
			return user == null ? -1 : user.getId();
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			return -1;
		}
	}

	public long[] getCompanyRolesByUserIdWithAllDepartment(long userId) {
		return ids(query("SELECT ROLEID FROM FR_T_USER_COMPANYROLE WHERE USERID = ? ORDER BY ROLEID", userId));
	}

	public long[] getCustomRolesByUserId(long userId) {
		return ids(query("SELECT ROLEID FROM FR_T_USER_CUSTOMROLE WHERE USERID = ? ORDER BY ROLEID", userId));
	}

	/**
	 * @return the ids of the users holding a company role (company true) or a custom role
	 */
	public long[] getUserIdsOfRole(boolean company, long roleId) {
		return ids(query("SELECT USERID FROM " + (company ? "FR_T_USER_COMPANYROLE" : "FR_T_USER_CUSTOMROLE")
				+ " WHERE ROLEID = ? ORDER BY USERID", roleId));
	}

	/**
	 * @return the user's post names (company roles) or custom role names
	 */
	public List<String> getRoleNamesOfUser(long userId, boolean company) {
		List<String> names = new ArrayList<String>();
		String sql = company
				? "SELECT R.POSTNAME FROM FR_T_COMPANYROLE R JOIN FR_T_USER_COMPANYROLE U ON U.ROLEID = R.ID WHERE U.USERID = ? ORDER BY R.ID"
				: "SELECT R.ROLENAME FROM FR_T_CUSTOMROLE R JOIN FR_T_USER_CUSTOMROLE U ON U.ROLEID = R.ID WHERE U.USERID = ? ORDER BY R.ID";
		for (String[] row : query(sql, userId)) {
			names.add(row[0]);
		}
		return names;
	}

	private static long[] ids(List<String[]> rows) {
		long[] ids = new long[rows.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Long.parseLong(rows.get(i)[0]);
		}
		return ids;
	}

	/**
	 * Runs a query on the platform database; a failure is logged and gives no rows.
	 */
	private static List<String[]> query(String sql, Object... params) {
		try {
			return DatasourceManager.rows(sql, params);
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			return new ArrayList<String[]>();
		}
	}
}
