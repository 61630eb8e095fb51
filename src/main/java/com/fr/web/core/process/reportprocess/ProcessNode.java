/*
 * Represents one node of a report process, stored in table FR_REPORT_PROCESS_NODE through
 * TABLE_MAPPER and exchanged as JSON. Its reportControl field holds JSON array text whose entries
 * each carry an "operator" string. The lookup methods reparse that text on every call and turn
 * each entry's operator into a ProcessOperator through ProcessOperatorManager, collecting user
 * ids, operator ids, operator JSON or parameters. createJSONObject and parseJSON convert to and
 * from JSON but both leave out processId, and parseJSON also ignores id.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.base.FRContext;
import com.fr.base.Parameter;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.stable.ArrayUtils;
import com.fr.web.core.process.reportprocess.operator.ProcessOperator;
import com.fr.web.core.process.reportprocess.operator.ProcessOperatorManager;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProcessNode implements Serializable {


    /**
     * Key strings matching the node's field names and the JSON keys used below.
     */
    public static final String PROCESS_ID = "processId";
    public static final String AUTHORITY = "authority";
    public static final String REPORT_CONTROL = "reportControl";
    public static final String NEED_ALL_COMPLETE = "needAllComplete";
    public static final String ALERT_CONTROL = "alertControl";
    public static final String NEED_OFFLINE_REPORT = "needOfflineReport";

	private static final long serialVersionUID = 4958184082801658721L;

	/**
	 * Both ids start at -1 and change only through their setters; neither constructor nor
	 * parseJSON sets them.
	 */
	private long id = -1;

    private long processId = -1;

    private String name;

    private String describe;

    private String authority;

    /**
     * JSON array text such as [{"operator":"..."}]. Every reader below parses it anew, so a change
     * through setReportControl takes effect on the next call.
     */
    private String reportControl;

    private boolean needAllComplete;

    private String alertControl;

    private boolean needOfflineReport;

    /**
     * Maps each stored field, named by its string, to a column of FR_REPORT_PROCESS_NODE with its
     * SQL type and size; id is the primary key.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            ProcessNode.class, 
            new Table("FR_REPORT_PROCESS_NODE"), 
            new FieldColumnMapper[] {
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                new CommonFieldColumnMapper("processId", Types.BIGINT, new ColumnSize(8), false),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(1024), false),
                new CommonFieldColumnMapper("describe", Types.VARCHAR, new ColumnSize(2048), true),
                new CommonFieldColumnMapper("authority", Types.VARCHAR, new ColumnSize(255), false),
                new CommonFieldColumnMapper("reportControl", Types.VARCHAR, new ColumnSize(2048), false),
                new CommonFieldColumnMapper("needAllComplete", Types.BOOLEAN, new ColumnSize(1), true),
                new CommonFieldColumnMapper("alertControl", Types.VARCHAR, new ColumnSize(1024), true),
                new CommonFieldColumnMapper("needOfflineReport", Types.BOOLEAN, new ColumnSize(1), true)
            }, null);

    public ProcessNode() {

    }

    /**
     * Fields absent from the JSON keep their defaults: null strings, false flags and -1 ids.
     */
    public ProcessNode(JSONObject json) {
        parseJSON(json);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getReportControl() {
        return reportControl;
    }

    public void setReportControl(String reportControl) {
        this.reportControl = reportControl;
    }

    public boolean isNeedAllComplete() {
        return needAllComplete;
    }

    public void setNeedAllComplete(boolean needAllComplete) {
        this.needAllComplete = needAllComplete;
    }

    public String getAlertControl() {
        return alertControl;
    }

    public void setAlertControl(String alertControl) {
        this.alertControl = alertControl;
    }

    public boolean isNeedOfflineReport() {
        return needOfflineReport;
    }

    public void setNeedOfflineReport(boolean needOfflineReport) {
        this.needOfflineReport = needOfflineReport;
    }

    /**
     * reportControl is emitted as the expanded array from detailedReportControl rather than the
     * stored text, so text that does not parse as a JSON array makes this throw JSONException.
     */
    public JSONObject createJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("name", name);
        jsonObject.put("describe", describe);
        jsonObject.put("authority", authority);
        jsonObject.put("reportControl", detailedReportControl());
        jsonObject.put("alertControl", alertControl);
        jsonObject.put("needAllComplete", needAllComplete);
        jsonObject.put("needOfflineReport", needOfflineReport);

        return jsonObject;
    }

    /**
     * Only keys present in the object overwrite fields, so a partial JSON updates just those
     * fields and leaves the rest as they were.
     */
    public void parseJSON(JSONObject jsonObject) {

        if (jsonObject.has("name")) {
            this.name = jsonObject.optString("name");
        }
        if (jsonObject.has("describe")) {
            this.describe = jsonObject.optString("describe");
        }
        if (jsonObject.has("authority")) {
            this.authority = jsonObject.optString("authority");
        }
        if (jsonObject.has("reportControl")) {
            this.reportControl = jsonObject.optString("reportControl");
        }
        if (jsonObject.has("alertControl")) {
            this.alertControl = jsonObject.optString("alertControl");
        }
        if (jsonObject.has("needAllComplete")) {
            this.needAllComplete = jsonObject.optBoolean("needAllComplete");
        }
        if (jsonObject.has("needOfflineReport")) {
            this.needOfflineReport = jsonObject.optBoolean("needOfflineReport");
        }
    }

    // Report control entries enriched with the operator's display name
    private JSONArray detailedReportControl() throws JSONException {
        // The array is a fresh parse, so adding operatorName changes only the returned copy and
        // never the stored reportControl.
        JSONArray jsonArray = new JSONArray(reportControl);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jobj = jsonArray.getJSONObject(i);
            ProcessOperator operator = ProcessOperatorManager.createOperator(jobj.optString("operator"));
            jobj.put("operatorName", operator.toNameString());
        }

        return jsonArray;
    }


    /**
     * Combines the user ids of every entry's operator, in array order, through ArrayUtils.addAll.
     * On any exception the error is logged and the ids gathered before the failing entry are
     * returned; for example, a failure at the third entry returns the ids of the first two.
     */
    public long[] getAllRelatedUsers() {
        long[] authorityUserIds = new long[0];
        try {
            JSONArray ja = new JSONArray(reportControl);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                authorityUserIds = ArrayUtils.addAll(authorityUserIds,
                        ProcessOperatorManager.createOperator(jsonObject.optString("operator")).getAllUserId());
            }


        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
        return authorityUserIds;
    }

    /**
     * Same as the method above, except that dep is passed to createOperator for each entry.
     */
    public long[] getAllRelatedUsers(String dep) {
        long[] authorityUserIds = new long[0];
        try {
            JSONArray ja = new JSONArray(reportControl);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                authorityUserIds = ArrayUtils.addAll(authorityUserIds,
                        ProcessOperatorManager.createOperator(jsonObject.optString("operator"), dep).getAllUserId());
            }


        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
        return authorityUserIds;
    }

    /**
     * Collects the strings each operator returns from getIds, in entry order. On failure it logs
     * the error and returns what was gathered so far.
     */
    public List<String> getAllRelatedUserNames() {
        List<String> names = new ArrayList<String>();
        try {
            JSONArray ja = new JSONArray(reportControl);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                ProcessOperator operator = ProcessOperatorManager.createOperator(jsonObject.optString("operator"));
                Collections.addAll(names, operator.getIds());
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }

        return names;
    }

    /**
     * Returns one operator per entry, index for index. Unlike the collectors above, a failure
     * anywhere yields an empty array, since the partly filled array is local to the try block.
     */
    public ProcessOperator[] getAllProcessOperator() {

        try {
            JSONArray ja = new JSONArray(reportControl);
            ProcessOperator[] operators = new ProcessOperator[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jsonObject = ja.getJSONObject(i);
                operators[i] = ProcessOperatorManager.createOperator(jsonObject.optString("operator"));
            }

            return operators;

        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
        return new ProcessOperator[0];
    }

    /**
     * Reads each entry through ReportControl and adds getOperatorJSON for each of its operator
     * ids, so two entries with two ids each give four elements. A failure is logged, and the
     * elements built so far are returned.
     */
    public JSONArray getAllOperator() {
        JSONArray valIds = new JSONArray();
        try {
            JSONArray ja = new JSONArray(reportControl);
            for (int i = 0; i < ja.length(); i++) {
                String[] ids = new ReportControl(ja.getJSONObject(i)).getOperator().getIds();
                for (int j = 0; j < ids.length; j++) {
                    valIds.put(ProcessOperatorManager.getOperatorJSON(ids[j]));
                }
            }
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
        return valIds;
    }

    /**
     * index selects one entry of the reportControl array, for example 0 for the first. That
     * element is read as a string and parsed by ReportControl. An index out of range or any parse
     * error is logged and yields an empty Parameter array.
     */
    public Parameter[] getParameters(int index) {
        try {
            JSONArray ja = new JSONArray(reportControl);
            String controlStr = ja.getString(index);
            ReportControl control = new ReportControl(controlStr);
            return control.getParameters().toArray();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
            return new Parameter[0];
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return null;
    }

}
