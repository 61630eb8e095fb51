/*
 * Models a report-process task stored in FR_REPORT_PROCESS_TASK through TABLE_MAPPER and turns it
 * into ProcessTaskImpl runs for the users of its process's nodes. Most work starts from the node
 * list of the owning ReportProcess, which getNodesArrFromProcess loads once and caches in the
 * process field. issue() reads the first node's report controls and builds per-user
 * completion-state JSON shaped as node index → report path → user → status, then saves and
 * registers each impl through issueTask. The lookup methods and taskDistribute parse that same
 * completeState JSON back out of stored impls. onResume, makeIssueOver and clear tie the task to
 * ProcessManager's repeated issuing and to the task and impl tables.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.control.UserControl;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.process.ProcessUtils;
import com.fr.web.core.process.reportprocess.dao.ProcessNodeDAO;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskDAO;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskImplDAO;
import com.fr.web.core.process.reportprocess.dao.ReportProcessDAO;
import com.fr.web.core.process.reportprocess.operator.ProcessOperator;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ProcessTask implements ProcessElement, Serializable {

    /**
     * JSON and field keys; parseJSON reads PROCESS_ID and the issue, deadline and remind control
     * keys, while the others are not read anywhere in this class.
     */
    public static final String PARENT_ID = "parentId";
    public final static String PROCESS_ID = "processId";
    // 下发控制
    public final static String ISSUE_CONTROL = "issueControl";
    // 截止日期
    public final static String DEADLINEDATE = "deadLineDate";
    // 截止日期类型
    public final static String DEADLINETYPE = "deadLineType";
    // 催发控制
    public final static String REMIND_CONTROL = "remindControl";
    public final static String ISSUE_OVER = "issueOver";
    /**
     * A creatorName equal to this value makes getCreatorId return the super manager id instead of
     * parsing the name.
     */
    public final static String ADMIN="admin";
    public final static String LEAPFROG_BACK = "leapfrogBack";

    /**
     * Bounds both the random suffix range in issue(), giving values 0 to 99998, and the number of
     * attempts to find a suffix no stored impl already uses.
     */
    private static final int SERIAL_NUM = 99999;
    /**
     * Placed after each user id when getFullNodeRoutes joins a route, so every route string ends
     * with a comma.
     */
    private static final String USER_SEPARATOR = ",";
    /**
     * Used both as the report count that selects the single-report branch of issue() and, as
     * MIN_INDEX - 1, as index 0 of the first node.
     */
    private static final int MIN_INDEX = 1;

    private static final long serialVersionUID = -8726562925866606341L;

    /**
     * Stays -1 until setId assigns it; getAllTaskImpl, makeIssueOver and clear all key their
     * lookups on this value.
     */
    private long id = -1;

    // 任务名
    private String name;

    // 所属流水线ID
    private long processId;

    private long parentId = -1;

    // 创建者
    private long creatorId;

    //创建者名称
    private String creatorName;

    // 创建时间
    private Date createTime = new Date();

    // 下发控制
    private String issueControl;

    // 截止日期
    private int deadLineDate;

    // 截止日期类型
    private String deadLineType;

    // 催发控制
    private String remindControl;

    private boolean issueOver;

    private boolean leapfrogBack;


    /**
     * Lazily loaded owning process, cached by getNodesArrFromProcess and createDetailedJSONObject;
     * TABLE_MAPPER has no column for it, so a task read from the table starts with it null.
     */
    private ReportProcess process;

    /**
     * Maps each listed field to a column of the same name, with id as the primary key; fields not
     * listed here, such as process, are not stored.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(ProcessTask.class,
            new Table("FR_REPORT_PROCESS_TASK"),
            new FieldColumnMapper[]{new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(1024), false),
                    new CommonFieldColumnMapper("processId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("creatorId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("issueControl", Types.VARCHAR, new ColumnSize(2048), true),
                    new CommonFieldColumnMapper("deadLineDate", Types.INTEGER, new ColumnSize(4), true),
                    new CommonFieldColumnMapper("deadLineType", Types.CHAR, new ColumnSize(1), true),
                    new CommonFieldColumnMapper("remindControl", Types.VARCHAR, new ColumnSize(2048), true),
                    new CommonFieldColumnMapper("createTime", Types.TIMESTAMP, new ColumnSize(10), false),
                    new CommonFieldColumnMapper("issueOver", Types.BOOLEAN, new ColumnSize(1), false),
                    new CommonFieldColumnMapper("parentId", Types.BIGINT, new ColumnSize(8), true),
                    new CommonFieldColumnMapper("creatorName", Types.VARCHAR, new ColumnSize(1024), false),
                    new CommonFieldColumnMapper("leapfrogBack", Types.BOOLEAN, new ColumnSize(1), false)}, 0);

    public ProcessTask() {
    }

    /**
     * Leaves id at -1, issueOver false and createTime at construction time; those values are set
     * separately.
     */
    public ProcessTask(String name, long creatorId, String creatorName, long processId, long parentId,
                      String issueControl, int deadLineDate, String deadLineType, String remindControl,boolean leapfrogBack){
        this.name = name;
        this.creatorId = creatorId;
        this.creatorName = creatorName;
        this.processId = processId;
        this.parentId = parentId;
        this.issueControl = issueControl;
        this.deadLineDate = deadLineDate;
        this.deadLineType = deadLineType;
        this.leapfrogBack = leapfrogBack;
        this.remindControl = remindControl;
    }





    /**
     * Only keys present in jo overwrite fields, so id, creator and parent keep their defaults.
     */
    public ProcessTask(JSONObject jo) {
        parseJSON(jo);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProcessId() {
        return processId;
    }

    public boolean isLeapfrogBack() {
        return leapfrogBack;
    }

    public void setLeapfrogBack(boolean leapfrogBack) {
        this.leapfrogBack = leapfrogBack;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public long getCreatorId() {
        // The creator id is derived from creatorName, not read from the creatorId field: "admin"
        // gives the super manager id and any other name is parsed by ProcessUtils.
        if(ComparatorUtils.equals(creatorName,ADMIN)){
            return UserControl.getInstance().getSuperManagerID();
        }
        return ProcessUtils.getUserIdFromStr(creatorName);

    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getIssueControl() {
        return issueControl;
    }

    public void setIssueControl(String issueControl) {
        this.issueControl = issueControl;
    }

    public String getRemindControl() {
        return remindControl;
    }

    public void setRemindControl(String remindControl) {
        this.remindControl = remindControl;
    }

    public void setIssueOver(boolean issueOver) {
        this.issueOver = issueOver;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getCreateTime() {
        return createTime;
    }


    public boolean isIssueOver() {
        return issueOver;
    }

    public int getDeadLineDate() {
        return deadLineDate;
    }

    public void setDeadLineDate(int deadLineDate) {
        this.deadLineDate = deadLineDate;
    }

    public String getDeadLineType() {
        return deadLineType;
    }

    public void setDeadLineType(String deadLineType) {
        this.deadLineType = deadLineType;
    }

    public ReportProcess getProcess() {
        return process;
    }

    /**
     * 新建json对象
     *
     * @return json对象
     */
    public JSONObject createJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        // getCreatorId is resolved here and again for the department line, so both come from
        // creatorName.
        jsonObject.put("creatorId", getCreatorId());
        jsonObject.put("creatorName", creatorName);
        jsonObject.put("department", ProcessUtils.getUserDepartmentName(getCreatorId()));
        // createTime is written as text such as 2020-01-31 08:05:00 rather than as a timestamp.
        jsonObject.put("createTime", DateUtils.getDate2Str("yyyy-MM-dd HH:mm:ss", createTime));
        return jsonObject;
    }

    /**
     * Adds control and deadline fields to the basic JSON and, when the owning process can be
     * loaded, its JSON under "process"; loading caches the process for later calls.
     */
    public JSONObject createDetailedJSONObject() throws Exception {
        JSONObject jsonObject = createJSONObject();
        jsonObject.put("issueControl", issueControl);
        jsonObject.put("remindControl", remindControl);
        jsonObject.put("leapfrogBack", leapfrogBack);

        // A deadLineDate of -1 and a null deadLineType are left out of the JSON instead of being
        // written.
        if (deadLineDate != -1) {
            jsonObject.put("deadLineDate", deadLineDate);
        }
        if (deadLineType != null) {
            jsonObject.put("deadLineType", deadLineType);
        }
        try {
            if (process == null) {
                process = ReportProcessDAO.getInstance().findByID(processId);
            }
            if (process != null) {
                jsonObject.put("process", process.createJSONObject());
            }
        } catch (Exception e) {
            // 流程信息可选,失败时忽略
        }
        return jsonObject;
    }

    /**
     * 解析json对象
     *
     * @param jsonObj json对象
     */
    public void parseJSON(JSONObject jsonObj) {
        // Each field changes only when its key is present; optString and optInt supply the value.
        if (jsonObj.has("name")) {
            name = jsonObj.optString("name");
        }
        if (jsonObj.has(PROCESS_ID)) {
            processId = jsonObj.optInt(PROCESS_ID);
        }
        if (jsonObj.has(ISSUE_CONTROL)) {
            issueControl = jsonObj.optString(ISSUE_CONTROL);
        }
        if (jsonObj.has(DEADLINEDATE)) {
            deadLineDate = jsonObj.optInt(DEADLINEDATE);
        }
        if (jsonObj.has(DEADLINETYPE)) {
            deadLineType = jsonObj.optString(DEADLINETYPE);
        }
        if (jsonObj.has(REMIND_CONTROL)) {
            remindControl = jsonObj.optString(REMIND_CONTROL);
        }
    }

    /**
     * Returns an empty array when no process is found for processId, so callers see a process with
     * zero nodes.
     */
    private String[] getNodesArrFromProcess() throws Exception {
        if (process == null) {
            process = ReportProcessDAO.getInstance().findByID(processId);
        }
        if (process != null) {
            return process.getNodesArr();
        }
        return new String[0];
    }

    /**
     * Only the first node is issued here: several reports share one impl, a single report gets one
     * impl per user, and no nodes or no reports issue nothing.
     */
    public void issue() throws Exception {
        String[] nodeStrArr = getNodesArrFromProcess();
        int nodeLength = nodeStrArr.length;
        JSONArray jsonArray = new JSONArray();
        JSONObject jo = new JSONObject();
        if (nodeLength > 0) {

            // The first node's reportControl is a JSON array holding one report-control string per
            // report.
            ProcessNode firstNode = ProcessNodeDAO.getInstance().findByID(ProcessUtils.getIdFromStr(nodeStrArr[0]));
            String reportControl = firstNode.getReportControl();
            JSONArray ja = new JSONArray(reportControl);

            int reportCount = ja.length();
            // With more than one report, every report's users go into the shared jo and jsonArray
            // so a single impl covers the whole node.
            if(reportCount > 1 ){
                int[] operatorCount = new int[reportCount];

                for (int j = 0; j < reportCount; j++) {
                    ReportControl control = new ReportControl(ja.getString(j));
                    ProcessOperator po = control.getOperator();
                    if(po != null){
                        JSONObject jsonObject = po.getOperateJSON();
                        operatorCount[j] = po.getOperatorCount();

                        // MIN_INDEX - 1 puts these states under node key "0", the first node.
                        putCompleteState(jsonArray,jsonObject,jo,control,po,reportCount,MIN_INDEX-1);
                    }



                }
                // One impl carries the state built for all the node's reports.
                ProcessTaskImpl taskImpl = new ProcessTaskImpl(this, jsonArray.toString(), -1, -1, firstNode.isNeedAllComplete());
                // jo now maps each report path to its users marked NOT_COMPLETE and becomes the
                // impl's completion state.
                taskImpl.initCompleteState(jo.toString());
                issueTask(taskImpl);
            }else if(reportCount == MIN_INDEX){
                // The int argument selects the overload that builds unsaved impls from node 0, not
                // the long overload that queries by task id.
                List<ProcessTaskImpl> taskList = getAllProcessTaskImpl(MIN_INDEX -1);
                // No operator users on the first report means nothing is issued.
                if(taskList.size()  == 0){
                    return;
                }
                String tagStr = "";
                // Draws random suffixes until one is unused by all impls in the batch; if the
                // 99999th draw still collides, issuing fails with an exception.
                for(int i=0;i<SERIAL_NUM;i++){
                    tagStr = String.valueOf((long) (Math.random() * SERIAL_NUM));
                    if(checkNotDuplication(taskList,tagStr)){
                        break;
                    }
                    if(i == SERIAL_NUM - 1){
                        throw new Exception("Exceeds the maximum number of taskimpl.");
                    }
                }
                 for(ProcessTaskImpl taskImpl : taskList){
                     // The same suffix is appended to every impl's task id, e.g. taskId 12 and tag
                     // 4321 give frTaskId 124321, marking them as one batch.
                     taskImpl.setFrTaskId(Long.parseLong(taskImpl.getTaskId()+tagStr));
                     issueTask(taskImpl);
                 }

                return;
            }


        }

    }


    /**
     * True only if no stored impl already has frTaskId equal to any impl's taskId followed by tag;
     * this runs one DAO query per impl.
     */
    private boolean checkNotDuplication(List<ProcessTaskImpl> taskList,String tag) throws Exception{
        for(ProcessTaskImpl taskImpl : taskList){
            //添加一个后缀随机数   使任务下发任务名不重复
            String frTaskId = taskImpl.getTaskId()+ tag;
            List<ProcessTaskImpl> taskImpls = ProcessTaskImplDAO.getInstance().listByFieldValue("frTaskId",Long.parseLong(frTaskId));
            if(taskImpls.size() != 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the operator of the first report control on node index; the node list comes from the
     * cached process.
     */
    public ProcessOperator getAllProcessOperator(int index) throws Exception{
        String[] nodeStrArr = getNodesArrFromProcess();

        // An index past the last node passes an empty string instead of indexing out of bounds.
        long nodeId = ProcessUtils.getIdFromStr(nodeStrArr.length > index ? nodeStrArr[index] : "");
        String reportControl = ProcessNodeDAO.getInstance().findByID(nodeId).getReportControl();
        JSONArray array = new JSONArray(reportControl);

        ReportControl control = new ReportControl(array.getString(0));

       return control.getOperator();

    }


    /**
     * Builds, without saving, one impl per operator user of the node's first report control;
     * callers such as issue() save them through issueTask.
     */
    public List<ProcessTaskImpl> getAllProcessTaskImpl(int index) throws Exception {
        String[] nodeStrArr = getNodesArrFromProcess();

        long nodeId = ProcessUtils.getIdFromStr(nodeStrArr.length > index ? nodeStrArr[index] : "");
        ProcessNode processNode = ProcessNodeDAO.getInstance().findByID(nodeId);
        String reportControl = processNode.getReportControl();
        JSONArray array = new JSONArray(reportControl);

        ReportControl control = new ReportControl(array.getString(0));
        List<ProcessTaskImpl> processTaskImpls = new ArrayList<ProcessTaskImpl>();
        ProcessOperator po = control.getOperator();
        if(po != null){
            String[] ids = po.getIds();
            for (int i=0 ;i <ids.length;i++){
                JSONObject orderNode = new JSONObject();
                JSONObject orderNodes = new JSONObject();
                JSONObject jsonObject = po.getOperateJSON();
                String nodeRoute = "{}";
                if(jsonObject.has(ids[i])){
                    nodeRoute = jsonObject.getJSONObject(ids[i]).toString();
                }



                orderNode.put(ids[i], ProcessTaskImpl.NOT_COMPLETE);
                orderNodes.put(control.getReportPath(),orderNode);
                boolean needAll = processNode.isNeedAllComplete();
                // With a single user on a later node, needAll comes from the previous node and
                // index is lowered, e.g. index 2 takes node 1's flag and passes 1 on to
                // dealFirtNodeTaskId.
                if(ids.length == 1  && index > 0){
                    index--;
                    needAll =ProcessNodeDAO.getInstance().findByID(ProcessUtils.getIdFromStr(nodeStrArr[index])).isNeedAllComplete();
                }

                ProcessTaskImpl processTaskImpl = new ProcessTaskImpl(this, nodeRoute,-1,-1, needAll);


                // Must run before initCompleteState and before the impl is saved, since it can
                // rewrite the task id that checkNotDuplication and issue() later read.
                dealFirtNodeTaskId(index, processTaskImpl, needAll, ProcessUtils.getUserIdFromStr(ids[i]));

               // The route is rebuilt as a one-element array naming this user under key "0".
               processTaskImpl.setNodeRoute(rebuidNodeRoute(ProcessUtils.getUserNameById(ids[i])).toString());


                // The state is shaped {reportPath: {userId: NOT_COMPLETE}}, one user per impl.
                processTaskImpl.initCompleteState(orderNodes.toString());

                processTaskImpl.setUseDataSource(po.isUseDataSource());
                processTaskImpls.add(processTaskImpl);

            }
        }

        return processTaskImpls;



    }

    /**
     * Only for node 0, impls that do not need all users to complete, and positive user ids: taskId
     * 12 with user 7 becomes 12000007; findTagedTaskImpl finds these by the "00000" text.
     */
    private void dealFirtNodeTaskId(int index, ProcessTaskImpl processTaskImpl, boolean needAll, long id) {
        if(index < MIN_INDEX && !needAll && id > 0){
            processTaskImpl.setTaskId(Long.parseLong(processTaskImpl.getTaskId() + "00000" + id));
        }
    }

    /**
     * Wraps userName as [{"0": userName}]; a JSON error is logged and the array still holds the
     * object.
     */
    private JSONArray rebuidNodeRoute(String userName){
        JSONArray jsonArray = new JSONArray();
        JSONObject nodeMember = new JSONObject();
        try {
            nodeMember.put("0", userName);
        } catch (JSONException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }

        jsonArray.put  (nodeMember);
        return jsonArray;
    }

    /**
     * Takes a long task id and reads stored impls from the DAO, unlike the int overload that
     * builds new impls from a node index.
     */
    public List<ProcessTaskImpl> getAllProcessTaskImpl(long taskId) throws Exception {
        return ProcessTaskImplDAO.getInstance().listByFieldValue("taskId", taskId,0);
    }

    /**
     * Scans this task's impls that are in the same batch as currentProcess for entries keyed by
     * userName, at any node or report key, in their completeState.
     */
    public List<ProcessTaskImpl> getProcessTaskImplByUsername(String userName, int index,ProcessTaskImpl currentProcess) throws Exception {
        List<ProcessTaskImpl> processTaskImpls = getAllTaskImpl();

        List<ProcessTaskImpl> processImpls = new ArrayList<ProcessTaskImpl>();

        for (ProcessTaskImpl processTaskImpl : processTaskImpls) {
            // Impls from other batches are skipped so a user's earlier runs do not count.
            if(!currentProcess.isSameBatch(processTaskImpl)){
                continue;
            }
            try {
                String completeState = processTaskImpl.getCompleteState();
                JSONObject jsonObject = new JSONObject(completeState);
                Iterator iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    JSONObject node = jsonObject.getJSONObject(Utils.objectToString(iterator.next()));


                    Iterator nodeIterator = node.keys();

                    while (nodeIterator.hasNext()) {
                        String usrName = Utils.objectToString(nodeIterator.next());

                        if(ComparatorUtils.equals(usrName,userName)){
                            int nodeIdx = processTaskImpl.getCurrentNodeIdx();
                            // Moves nodeIdx up to index when it is lower: with nodeIdx 1 and index
                            // 3 it becomes 3 and matches, while nodeIdx 4 never matches index 3.
                            while (nodeIdx != index && (nodeIdx < index)){
                                nodeIdx++;
                            }
                            if(nodeIdx == index){
                                processTaskImpl.setCurrentNodeIdx(nodeIdx);
                                // A matching impl is added when the user is COMPLETE, otherwise
                                // null is added, so the list records matches even when unfinished.
                                processImpls.add(node.getInt(usrName) == ProcessTaskImpl.COMPLETE ? processTaskImpl : null);

                            }


                        }

                    }
                }
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

        }

        // The result is never empty: with no match it holds a single null.
        if (processImpls.isEmpty()) {
            processImpls.add(null);
        }

        return processImpls;
    }

    /**
     * Unlike the username version, this neither filters by batch nor moves the node index; an impl
     * counts only if its current node index already equals index.
     */
    public List<ProcessTaskImpl> getProcessTaskImplByRole(String roleName, int index) {

        List<ProcessTaskImpl> processTaskImpls = getAllTaskImpl();

        List<ProcessTaskImpl> processImpls = new ArrayList<ProcessTaskImpl>();

        for (int i = 0; i < processTaskImpls.size(); i++) {

            try {
                String completeState = processTaskImpls.get(i).getCompleteState();
                JSONObject jsonObject = new JSONObject(completeState);
                Iterator iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    JSONObject node = jsonObject.getJSONObject(Utils.objectToString(iterator.next()));
                    Iterator nodeIterator = node.keys();

                    while (nodeIterator.hasNext()) {
                        String usrName = Utils.objectToString(nodeIterator.next());
                        // Matches the role name against the user keys of every node entry in the
                        // completion state.
                        if (ComparatorUtils.equals(usrName, roleName)&&processTaskImpls.get(i).getCurrentNodeIdx() == index) {
                            processImpls.add(node.getInt(usrName) == ProcessTaskImpl.COMPLETE ? processTaskImpls.get(i) : null);
                        }
                    }
                }
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }

        }

        // As in the username lookup, no match gives a list holding one null.
        if (processImpls.isEmpty()) {
            processImpls.add(null);
        }

        return processImpls;
    }

    /**
     * Saves the impl and, when the DAO returns a non-negative id, stores that id, registers the
     * impl with ProcessManager and calls onIssue; otherwise the impl is not registered.
     */
    public void issueTask(ProcessTaskImpl processTaskImpl) throws Exception {
        long implId = ProcessTaskImplDAO.getInstance().save(processTaskImpl);
        if (implId >= 0) {
            processTaskImpl.setId(implId);
            ProcessManager.addTask(processTaskImpl);
            processTaskImpl.onIssue();
        }

    }

    // The user hands his part of this task on to the child task, so his entries in its impls are complete.
    public void taskDistribute(long userId, long childTaskId) throws Exception {
        // Every impl of this task is checked; all entries whose parsed user id equals userId, in
        // any node or report, are set to COMPLETE.
        for (ProcessTaskImpl impl : getAllTaskImpl()) {
            JSONObject state = new JSONObject(impl.getCompleteState());
            boolean mine = false;
            Iterator iterator = state.keys();
            while (iterator.hasNext()) {
                JSONObject node = state.getJSONObject(Utils.objectToString(iterator.next()));
                Iterator users = node.keys();
                while (users.hasNext()) {
                    String user = Utils.objectToString(users.next());
                    if (ProcessUtils.getUserIdFromStr(user) == userId) {
                        node.put(user, ProcessTaskImpl.COMPLETE);
                        mine = true;
                    }
                }
            }
            // Only impls that held this user are written back, avoiding updates to unrelated
            // impls.
            if (mine) {
                impl.initCompleteState(state.toString());
                ProcessTaskImplDAO.getInstance().update(impl);
            }
        }
        // The hand-over is logged with the child task id even when no impl contained the user.
        ProcessManager.log(userId, processId, name, Inter.getLocText("FR-Engine_RP_Distribute_Task", new String[]{String.valueOf(childTaskId)}));
    }

    /**
     * Adds one JSON string to array for each key in reportNodeState and records this report's
     * users in reportIndexObject, which issue() reuses across reports.
     */
    private void putCompleteState(JSONArray array,JSONObject reportNodeState,JSONObject reportIndexObject,ReportControl reportControl,ProcessOperator operator,
    int reportCount,int indexOfNode) throws Exception {

        Iterator iterator = reportNodeState.keys();

        while(iterator.hasNext()){
            if(reportControl == null){
                return;
            }

            JSONObject reportNodeObject = new JSONObject();
            JSONObject orderOfOneNodeAllUser = new JSONObject();
            JSONObject orderOfReportIndex = new JSONObject();

            // Each value is a "##"-joined list of user names for one entry of the operator JSON.
            String userfullName = reportNodeState.getString(Utils.objectToString(iterator.next()));
            String[] usernames = userfullName.split("##");
            boolean multipeReport = false;
            if(reportCount > 1){
                multipeReport = true;
            }

            // With several reports, users already recorded for this report path are kept and added
            // to; a single report always starts from an empty object.
            if(reportIndexObject.has(reportControl.getReportPath())){
                if(multipeReport ){
                    reportNodeObject = reportIndexObject.getJSONObject(reportControl.getReportPath());

                }
            }
            String[] configUserNames = operator.getIds();


            for(int z=0;z < usernames.length; z++){
                // Only names that the operator also lists in getIds are marked NOT_COMPLETE;
                // others are dropped.
                if (ArrayUtils.contains(configUserNames, usernames[z])) {
                    reportNodeObject.put(usernames[z], ProcessTaskImpl.NOT_COMPLETE);
                }
            }
            reportIndexObject.put(reportControl.getReportPath(), reportNodeObject);

            orderOfReportIndex.put(reportControl.getReportPath(),reportNodeObject);

            // With several reports the emitted state holds every report path seen so far, not only
            // this one.
            orderOfReportIndex = multipeReport ? reportIndexObject : orderOfReportIndex;

            // The result reads like {"0": {"a.cpt": {"u1": NOT_COMPLETE}}}, keyed by the node
            // index passed in.
            orderOfOneNodeAllUser.put(String.valueOf(indexOfNode), orderOfReportIndex);

            array.put(orderOfOneNodeAllUser.toString());
        }
    }

    /**
     * Restarts issuing on resume through IssueControl, except for tasks already marked issued-over
     * or without an issue control; parse errors are logged.
     */
    public void onResume() {
        if (issueOver) {
            return;
        }
        if (issueControl == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(issueControl);
            IssueControl ic = new IssueControl(jo);
            ic.issueTask(this);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The flag is set and ProcessManager's issuing cleared before the database update, so a failed
     * update is only logged while memory still says issued-over.
     */
    public void makeIssueOver() {
        issueOver = true;
        //停止报表任务的频率下发
        ProcessManager.clearIssue(id);
        try {
            ProcessTaskDAO.getInstance().updateIssueOver(id, true);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Lookup errors are logged and give an empty list. The full-table scan for tagged ids runs only
     * when the direct taskId lookup finds nothing.
     */
    public List<ProcessTaskImpl> getAllTaskImpl() {
        // Impls saved under this task's plain id are returned directly; the scan for impls whose
        // ids embed "00000" runs only when none are found.
        try {
            List<ProcessTaskImpl> processTaskImpls = ProcessTaskImplDAO.getInstance().listByFieldValue("taskId", id);
            if(processTaskImpls.isEmpty()){
                findTagedTaskImpl(processTaskImpls);
            }
            return processTaskImpls;
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
            return new ArrayList<ProcessTaskImpl>();
        }

    }

    /**
     * Loads every impl in the table and adds those whose id text contains "00000" and whose
     * treated task id equals this task's id.
     */
    private void findTagedTaskImpl(List<ProcessTaskImpl> processTaskImpls) throws Exception{
        List<ProcessTaskImpl> allTaskImpls = ProcessTaskImplDAO.getInstance().findAll();
        int all = allTaskImpls.size();
        for(int j =0;j< all;j++){
            ProcessTaskImpl taskImpl = allTaskImpls.get(j);
            long taskId = taskImpl.getTaskId();
            if(String.valueOf(taskId).contains("00000")){
                if(ProcessUtils.getTreatedTaskId(taskId) == id){
                    processTaskImpls.add(taskImpl);
                }
            }

        }
    }


    public void clear() {
        try{
            // When issueControl is not valid JSON or lacks onlyOnce, the exception skips the row
            // deletion and impl clearing below and is only logged.
            if(issueControl != null && !new JSONObject(issueControl).getBoolean("onlyOnce")){
                //停止报表任务的频率下发

                ProcessManager.clearIssue(id);
            }

            // The task row is deleted before impls are read; getAllTaskImpl queries the impl table
            // by id, so they are still found.
            ProcessTaskDAO.getInstance().deleteByID(id);
            for (ProcessTaskImpl processTaskImpl : getAllTaskImpl()) {
                processTaskImpl.clear();
            }

        }catch (Exception ex){
            FRContext.getLogger().error(ex.getMessage(), ex);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {

        return null;
    }

	//返回该任务完整的节点路径
	public List<String> getFullNodeRoutes() {
		// Routes are built backward from the last node; each route lists one user per node from
		// first to last, joined by commas.
		List<String> nodeRoutes = new ArrayList<String>();
		try {
			// total is the last node index; with no nodes it is -1, the lookup fails and the empty
			// list is returned.
			int total = getNodesArrFromProcess().length - 1;
			JSONObject obj = getAllProcessOperator(total).getOperateJSON();
			Iterator<String> iterator = obj.keys();
			while (iterator.hasNext()) {
				String users = iterator.next();
				buildNodePaths(nodeRoutes,"",users,total);
			}
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage());
		}
		return nodeRoutes;
	}
	
	/**
	 * At each node, userId's entry in that node's operator JSON lists users of the previous node;
	 * e.g. with two nodes, last user c and previous user b give the route "b,c,".
	 */
	private void buildNodePaths(List<String> nodeRoutes,String path,String userId,int nodeIndex) throws Exception {
		String nodePath;
		// Node 0 ends the recursion and stores the finished path; both branches prepend the user
		// the same way.
		if(nodeIndex == 0) {
			nodePath = new StringBuilder(userId).append(USER_SEPARATOR).append(path).toString();
			nodeRoutes.add(nodePath);
		} else {
			nodePath = new StringBuilder(userId).append(USER_SEPARATOR).append(path).toString();
			JSONObject obj = getAllProcessOperator(nodeIndex).getOperateJSON();
			obj = obj.getJSONObject(userId);
			Iterator<String> iterator = obj.keys();
			while(iterator.hasNext()) {
				String nextUser = iterator.next();
				buildNodePaths(nodeRoutes, nodePath, nextUser, nodeIndex-1);
			}
		}
	}
}
