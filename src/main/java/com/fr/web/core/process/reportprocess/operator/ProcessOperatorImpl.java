/*
 * Turns a workflow node description into the set of user or role ids that handle a node, and
 * answers whether a given user or role belongs to that set. The string constructors split the text
 * on ':' into node segments and on '##' into fields; each segment overwrites type, dataSource and
 * ids. With data source 3, ids are read row by row from a named table and matched against the
 * platform's user or role list. parentIDs carries one segment's handlers to the next, so later
 * segments can be chained to earlier ones, with operateJSON recording which earlier handler each
 * new handler is linked to.
 */
package com.fr.web.core.process.reportprocess.operator;

import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TableData;
import com.fr.base.platform.PlatformProvider;
import com.fr.file.DatasourceManager;
import com.fr.fs.FSBridge;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.report.utils.ReportDelimiter;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.A.AddTaskCMD;
import com.fr.web.core.process.ProcessUtils;
import com.fr.web.core.process.reportprocess.ProcessTaskImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class ProcessOperatorImpl extends ProcessOperator {
    /**
     * 1 means the ids are users; any other value is read as roles by isRole, although contains
     * only accepts role ids when this is 2.
     */
    private int type = 0;
    /**
     * 3 means the ids are looked up in a table; every other value means they are listed literally
     * in the node string.
     */
    private int dataSource = 1;// 数据来源，默认指定
    private String[] ids = new String[0];
    /**
     * Handler values gathered so far across segments; a table-driven segment that is not the first
     * matches its previous-handler column against this list and then replaces it.
     */
    private ArrayList<String> parentIDs = new ArrayList<String>();
    /**
     * Maps each handler value to an object whose keys are linked previous-handler values, each set
     * to ProcessTaskImpl.NOT_COMPLETE.
     */
    private JSONObject operateJSON = new JSONObject();

    public ProcessOperatorImpl() {
    }

    /**
     * 多个节点之间用:分割，每个节点用##分割：
     * 类型##数据来源##id1##id2... 或 类型##数据来源##表名##列下标...
     *
     * @param node
     *            :节点
     */
    public ProcessOperatorImpl(String node) {
        if (node != null) {
            // Segments are handled in order and each one overwrites type, dataSource and ids, so
            // only the last valid segment's ids remain visible through getIds.
            String[] nodeArray = node.split(":");
            for (int i = 0; i < nodeArray.length; i++) {
                String nodeString = nodeArray[i];
                if (StringUtils.isNotEmpty(nodeString)) {
                    String[] info = nodeString.split("##");
                    int len = info.length;
                    // A segment needs at least a type, a data source and one more field; shorter
                    // segments are skipped without changing state.
                    if (len > 2) {// 类型，数据来源，以及节点信息
                        dealNodeString(info, len, i);
                    }
                }
            }
        }
    }

    /**
     * 带条件判断的构造方法。
     * @param node
     * @param columnValue
     */
    public ProcessOperatorImpl(String node, String columnValue) {
        if (node != null) {
            String[] nodeArray = node.split(":");
            for (int i = 0; i < nodeArray.length; i++) {
                String nodeString = nodeArray[i];
                if (StringUtils.isNotEmpty(nodeString)) {
                    String[] info = nodeString.split("##");
                    int len = info.length;
                    if (len > 2) {// 类型，数据来源，以及节点信息
                        // Same parsing as the one-argument constructor, except that table rows
                        // only count when their condition column equals columnValue.
                        dealNodeString(info, len, i, columnValue);
                    }
                }
            }
        }
    }

    private void dealNodeString(String[] info, int len, int index) {
        type = Integer.parseInt(info[0]);// 用户或者角色格式
        dataSource = Integer.parseInt(info[1]);// 数据来源，3 为从数据集获取
        // The user or role list is fetched only for table-driven segments, since literal ids are
        // not matched against it.
        if (dataSource == 3) { // 数据中获取
            // 根据数据集获取处理人id
            JSONArray rs = null;
            boolean needCheckUserId = false;
            if (type == 1) {// 流程用户指定
                needCheckUserId = true;
                // Users are later matched on value, username or realname, so needCheckUserId
                // selects that rule in isNeedInProcess.
                rs = ProcessUtils.getPlatformProvider().getAllUsers(false);
            } else {// 角色指定
                rs = ProcessUtils.getPlatformProvider().getAllRoles();
            }
            dealIDS4Node(rs, info, len, index, needCheckUserId);
        } else {
            // Literal ids are everything after the first two fields, e.g. "1##1##a##b" gives ids
            // [a, b], and both are appended to parentIDs for any later segment.
            ids = new String[len - 2];
            int j = 0;
            while (j < len - 2) {
                ids[j] = info[j + 2];
                parentIDs.add(ids[j]);
                j++;
            }
        }
    }

    /**
     * 带条件的节点字符串解析。
     * @param info
     * @param len
     * @param index
     * @param checkValue
     */
    private void dealNodeString(String[] info, int len, int index, String checkValue) {
        type = Integer.parseInt(info[0]);// 用户或者角色格式
        // Unlike the unconditional version, the user or role list is fetched even when the ids are
        // literal.
        dataSource = Integer.parseInt(info[1]);// 数据来源，3 为从数据集获取
        boolean needCheckUserId = false;
        JSONArray rs = null;
        if (type == 1) {// 流程用户指定
            needCheckUserId = true;
            rs = ProcessUtils.getPlatformProvider().getAllUsers(false);
        } else {// 角色指定
            rs = ProcessUtils.getPlatformProvider().getAllRoles();
        }
        if (dataSource == 3) { // 数据中获取
            // 根据数据集获取处理人id
            dealIDS4Node(rs, info, len, index, needCheckUserId, checkValue);
        } else {
            ids = new String[len - 2];
            int j = 0;
            while (j < len - 2) {
                ids[j] = info[j + 2];
                parentIDs.add(ids[j]);
                j++;
            }
        }
    }

    /**
     * Field 2 is the table name; the fields after it are column indexes, one column for four
     * fields and preCol then col for five fields. Other field counts leave ids unchanged, and any
     * failure is logged and leaves the state it reached.
     */
    private void dealIDS4Node(JSONArray rs, String[] info, int len, int index, boolean needCheckUserId) {
        try {
            String tableName = info[2];
            if (StringUtils.isEmpty(tableName)) {
                return;
            }
            TableData tableData = DatasourceManager.getProviderInstance().getTableData(tableName);
            if (tableData == null) {
                FRContext.getLogger().error(tableName + " is no exist");
                return;
            }
            DataModel dataModel = tableData.createDataModel(getCalculator(), tableName);
            int rowCount = dataModel.getRowCount();
            if (len == 4) {
                dealIDS4FirstNode(rowCount, dataModel, info[len - 1], rs, needCheckUserId);
            } else if (len == 5) {
                String preCol = info[len - 2];
                String col = info[len - 1];
                // The first segment has no earlier handlers to link to, so it uses only the last
                // column even when two columns are given.
                if (index == 0) {
                    dealIDS4FirstNode(rowCount, dataModel, col, rs, needCheckUserId);
                } else {
                    dealIDS4OtherNode(rowCount, dataModel, preCol, col, rs, needCheckUserId);
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Conditional twin of the method above; checkValue is passed to each row handler, which
     * compares it against a condition column.
     */
    private void dealIDS4Node(JSONArray rs, String[] info, int len, int index, boolean needCheckUserId,
                              String checkValue) {
        try {
            String tableName = info[2];
            if (StringUtils.isEmpty(tableName)) {
                return;
            }
            TableData tableData = DatasourceManager.getProviderInstance().getTableData(tableName);
            if (tableData == null) {
                FRContext.getLogger().error(tableName + " is no exist");
                return;
            }
            DataModel dataModel = tableData.createDataModel(getCalculator(), tableName);
            int rowCount = dataModel.getRowCount();
            if (len == 4) {
                dealIDS4FirstNode(rowCount, dataModel, info[len - 1], rs, needCheckUserId, checkValue);
            } else if (len == 5) {
                String preCol = info[len - 2];
                String col = info[len - 1];
                if (index == 0) {
                    dealIDS4FirstNode(rowCount, dataModel, col, rs, needCheckUserId, checkValue);
                } else {
                    dealIDS4OtherNode(rowCount, dataModel, preCol, col, rs, needCheckUserId, checkValue);
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }


    private Calculator getCalculator() {
        // A fresh calculator is used for each table read so that the table's query can use the
        // session's user name, authority and position as parameters.
        Calculator c = Calculator.createCalculator();
        try {
            Map parameterMap = new HashMap();
            HttpSession session = AddTaskCMD.lastRequest.getSession();
            parameterMap.put("fr_username", session.getAttribute("fr_username"));
            parameterMap.put("fr_authority", session.getAttribute("fr_authority"));
            parameterMap.put("fr_userposition", session.getAttribute("fr_userposition"));
            c.pushNameSpace(ParameterMapNameSpace.create(parameterMap));
        } catch (Throwable e){}
        return c;
    }

    /**
     * Scans right from column col until a cell holds a non-empty string, e.g. with cells "", "",
     * "u1" starting at column 0 it returns "u1". If any read or cast throws, the result is the
     * empty string.
     */
    private String getNotEmptyId(DataModel dataModel, int row, String col) {
        int c = Integer.parseInt(col);
        String id = "";
        try {
            // 从指定列开始向后找第一个非空值
            while (StringUtils.isEmpty(id = (String) dataModel.getValueAt(row, c))) {
                c++;
            }
        } catch (Exception e) {
            id = "";
        }
        return id;
    }

    /**
     * For each row, the first list entry that matches the row's id and is not already in parentIDs
     * is added, which yields one new handler per row at most. ids is rebuilt after every row, so
     * after the loop it mirrors parentIDs; with zero rows ids is left as it was.
     */
    private void dealIDS4FirstNode(int rowCount, DataModel dataModel, String col, JSONArray rs,
                                   boolean needCheckUserId) {
        try {
            for (int row = 0; row < rowCount; row++) {
                String id = getNotEmptyId(dataModel, row, col);
                int size = rs.length();
                for (int j = 0; j < size; j++) {
                    JSONObject item = rs.getJSONObject(j);
                    boolean need = isNeedInProcess(item, needCheckUserId, id);
                    String value = item.getString("value");
                    // The inner loop continues past matching entries that are already present, so
                    // an entry already in parentIDs does not end the search for that row.
                    if (need && !parentIDs.contains(value)) {
                        parentIDs.add(value);
                        break;
                    }
                }
                ids = parentIDs.toArray(new String[parentIDs.size()]);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Conditional linking variant: the handler id is read from preCol and the condition from col,
     * and a row contributes only when its condition equals checkValue; operateJSON is not updated
     * here.
     */
    private void dealIDS4OtherNode(int rowCount, DataModel dataModel, String preCol, String col, JSONArray rs,
                                   boolean needCheckUserId, String checkValue) {
        try {
            for (int row = 0; row < rowCount; row++) {
                String id = (String) dataModel.getValueAt(row, Integer.parseInt(preCol));
                String conditionValue = (String) dataModel.getValueAt(row, Integer.parseInt(col));
                int size = rs.length();
                for (int j = 0; j < size; j++) {
                    JSONObject item = rs.getJSONObject(j);
                    boolean need = isNeedInProcess(item, needCheckUserId, id);
                    String value = item.getString("value");
                    if (need && !parentIDs.contains(value) && ComparatorUtils.equals(conditionValue, checkValue)) {
                        parentIDs.add(value);
                        break;
                    }
                }
                ids = parentIDs.toArray(new String[parentIDs.size()]);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    private void dealIDS4FirstNode(int rowCount, DataModel dataModel, String col, JSONArray rs,
                                   boolean needCheckUserId, String checkValue) {
        try {
            for (int row = 0; row < rowCount; row++) {
                // The handler is read from exactly column col here; empty cells are not skipped as
                // they are in the unconditional version.
                String id = (String) dataModel.getValueAt(row, Integer.parseInt(col));
                // 条件值在处理人列的下一列
                String conditionValue = (String) dataModel.getValueAt(row, Integer.parseInt(col) + 1);
                int size = rs.length();
                for (int j = 0; j < size; j++) {
                    JSONObject item = rs.getJSONObject(j);
                    boolean need = isNeedInProcess(item, needCheckUserId, id);
                    String value = item.getString("value");
                    if (need && !parentIDs.contains(value) && ComparatorUtils.equals(conditionValue, checkValue)) {
                        parentIDs.add(value);
                        break;
                    }
                }
                ids = parentIDs.toArray(new String[parentIDs.size()]);
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
    }

    /**
     * 在上一节点处理人的基础上，取出本节点处理人，并记录每个处理人对应的上一节点处理人。
     */
    private void dealIDS4OtherNode(int rowCount, DataModel dataModel, String preCol, String col, JSONArray rs,
                                   boolean needCheckUserId) {
        // Handlers of this segment are collected separately so parentIDs still holds the previous
        // segment's handlers while the rows are scanned.
        ArrayList<String> currentIDs = new ArrayList<String>();
        try {
            for (int row = 0; row < rowCount; row++) {
                String preId = (String) dataModel.getValueAt(row, Integer.parseInt(preCol));
                int size = rs.length();
                for (int j = 0; j < size; j++) {
                    JSONObject item = rs.getJSONObject(j);
                    boolean need = isNeedInProcess(item, needCheckUserId, preId);
                    String preValue = item.getString("value");
                    // A row is used only if its previous-handler cell resolves to an entry whose
                    // value is among the earlier handlers.
                    if (need && parentIDs.contains(preValue)) {
                        String id = (String) dataModel.getValueAt(row, Integer.parseInt(col));
                        for (int k = 0; k < size; k++) {
                            JSONObject current = rs.getJSONObject(k);
                            if (isNeedInProcess(current, needCheckUserId, id)) {
                                JSONObject operate = new JSONObject();
                                String value = current.getString("value");
                                if (!currentIDs.contains(value)) {
                                    currentIDs.add(value);
                                }
                                // An existing link object is reused, so one handler reached from
                                // several earlier handlers keeps one key for each of them.
                                if (operateJSON.has(value) && operateJSON.get(value) != null) {
                                    operate = operateJSON.getJSONObject(value);
                                }
                                operate.put(preValue, ProcessTaskImpl.NOT_COMPLETE);
                                operateJSON.put(value, operate);
                                break;
                            }
                        }
                    }
                }
            }
            // After this, parentIDs refers to this segment's handlers, so a following segment
            // links to them rather than to the older ones.
            ids = currentIDs.toArray(new String[currentIDs.size()]);
            parentIDs.clear();
            parentIDs = currentIDs;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 判断用户或角色json是否与给定值匹配。
     */
    private boolean isNeedInProcess(JSONObject obj, boolean needCheckUserId, String value) throws JSONException {
        // Users compare with getString on value, username and realname; roles compare value with
        // getString and the other three fields with optString.
        if (needCheckUserId) {
            return ComparatorUtils.equals(obj.getString("value"), value)
                    || ComparatorUtils.equals(obj.getString("username"), value)
                    || ComparatorUtils.equals(obj.getString("realname"), value);
        }
        return ComparatorUtils.equals(obj.getString("value"), value)
                || ComparatorUtils.equals(obj.optString("text"), value)
                || ComparatorUtils.equals(obj.optString("departmentname"), value)
                || ComparatorUtils.equals(obj.optString("postname"), value);
    }

    /**
     * 处理节点，获取节点处理人id。
     *
     * @param node
     *            ：单个节点
     */
    public ProcessOperatorImpl(String node, int mark) {
        if (node != null) {
            String[] info = node.split("##");
            int len = info.length;
            if (len > 1) {
                type = Integer.parseInt(info[0]);
                // A valid index selects one id, e.g. "2##r1##r2" with mark 1 gives [r2]; a
                // negative or too large index keeps all ids, giving [r1, r2].
                if (mark >= 0 && mark < info.length - 1) {
                    ids = new String[] { info[mark + 1] };
                } else {
                    ids = new String[len - 1];
                    int j = 0;
                    while (j < len - 1) {
                        ids[j] = info[j + 1];
                        j++;
                    }
                }
            }
        }
    }

    /**
     * 角色，还是用户指定。
     *
     * @return 用户返回true
     */
    public boolean isUser() {
        return type == 1;
    }

    /**
     * 角色，还是用户指定，角色返回true
     *
     * @return 角色true，用户false
     */
    public boolean isRole() {
        return !isUser();
    }

    /**
     * 返回数据来源是否是数据集。
     *
     * @return 是true
     */
    public boolean isUseDataSource() {
        return dataSource == 3;
    }

    /**
     * 设置操作者运行json。
     *
     * @param operateJSON
     *            ：新的operateJSON
     */
    public void setOperateJSON(JSONObject operateJSON) {
        this.operateJSON = operateJSON;
    }

    /**
     * 返回操作者运行json
     *
     * @return json
     */
    public JSONObject getOperateJSON() {
        return operateJSON;
    }

    /**
     * 节点指定的处理人id数组。
     *
     * @return 处理人id数组。
     */
    public String[] getIds() {
        return ids;
    }

    /**
     *
     * @return 处理者个数。
     */
    public int getOperatorCount() {
        return ArrayUtils.getLength(ids);
    }

    /**
     * 判断userId用户ID是否存在ProcessOperator中。
     *
     * @param userId
     *            用户ID
     * @return 存在返回true。
     */
    public boolean contains(long userId) {
        // The numeric id is turned into its decimal string and checked by the string version.
        return contains(userId + "");
    }

    /**
     * 如果ids中存在id，返回true。
     *
     * @param id
     *            ：查询ID
     * @return 存在返回true。
     */
    public boolean contains(String id) {
        if (id != null) {
            // For users any id is compared; for roles the id must also contain the role delimiter;
            // every other type never matches.
            return ((type == 1) || (type == 2 && ReportDelimiter
                    .containsRoleDelimiter(id)))
                && checkIdContain(id);
        }
        return false;
    }

    /**
     * 检查IDs中是否存在id
     *
     * @param id
     *            ：比较ID
     * @return 存在返回true。
     */
    private boolean checkIdContain(String id) {
        // Each stored id matches either directly or, when it is a user name, through the user id
        // that ProcessUtils looks up for it, turned into a string.
        for (String currID : this.ids) {
            if (ComparatorUtils.equals(id, currID)) {
                return true;
            } else {
                if (ComparatorUtils.equals(id, ProcessUtils.getPlatformProvider().getUserIdByName(currID)
                                                                 + "")) {// 按用户名转换成id比较
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 参与任务ID是否存在于所在权限的id中，存在返回true，否则返回false。
     *
     * @param userId
     *            ：参与任务ID
     * @return 存在返回true，否则返回false。
     */
    public boolean isUnderTakeBy(long userId) {
        // Checked in order: direct user id, then department roles, then custom roles; the first
        // hit stops the search.
        if (contains(userId)) {// 用户ID存在，说明是用户，直接存在
            return true;
        }

        PlatformProvider ptm = ProcessUtils.getPlatformProvider();

        // 直接获取当前用户department角色
        long[] departmentPlatformRoleIds = ptm.getCompanyRolesByUserIdWithAllDepartment(userId);
        if (checkRolesUnderTake(departmentPlatformRoleIds, true)) {
            return true;
        }
        // 自定义角色解析
        long[] customPlatformRoleIds = ptm.getCustomRolesByUserId(userId);
        if (checkRolesUnderTake(customPlatformRoleIds, false)) {
            return true;
        }

        return false;
    }

    /**
     * 检查传递进来的角色权限数组中是否存在当前节点操作ids中。
     *
     * @param roleIDs
     *            ：角色id，已经过转化。
     * @return 存在返回true。
     */
    public boolean checkRolesUnderTake(long[] roleIDs, boolean department) {
        // This local value is the prefix that goes into the role string and is separate from the
        // field named type: 1 for department roles, 2 for custom roles.
        String type = FSBridge.CUSTOM_ROLE;
        if (department) {// 公司架构
            type = FSBridge.COMPANY_ROLE;
        }

        for (int i = 0; i < roleIDs.length; i++) {
            // Each numeric role id is turned into the delimited user-and-role form before being
            // passed to contains.
            String otherRoleId = ReportDelimiter.getUserAndRoleString(type, roleIDs[i]);
            if (contains(otherRoleId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * type##dataSource##ids，用##分割
     */
    public String toString() {
        // For example, type 2, data source 1 and ids [r1, r2] give "2##1##r1##r2".
        String value = type + "##" + dataSource;
        for (int i = 0; i < ids.length; i++) {
            value += "##" + ids[i];
        }
        return value;
    }

    /**
     * 类型名加:，后接逗号分隔的用户名或角色名，方便显示。
     *
     * @return name表示。
     */
    public String toNameString() {
        StringBuilder sb = new StringBuilder();
        // User ids are shown as they are, while role ids are shown through
        // ProcessOperatorManager.getRoleName, after a localized label and a colon.
        if (type == 1) {
            sb.append(Inter.getLocText("FR-Engine_User"));
            sb.append(":");
            for (int i = 0; i < ids.length; i++) {
                sb.append(ids[i]);
                if (i < ids.length - 1) {
                    sb.append(",");
                }
            }
        } else {
            sb.append(Inter.getLocText("FR-Engine_Role"));
            sb.append(":");
            for (int i = 0; i < ids.length; i++) {
                sb.append(ProcessOperatorManager.getRoleName(ids[i]));
                if (i < ids.length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    /**
     * 转换成JSONArray，用于填报页面显示选择角色或者用户。
     *
     * @param allUser
     *            true:获取全部用户，false,那么显示，userName的用户。
     * @return JSONObject数组。
     */
    public JSONArray toJSONArray(JSONObject obj,boolean allUser, JSONArray jsonArray, String userName) {
        // Results are appended to the given jsonArray, which is also returned.
        for (int i = 0; i < ids.length; i++) {
            String currName = ids[i];
            JSONObject roleJSON = ProcessOperatorManager.getOperatorJSON(currName);
            // With allUser every id's JSON is added; otherwise only the first id whose users
            // include userName is added, and the loop then stops.
            if (allUser) {
                jsonArray.put(roleJSON);
            } else{
                long[] userIds = ProcessOperatorManager.getAllUserId(currName);
                String[] userNames = new String[userIds.length];
                for (int j = 0; j < userNames.length; j++) {
                    userNames[j] = ProcessUtils.getUserNameById(userIds[j]);
                }
                if (ArrayUtils.contains(userNames, userName)) {
                    jsonArray.put(roleJSON);
                    break;
                }
            }
        }
        return jsonArray;
    }

    /**
     *
     * @return 返回可以参与处理的用户ID.
     */
    public long[] getAllUserId() {
        // For users each id string is converted directly and the order is kept.
        if (type == 1) {
            long[] allUserId = new long[ids.length];
            for (int i = 0; i < ids.length; i++) {
                allUserId[i] = ProcessUtils.getUserIdFromStr(ids[i]);
            }
            return allUserId;
        }

        long[] allRoleId = new long[0];
        for (int i = 0; i < ids.length; i++) {
            // 获取每个角色对应的用户id
            allRoleId = ArrayUtils.addAll(allRoleId, ProcessOperatorManager.getRoleUserId(ids[i]));
        }
        allRoleId = ProcessUtils.unique(allRoleId);
        return allRoleId;
    }

    /**
     * 重写equals方法，用于确定某些处理人是否相同。
     */
    public boolean equals(Object obj) {
        // Two operators are equal when type and ids match element by element in the same order;
        // dataSource and operateJSON are not compared.
        if (!(obj instanceof ProcessOperatorImpl)) {
            return false;
        }
        ProcessOperatorImpl po = (ProcessOperatorImpl) obj;
        if (po.type != this.type) {
            return false;
        }
        // A null ids array on either side always makes the result false, even if both are null.
        if (po.ids == null || this.ids == null) {
            return false;
        }
        if (po.ids.length != this.ids.length) {
            return false;
        }
        for (int i = 0; i < this.ids.length; i++) {
            if (!ComparatorUtils.equals(po.ids[i], this.ids[i])) {
                return false;
            }
        }
        return true;
    }


}
