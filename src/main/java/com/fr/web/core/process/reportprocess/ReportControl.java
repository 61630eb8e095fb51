/*
 * Parses one report entry of a node from JSON into its path, its operator and its parameter list,
 * all read once in the constructor and afterwards only returned.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.base.Parameter;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.core.process.reportprocess.operator.ProcessOperator;
import com.fr.web.core.process.reportprocess.operator.ProcessOperatorManager;

/**
 * One report of a node: {"reportPath": .., "operator": .., "parameters": [{"name": .., "value": ..}]}.
 */
public class ReportControl {

    private String reportPath;
    private ProcessOperator operator;
    private Parameters parameters;

    public ReportControl(String json) {
        this(new JSONObject(json));
    }

    public ReportControl(JSONObject json) {
        reportPath = json.optString("reportPath");
        // A missing operator leaves operator null, so callers must check getOperator before using
        // it.
        String operatorStr = json.optString("operator", null);
        operator = operatorStr == null ? null : ProcessOperatorManager.createOperator(operatorStr);
        parameters = new Parameters((JSONArray) json.optJSONArray("parameters"));
    }

    public String getReportPath() {
        return reportPath;
    }

    public ProcessOperator getOperator() {
        return operator;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public static class Parameters {
        private Parameter[] array;

        Parameters(JSONArray json) {
            // No parameters array gives an empty, non-null array; each element must be an object,
            // since getJSONObject throws otherwise.
            array = new Parameter[json == null ? 0 : json.length()];
            for (int i = 0; i < array.length; i++) {
                JSONObject p = json.getJSONObject(i);
                // A parameter with no value key is kept with a null value.
                array[i] = new Parameter(p.optString("name"), p.opt("value"));
            }
        }

        public Parameter[] toArray() {
            return array;
        }
    }
}
