// Stand-in for the engine: one row of FR_PHISTRECORD (a template run by a user with a parameter group).
package com.fr.record;

import java.sql.Types;

public class ParamsExeRecord {

    public enum Columns {
        TEMPLATEID("templateid"), USERNAME("username"), PGROUP("pgroup");

        private final String name;

        Columns(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return Types.VARCHAR;
        }
    }

    private final String templateId;
    private final String username;
    private final String pgroup;

    public ParamsExeRecord(String templateId, String username, String pgroup) {
        this.templateId = templateId;
        this.username = username;
        this.pgroup = pgroup;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getUsername() {
        return username;
    }

    public String getPgroup() {
        return pgroup;
    }
}
