/*
 * Declares what every operator of a node must answer: its kind (user, role, data-source based),
 * its ids and count, membership and undertaking checks, and its JSON and name forms. Only the
 * contract is here; each answer comes from a subclass.
 */
package com.fr.web.core.process.reportprocess.operator;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

/**
 * The users or roles that handle a node of a report process.
 */
public abstract class ProcessOperator {

    public abstract boolean isUser();

    public abstract boolean isRole();

    public abstract boolean isUseDataSource();

    public abstract void setOperateJSON(JSONObject operateJSON);

    public abstract JSONObject getOperateJSON();

    public abstract String[] getIds();

    public abstract int getOperatorCount();

    public abstract boolean contains(long id);

    public abstract boolean contains(String id);

    public abstract boolean isUnderTakeBy(long userId);

    public abstract boolean checkRolesUnderTake(long[] roleIds, boolean isCompanyRoles);

    public abstract String toNameString();

    public abstract JSONArray toJSONArray(JSONObject obj, boolean isCheck, JSONArray jsonArr, String user);

    public abstract long[] getAllUserId();
}
