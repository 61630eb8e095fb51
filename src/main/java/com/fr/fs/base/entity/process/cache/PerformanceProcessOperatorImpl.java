/*
 * Builds the approvers of one step in a performance-appraisal approval flow from a node string,
 * then answers who may act on that step. A node string is split on ":" into sections of the form
 * type##dataSource##…. Each section with three or more parts overwrites type, dataSource and ids,
 * while parentIDs carries approvers forward so a later section can chain off earlier ones. When
 * dataSource is 3, approvers are read row by row from a named data model and matched against the
 * cached list of all users or roles; otherwise the ids are taken literally. contains,
 * isUnderTakeBy, getAllUserId, toJSONArray and the string forms all work from the final ids.
 */
package com.fr.fs.base.entity.process.cache;

import com.fr.base.FRContext;
import com.fr.fs.FSBridge;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.utils.ReportDelimiter;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.process.reportprocess.ProcessTaskImpl;
import com.fr.web.core.process.reportprocess.operator.ProcessOperator;
import com.fr.web.core.process.reportprocess.operator.ProcessOperatorManager;

import java.util.ArrayList;

/**
 * 注意：本类是为绩效填报改的单独的一个审批工作流类
 */
public class PerformanceProcessOperatorImpl extends ProcessOperator {

    //1：用户；其他：角色
    private int type = 0;

    /**
     * 3 means ids are resolved from a data model by dealIDS4Node; any other value keeps the ids
     * written in the node string.
     */
    private int dataSource = 1;

    //用户id或角色id  //绩效审批业务中, 存储的是userName或roleName
    private String[] ids = new String[0];

    //绩效审批业务中, 存储的是用户或角色名称
    private ArrayList<String> parentIDs = new ArrayList<String>();

    /**
     * 具有用户操作能力的用户集合
     * key 表示用户id
     * value 表示操作状态
     */
    private JSONObject operateJSON = new JSONObject();

    /**
     * Filled lazily by getAllUserId and never reset. This holds only because ids is assigned just
     * during construction.
     */
    private long[] allUserId;

    /**
     * Leaves type 0, so isUser is false, isRole is true, and contains always returns false.
     */
    public PerformanceProcessOperatorImpl() {
    }

    /**
     * Sections are handled in order, so the last valid section decides type, dataSource and ids.
     * Example: "1##1##alice:1##3##perf##2##3" first puts alice into parentIDs. The second section
     * (index 1) then reads model perf and keeps rows whose column 2 names an entry already in
     * parentIDs.
     */
    public PerformanceProcessOperatorImpl(String nodeStr) {
        if (nodeStr == null) {
            return;
        }
        String[] sections = nodeStr.split(":");

        for (int i = 0; i < sections.length; i++) {
            String node = sections[i];
            if (StringUtils.isEmpty(node)) {
                continue;
            }
            String[] principals = node.split("##");
            int length = principals.length;
            // Sections with fewer than three parts are skipped and leave the previous section's
            // state untouched.
            if (length > 2) {
                dealNodeString(principals, length, i);
            }
        }
    }

    /*
     * 根据节点字符串和当前操作人构造审批人
     */
    public PerformanceProcessOperatorImpl(String nodeStr, String currentOptr) {
        if (nodeStr == null) {
            return;
        }
        String[] sections = nodeStr.split(":");

        for (int i = 0; i < sections.length; i++) {
            String node = sections[i];
            if (StringUtils.isEmpty(node)) {
                continue;
            }
            String[] principals = node.split("##");
            int length = principals.length;
            if (length > 2) {
                dealNodeString(principals, length, i, currentOptr);
            }
        }
    }

    /**
     * 解析节点字符串：类型##数据来源##ids
     */
    private void dealNodeString(String[] principals, int length, int index) {
        // A non-numeric type or data source throws NumberFormatException here, and nothing in this
        // class catches it.
        type = Integer.parseInt(principals[0]);
        dataSource = Integer.parseInt(principals[1]);
        JSONArray array;
        boolean isUser;
        if (type == 1) {
            isUser = true;
            array = ProcessOperatorDataSource.getCachedFSBridge().getAllUsers();
        } else {
            isUser = false;
            array = ProcessOperatorDataSource.getCachedFSBridge().getAllRoles();
        }

        if (dataSource == 3) {
            dealIDS4Node(array, principals, length, index, isUser);
        } else {
            // Literal ids are appended to parentIDs without clearing it, so a later data-model
            // node chains off every literal id collected so far.
            ids = new String[length - 2];
            for (int i = 0; i < length - 2; i++) {
                ids[i] = principals[i + 2];
                parentIDs.add(ids[i]);
            }
        }
    }

    //按当前操作人解析节点字符串
    private void dealNodeString(String[] principals, int length, int index, String currentOptr) {
        type = Integer.parseInt(principals[0]);
        dataSource = Integer.parseInt(principals[1]);
        JSONArray array;
        boolean isUser;
        if (type == 1) {
            isUser = true;
            array = ProcessOperatorDataSource.getCachedFSBridge().getAllUsers();
        } else {
            isUser = false;
            array = ProcessOperatorDataSource.getCachedFSBridge().getAllRoles();
        }

        if (dataSource == 3) {
            dealIDS4Node(array, principals, length, index, isUser, currentOptr);
        } else {
            ids = new String[length - 2];
            for (int i = 0; i < length - 2; i++) {
                ids[i] = principals[i + 2];
                parentIDs.add(ids[i]);
            }
        }
    }

    private void dealIDS4Node(JSONArray array, String[] principals, int length, int index, boolean isUser) {
        // A node whose model or columns fail has no approvers, not the previous node's.
        ids = new String[0];
        try {
            String dataModelName = principals[2];
            if (StringUtils.isEmpty(dataModelName)) {
                return;
            }
            DataModel model = CachedFSBridge.getInstance().getDataModel(dataModelName);
            int rowCount = model.getRowCount();
            //只处理两种情况：节点有4个字段或5个字段
            if (length == 4) {

                String currentColumn = principals[length - 1];
                dealIDS4FirstNode(rowCount, model, currentColumn, array, isUser);
            } else if (length == 5) {
                String preColumn = principals[length - 2];
                String currentColumn = principals[length - 1];
                // index is the section's position in the colon-split string, so only a five-part
                // section in position 0 is treated as a first node; in any later position it
                // chains off parentIDs.
                if (index == 0) {
                    dealIDS4FirstNode(rowCount, model, currentColumn, array, isUser);
                } else {
                    dealIDS4OtherNode(rowCount, model, preColumn, currentColumn, array, isUser);
                }
            }

        } catch (Exception ex) {
            // A missing model, bad column number or failed lookup is logged; ids stays empty.
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    /**
     * Same dispatch as the other dealIDS4Node, except the currentOptr variants only keep rows
     * whose operator column equals currentOptr.
     */
    private void dealIDS4Node(JSONArray array, String[] principals, int length, int index, boolean isUser, String currentOptr) {
        ids = new String[0];
        try {
            String dataModelName = principals[2];
            if (StringUtils.isEmpty(dataModelName)) {
                return;
            }
            DataModel model = CachedFSBridge.getInstance().getDataModel(dataModelName);
            int rowCount = model.getRowCount();

            if (length == 4) {
                String currentColumn = principals[length - 1];
                dealIDS4FirstNode(rowCount, model, currentColumn, array, isUser, currentOptr);
            } else if (length == 5) {
                String preColumn = principals[length - 2];
                String currentColumn = principals[length - 1];
                if (index == 0) {
                    dealIDS4FirstNode(rowCount, model, currentColumn, array, isUser, currentOptr);
                } else {
                    dealIDS4OtherNode(rowCount, model, preColumn, currentColumn, array, isUser, currentOptr);
                }
            }

        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    //进行按顺序查询, 如果第一个不为空就取出, 为空就向后取出

    private String getNotEmptyId(DataModel model, int rowCount, String currentColumn) {
        String indexName = "";
        // Parsed outside the try, so a non-numeric column propagates to the calling
        // dealIDS4FirstNode, which logs it and stops reading rows.
        int index = Integer.parseInt(currentColumn);
        try {
            // Scans rightward from the given column until a non-empty string is found. Example:
            // row values "", "", "alice" from column 0 give "alice". A failed lookup or a
            // non-String cell ends the scan with an empty name.
            while (StringUtils.isEmpty(indexName = (String) model.getValueAt(rowCount, index))) {
                index++;
            }
        } catch (Exception e) {
            indexName = "";
        }

        return indexName;
    }

    /**
     * 第一个节点存储的是用户名，而不是用户userid
     */
    private void dealIDS4FirstNode(int rowCount, DataModel model, String column, JSONArray array, boolean isUser) {
        // Adds at most one approver per row: the first user or role entry matching the row's name
        // that is not yet in parentIDs.
        try {
            for (int i = 0; i < rowCount; i++) {
                // 进行按顺序查询, 如果第一个不为空就取出, 为空就向后取出
                String indexName = getNotEmptyId(model, i, column);

                for (int j = 0, size = array.length(); j < size; j++) {
                    JSONObject tmp = array.getJSONObject(j);
                    boolean needInPerformanceProcess = isNeedInProcess(tmp, isUser, indexName);
                    String valueId = tmp.getString("value");
                    // Entries already in parentIDs are skipped rather than ending the search. A
                    // second row with the same name, such as two users sharing a real name, can
                    // therefore pick the next matching entry.
                    if (!needInPerformanceProcess || parentIDs.contains(valueId)) {
                        continue;
                    } else {
                        parentIDs.add(valueId);
                        break;
                    }
                }
                // ids is refreshed after every row, so rows processed before an exception still
                // count. With zero rows, ids stays empty.
                ids = parentIDs.toArray(new String[parentIDs.size()]);
            }
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    /**
     * 其他节点存储的是用户名, 角色组名等等, 而不是userid
     */
    private void dealIDS4OtherNode(int rowCount, DataModel model, String preColumn, String column, JSONArray array, boolean isUser) {
        // Collects this node's approvers separately from parentIDs, so the check against the
        // previous node's approvers is not affected while rows are processed.
        ArrayList<String> tmpValues = new ArrayList<String>();
        try {
            for (int i = 0; i < rowCount; i++) {
                // Unlike the first-node variant, there is no fallback to later columns: an empty
                // previous-column cell simply matches nothing.
                String preIndexName = (String) model.getValueAt(i, Integer.parseInt(preColumn));
                for (int j = 0, size = array.length(); j < size; j++) {
                    JSONObject tmp = array.getJSONObject(j);
                    boolean needInPerformanceProcess = isNeedInProcess(tmp, isUser, preIndexName);
                    String preValueId = tmp.getString("value");
                    // A row counts only if its previous-column name resolves to an entry that the
                    // previous node selected.
                    if (!needInPerformanceProcess || !parentIDs.contains(preValueId)) {
                        continue;
                    } else {
                        String curIndexName = (String) model.getValueAt(i, Integer.parseInt(column));
                        for (int k = 0; k < size; k++) {
                            JSONObject temp = array.getJSONObject(k);
                            boolean isKNeed = isNeedInProcess(temp, isUser, curIndexName);
                            if (!isKNeed) {
                                continue;
                            } else {
                                JSONObject operate = new JSONObject();
                                String id = temp.getString("value");
                                if (!tmpValues.contains(id)) {
                                    tmpValues.add(id);
                                }
                                // Merges with any existing status object, so an approver reached
                                // from several previous approvers keeps one key per previous
                                // approver. Example: bob (u2) chained from u1 in one row and u3 in
                                // another gives {"u2": {"u1": NOT_COMPLETE, "u3": NOT_COMPLETE}}.
                                if (operateJSON.has(id) && operateJSON.get(id) != null) {
                                    operate = operateJSON.getJSONObject(id);
                                }
                                operate.put(preValueId, ProcessTaskImpl.NOT_COMPLETE);//预先将审核状态设置为"未完成"
                                operateJSON.put(id, operate);
                                break;
                            }
                        }
                    }
                }
            }
            ids = tmpValues.toArray(new String[tmpValues.size()]);
            parentIDs.clear();
            // The next node chains off this node's approvers, not the earlier ones. If an
            // exception reaches the catch, parentIDs keeps its previous values and ids stays empty.
            parentIDs = tmpValues;
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    /**
     * 只加入与当前操作人同一行的审批人, 操作人在审批人右侧相邻的列中
     */
    private void dealIDS4FirstNode(int rowCount, DataModel model, String column, JSONArray array, boolean isUser, String currentOptr) {
        // The approver name comes only from the given column, with no rightward fallback. The
        // column to its right must hold the operator's name.
        try {
            for (int i = 0; i < rowCount; i++) {
                String curIndexName = (String) model.getValueAt(i, Integer.parseInt(column));
                // Read once per row. The entry loop below only adds an approver when this equals
                // currentOptr.
                String optName = (String) model.getValueAt(i, Integer.parseInt(column) + 1);

                for (int j = 0, size = array.length(); j < size; j++) {
                    JSONObject tmp = array.getJSONObject(j);
                    boolean needInPerformanceProcess = isNeedInProcess(tmp, isUser, curIndexName);
                    String valueId = tmp.getString("value");

                    if (!needInPerformanceProcess || parentIDs.contains(valueId)) {
                        continue;
                    } else if (ComparatorUtils.equals(optName, currentOptr)) {
                        parentIDs.add(valueId);
                        break;
                    }
                }
                ids = parentIDs.toArray(new String[parentIDs.size()]);
            }
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    //只加入与当前操作人同一行的审批人, 操作人在审批人右侧相邻的列中
    private void dealIDS4OtherNode(int rowCount, DataModel model, String preColumn, String column, JSONArray array, boolean isUser, String currentOptr) {
        ArrayList<String> tmpValues = new ArrayList<String>();
        try {
            for (int i = 0; i < rowCount; i++) {
                String preIndexName = (String) model.getValueAt(i, Integer.parseInt(preColumn));
                String curIndexName = (String) model.getValueAt(i, Integer.parseInt(column));
                // As in the first-node variant, only rows whose adjacent operator column equals
                // currentOptr add approvers, and, as in the other-node variant, only rows whose
                // previous-column name is an approver of the previous node. operateJSON is not
                // written here.
                String optName = (String) model.getValueAt(i, Integer.parseInt(column) + 1);
                boolean chained = false;
                // Stops at the first entry that both names the row's previous-column value and is
                // in parentIDs.
                for (int j = 0, size = array.length(); j < size && !chained; j++) {
                    JSONObject tmp = array.getJSONObject(j);
                    chained = isNeedInProcess(tmp, isUser, preIndexName) && parentIDs.contains(tmp.getString("value"));
                }

                for (int j = 0, size = array.length(); j < size; j++) {
                    JSONObject tmp = array.getJSONObject(j);
                    boolean needInPerformanceProcess = isNeedInProcess(tmp, isUser, curIndexName);
                    String valueId = tmp.getString("value");

                    // Duplicates are checked against tmpValues, this node's own list, so an
                    // approver of the previous node can still be chosen again here.
                    if (!chained || !needInPerformanceProcess || tmpValues.contains(valueId)) {
                        continue;
                    } else if (ComparatorUtils.equals(optName, currentOptr)) {
                        tmpValues.add(valueId);
                        break;
                    }
                }
            }
            // The next node chains off this node's approvers, not the earlier ones.
            ids = tmpValues.toArray(new String[tmpValues.size()]);
            parentIDs = tmpValues;
        } catch (Exception ex) {
            FRContext.getLogger().error(ex.getMessage());
        }
    }

    /**
     * Users match by value, username or realname; roles match by value, departmentname or
     * postname. A JSONException from getString propagates to the caller's catch, which logs it and
     * stops processing rows.
     */
    private boolean isNeedInProcess(JSONObject object, boolean isUser, String indexName) throws JSONException {
        return isUser ? (ComparatorUtils.equals(object.getString("value"), indexName)
                || ComparatorUtils.equals(object.getString("username"), indexName)
                || ComparatorUtils.equals(object.getString("realname"), indexName))
                : (ComparatorUtils.equals(object.getString("value"), indexName)
                || ComparatorUtils.equals(object.getString("departmentname"), indexName)
                || ComparatorUtils.equals(object.getString("postname"), indexName));
    }


    /**
     * <p/>
     * 构造函数
     *
     * @param nodeStr 节点字符串。
     * @param mark    指定取第几个审批人, 越界时取全部。
     */
    public PerformanceProcessOperatorImpl(String nodeStr, int mark) {
        // Reads type##id1##id2…, which has no data-source part, so dataSource keeps its default of
        // 1. Example: "1##a##b##c" with mark 1 gives ids ["b"]; a mark of -1 or 3 gives all three.
        if (nodeStr == null) {
            return;
        }
        String[] principals = nodeStr.split("##");
        if (principals.length > 1) {
            type = Integer.parseInt(principals[0]);
            if (mark < 0 || mark >= principals.length - 1) {
                ids = new String[principals.length - 1];
                for (int i = 0; i < principals.length - 1; i++) {
                    ids[i] = principals[i + 1];
                }
            } else {
                ids = new String[]{principals[mark + 1]};
            }
        }
    }

    /**
     * 是不是用户.
     *
     * @return 是用户，返回true
     */
    @Override
    public boolean isUser() {
        // Only type 1 means users; every other value, including the default 0, is treated as roles
        // by isRole.
        return type == 1;
    }

    /**
     * 是不是角色组.
     *
     * @return 是角色组，返回true
     */
    @Override
    public boolean isRole() {
        return !isUser();
    }

    /**
     * 是否从绩效编辑权限中选择
     */
    @Override
    public boolean isUseDataSource() {
        // True when ids were resolved from a data model rather than listed in the node string.
        return dataSource == 3;
    }

    @Override
    public void setOperateJSON(JSONObject operateJSON) {
        this.operateJSON = operateJSON;
    }

    @Override
    public JSONObject getOperateJSON() {
        return this.operateJSON;
    }

    /**
     * 用户或角色id.
     *
     * @return 角色或用户id，字符串
     */
    @Override
    public String[] getIds() {
        return this.ids;
    }

    /**
     * 获得参与者总个数.
     *
     * @return 返回个数
     */
    @Override
    public int getOperatorCount() {
        // Count of the final ids; resolved approvers are not expanded to their member users here.
        return ArrayUtils.getLength(ids);
    }

    /**
     * 判断是否包含某个id.
     *
     * @param id 判断参数
     * @return 包含则返回true
     */
    @Override
    public boolean contains(long id) {
        // Compared as its decimal string, e.g. 12 becomes "12", so it can match a stored value or
        // a looked-up user id.
        return contains(id + "");
    }

    /**
     * 判断是否包含某个id.
     *
     * @param id 判断参数
     * @return 包含则返回true
     */
    @Override
    public boolean contains(String id) {
        if (id == null) {
            return false;
        }

        // Type 1 accepts any id; type 2 needs an id containing the role delimiter; any other type
        // never matches.
        return (type == 1
                || (type == 2 && ReportDelimiter.containsRoleDelimiter(id)))
                && checkIdContain(id);
    }

    /**
     * 判断是否是含有给定id的人.
     *
     * @param id 给定id
     * @return 含有就返回true
     */
    private boolean checkIdContain(String id) {
        // Each stored entry matches either directly or through the user id looked up by name.
        // Example: ids ["alice"] with a lookup giving 12 makes contains("12") true.
        for (String current : ids) {
            // value
            if (ComparatorUtils.equals(id, current)) {
                return true;
            }

            // userId
            if (ComparatorUtils.equals(id, ProcessOperatorDataSource.getCachedFSBridge().getUserIdByName(current) + "")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查看某个用户是不是此节点的执行人.
     *
     * @param userId 用户id
     * @return 执行人就返回true
     */
    @Override
    public boolean isUnderTakeBy(long userId) {
        //如果是其中之一
        if (contains(userId)) {
            // Checks the user directly, then the company roles, then the custom roles, and stops
            // at the first match.
            return true;
        }

        //公司角色
        if (checkRolesUnderTake(ProcessOperatorDataSource.getCachedFSBridge().getCompanyRolesByUserId(userId), true)) {
            return true;
        }

        //自定义角色
        if (checkRolesUnderTake(ProcessOperatorDataSource.getCachedFSBridge().getCustomRolesByUserId(userId), false)) {
            return true;
        }
        return false;
    }

    /**
     * 判断给定角色中是否有此节点的执行人.
     *
     * @param roleIds         角色ids
     * @param isCompanyRoles  是公司角色
     * @return 有则返回true
     */
    @Override
    public boolean checkRolesUnderTake(long[] roleIds, boolean isCompanyRoles) {
        // Each role id is turned into a typed role string so it can match role entries in ids.
        // contains accepts those strings only when type is 2.
        String typeStr = isCompanyRoles ? FSBridge.COMPANY_ROLE : FSBridge.CUSTOM_ROLE;

        for (int i = 0; i < roleIds.length; i++) {
            if (contains(ReportDelimiter.getUserAndRoleString(typeStr, roleIds[i]))) {
                return true;
            }
        }

        return false;
    }

    /**
     * 转化为字符串.
     *
     * @return 类型 type##dataSource##ids属性值
     */
    @Override
    public String toString() {
        // Writes type##dataSource##ids. Example: type 2, data source 1, ids x and y give
        // "2##1##x##y". The one-argument constructor reads this back as a single section with the
        // same values.
        String str = "";
        str += type + "##" + dataSource;
        for (int i = 0; i < ids.length; i++) {
            str += "##" + ids[i];
        }

        return str;
    }

    /**
     * 转化为名字字符串.
     *
     * @return 类型 名字属性值
     */
    @Override
    public String toNameString() {
        // Users are shown by name after converting each stored id; roles are shown through the
        // role-name lookup. Entries are comma-separated after a localized label.
        String str = "";
        if (type == 1) {
            str += Inter.getLocText("FR-Engine_User") + ":";
            for (int i = 0; i < ids.length; i++) {
                str += ProcessOperatorDataSource.getUserName(ProcessOperatorDataSource.getUserIdFromStr(ids[i]));//与显示部分有联系
                if (i < ids.length - 1) {
                    str += ",";
                }
            }
        } else {
            str += Inter.getLocText("FR-Engine_Role") + ":";
            for (int i = 0; i < ids.length; i++) {
                str += ProcessOperatorManager.getRoleName(ids[i]);
                if (i < ids.length - 1) {
                    str += ",";
                }
            }
        }
        return str;
    }

    /**
     * 转化为JSONArray.
     *
     * @param obj     待转化对象
     * @param isCheck 是否需要检验
     * @param jsonArr 数组
     * @param user    用户
     * @return JSON数组
     */
    @Override
    public JSONArray toJSONArray(JSONObject obj, boolean isCheck, JSONArray jsonArr, String user) {
        // With isCheck, only ids present as keys in obj are added, or every id when obj is empty.
        // Without isCheck, the first id whose member users include user is added and the method
        // returns at once.
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i];
            JSONObject operatorJSON = ProcessOperatorManager.getOperatorJSON(id);
            if (isCheck && obj.length() > 0) {
                if (obj.has(ids[i])) {
                    jsonArr.put(operatorJSON);
                }
            } else if (isCheck && obj.length() <= 0) {
                jsonArr.put(operatorJSON);
            } else {
                long[] array = ProcessOperatorManager.getAllUserId(id);
                String[] usernames = new String[array.length];
                for (int j = 0; j < usernames.length; j++) {
                    usernames[j] = ProcessOperatorDataSource.getUserNameById(array[j]);
                }
                if (ArrayUtils.contains(usernames, user)) {
                    jsonArr.put(operatorJSON);
                    return jsonArr;
                }
            }
        }
        return jsonArr;
    }

    /**
     * 获得全部的id数组.
     *
     * @return 返回一个数组
     */
    @Override
    public long[] getAllUserId() {
        // Users parse each id directly. Roles concatenate their member user ids and then drop
        // duplicates, so a user in two roles appears once.
        if (allUserId == null) {

            if (type == 1) {
                allUserId = new long[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    allUserId[i] = ProcessOperatorDataSource.getUserIdFromStr(ids[i]);
                }
            } else {
                allUserId = new long[0];
                for (int i = 0; i < ids.length; i++) {
                    allUserId = ArrayUtils.addAll(allUserId, ProcessOperatorManager.getRoleUserId(ids[i]));
                }
                allUserId = ProcessOperatorDataSource.unique(allUserId);
            }
        }
        return allUserId;
    }

    /**
     * 是否相等.
     *
     * @param oparator 判断的对象
     * @return 相等则返回true
     */
    @Override
    public boolean equals(Object oparator) {
        // Compares only type and ids, element by element in order. dataSource, operateJSON and
        // parentIDs are ignored, and the same ids in a different order are unequal.
        if (!( oparator instanceof PerformanceProcessOperatorImpl)) {
            return false;
        }

        PerformanceProcessOperatorImpl operator = (PerformanceProcessOperatorImpl) oparator;
        if (operator.type != this.type) {
            return false;
        }

        if (operator.ids == null || this.ids == null) {
            return false;
        }

        if (operator.ids.length != this.ids.length) {
            return false;
        }

        for (int i = 0; i < this.ids.length; i++) {
            if (!ComparatorUtils.equals(operator.ids[i], this.ids[i])) {
                return false;
            }
        }

        return true;
    }
}
