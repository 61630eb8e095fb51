/*
 * Stores a report process as one row of FR_REPORT_PROCESS, with its node ids kept as one
 * comma-joined string. createJSONObject splits that string, loads each node through ProcessNodeDAO
 * in order and returns the id, the name and the nodes' own JSON, so the nodes appear in their
 * stored order.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.web.core.process.ProcessUtils;
import com.fr.web.core.process.reportprocess.dao.ProcessNodeDAO;

import java.io.Serializable;
import java.sql.Types;

/**
 * A report process: its nodes, in order, as node ids joined by ",".
 */
public class ReportProcess implements Serializable {

    private static final long serialVersionUID = -3167418093580357920L;

    private long id = -1;
    private String name;
    /**
     * Example: "3,5,8" names nodes 3, 5 and 8 in that order; null or empty means no nodes.
     */
    private String nodes;

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            ReportProcess.class,
            new Table("FR_REPORT_PROCESS"),
            new FieldColumnMapper[] {
                new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                new CommonFieldColumnMapper("name", Types.VARCHAR, new ColumnSize(1024), false),
                new CommonFieldColumnMapper("nodes", Types.VARCHAR, new ColumnSize(2048), true)
            }, null);

    public ReportProcess() {
    }

    public String[] getNodesArr() {
        // Null or empty gives no nodes rather than one empty id; "3,,5" still yields an empty
        // middle entry.
        return StringUtils.isEmpty(nodes) ? new String[0] : nodes.split(",");
    }

    public JSONObject createJSONObject() throws Exception {
        JSONArray nodeArray = new JSONArray();
        for (String nodeId : getNodesArr()) {
            ProcessNode node = ProcessNodeDAO.getInstance().findByID(ProcessUtils.getIdFromStr(nodeId));
            // Ids with no stored node are dropped, so the array can be shorter than getNodesArr.
            if (node != null) {
                nodeArray.put(node.createJSONObject());
            }
        }
        return new JSONObject().put("id", id).put("name", name).put("nodes", nodeArray);
    }
}
