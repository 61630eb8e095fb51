/*
 * Holds one issued share of a task as a row of FR_REPORT_PROCESS_TASK_IMPL, mapped field by field
 * through TABLE_MAPPER, and sends that share's users their notices. The five-argument constructor
 * copies the id and name from the task and keeps the task itself in a transient field, which
 * onIssue reads for the creator id. An impl made by the no-argument constructor or by
 * deserialization has that field null, so onIssue needs an impl built with its task. completeState
 * is JSON keyed by report path, then by operator id; onIssue walks both levels, and clear deletes
 * the row by id.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.general.Inter;
import com.fr.json.JSONObject;
import com.fr.web.core.process.ProcessUtils;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskImplDAO;
import com.fr.web.core.process.reportprocess.operator.ProcessOperatorManager;

import java.io.Serializable;
import java.sql.Types;
import java.util.Iterator;

/**
 * One issued part of a task: the users of one node with their complete state, {reportPath: {operatorId: state}}.
 */
public class ProcessTaskImpl implements Serializable {

    public static final int COMPLETE = 1;
    public static final int NOT_COMPLETE = 0;

    private static final long serialVersionUID = 2408873460254165218L;

    /**
     * Stays -1 until the constructor or setId gives it a value; clear deletes the row with this
     * id.
     */
    private long id = -1;
    private long taskId = -1;
    // The impl's task id (tagged or not) followed by the tag of one issue.
    private long frTaskId = -1;
    private String name;
    private String nodeRoute;
    private String completeState;
    private int currentNodeIdx;
    private boolean useDataSource;
    private boolean needAllComplete;
    /**
     * Transient and absent from TABLE_MAPPER, so it is never stored, and only impls built by the
     * five-argument constructor have it.
     */
    private transient ProcessTask task;

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            ProcessTaskImpl.class,
            new Table("FR_REPORT_PROCESS_TASK_IMPL"),
            new FieldColumnMapper[] {
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                new CommonFieldColumnMapper("taskId", Types.BIGINT, new ColumnSize(8), false),
                new CommonFieldColumnMapper("frTaskId", Types.BIGINT, new ColumnSize(8), true),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(1024), true),
                new CommonFieldColumnMapper("nodeRoute", Types.VARCHAR, new ColumnSize(2048), true),
                new CommonFieldColumnMapper("completeState", Types.VARCHAR, new ColumnSize(2048), true),
                new CommonFieldColumnMapper("currentNodeIdx", Types.INTEGER, new ColumnSize(4), false),
                new CommonFieldColumnMapper("useDataSource", Types.BOOLEAN, new ColumnSize(1), false),
                new CommonFieldColumnMapper("needAllComplete", Types.BOOLEAN, new ColumnSize(1), false)
            }, null);

    public ProcessTaskImpl() {
    }

    /**
     * taskId and name are copied from the task here, so later changes to the task's name don't
     * reach this impl; task must not be null.
     */
    public ProcessTaskImpl(ProcessTask task, String nodeRoute, long id, long frTaskId, boolean needAllComplete) {
        this.task = task;
        this.taskId = task.getId();
        this.name = task.getName();
        this.nodeRoute = nodeRoute;
        this.id = id;
        this.frTaskId = frTaskId;
        this.needAllComplete = needAllComplete;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getFrTaskId() {
        return frTaskId;
    }

    public void setFrTaskId(long frTaskId) {
        this.frTaskId = frTaskId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNodeRoute() {
        return nodeRoute;
    }

    public void setNodeRoute(String nodeRoute) {
        this.nodeRoute = nodeRoute;
    }

    public String getCompleteState() {
        return completeState;
    }

    /**
     * Stores the text as given, unparsed; onIssue parses it on each call, so malformed text fails
     * there and not here.
     */
    public void initCompleteState(String completeState) {
        this.completeState = completeState;
    }

    public int getCurrentNodeIdx() {
        return currentNodeIdx;
    }

    public void setCurrentNodeIdx(int currentNodeIdx) {
        this.currentNodeIdx = currentNodeIdx;
    }

    public void setUseDataSource(boolean useDataSource) {
        this.useDataSource = useDataSource;
    }

    /**
     * Impls of one issue share frTaskId; two impls both left at -1 also count as the same batch.
     */
    public boolean isSameBatch(ProcessTaskImpl other) {
        return frTaskId == other.frTaskId;
    }

    // Each user of the current node (a role stands for its users) gets a system message from the task's creator.
    public void onIssue() throws Exception {
        // Example: completeState {"a.cpt": {"u1": 0, "r1": 1}} sends one message to each user id
        // of u1 and of r1, whatever their state value, since only the keys are read; a user
        // reached through two operators or two reports gets one message for each.
        long senderId = task.getCreatorId();
        String sender = ProcessUtils.getUserNameById(senderId);
        String content = Inter.getLocText("FR-Engine_RP_Add_Task") + ": " + name;
        // Throws if completeState is null or not a JSON object, before any message is saved.
        JSONObject state = new JSONObject(completeState);
        Iterator<String> reports = state.keys();
        while (reports.hasNext()) {
            Iterator<String> operators = state.getJSONObject(reports.next()).keys();
            while (operators.hasNext()) {
                // A role string, matched by value or text, gives all users of that role; any other
                // id is turned into a single user id.
                for (long userId : ProcessOperatorManager.getAllUserId(operators.next())) {
                    SystemMessageDeal.getInstance().save(new SystemMessage(senderId, sender, content, "", "", 1L, userId));
                }
            }
        }
    }

    public void clear() throws Exception {
        // Deletes only this impl's row; the task and the other impls of the batch stay.
        ProcessTaskImplDAO.getInstance().deleteByID(id);
    }
}
