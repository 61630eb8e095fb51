/*
 * Holds one JSON text of parameter groups per template and user name in table FR_FAVORITE_PARAMS.
 * FavoriteParamsDao finds the row by template id and user name; callers replace tpgroup through
 * setTpgroup, and saveOrUpdate then inserts or updates depending on whether id is still negative.
 */
package com.fr.fs.base.entity;

import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.CommonFieldColumnMapper;
import com.fr.data.dao.FieldColumnMapper;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.dao.PrimaryKeyFCMapper;

import java.sql.Types;

/**
 * A user's parameter groups of one template (table FR_FAVORITE_PARAMS). tpgroup is a JSON array of
 * {name, type, data}: type true marks a group the daily job recommended, data is the parameter object.
 */
public class FavoriteParams {

    /**
     * The template id and user name form the lookup key; tpgroup gets a 65536-character column so
     * that the whole group array fits.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            FavoriteParams.class,
            new Table("FR_FAVORITE_PARAMS"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("templateid", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("username", Types.VARCHAR, new ColumnSize(255), false),
                    new CommonFieldColumnMapper("tpgroup", Types.VARCHAR, new ColumnSize(65536), true)
            }, null);

    /**
     * Stays -1 for an object made by either constructor, which makes
     * FavoriteParamsDao.saveOrUpdate insert it rather than update it.
     */
    private long id = -1;
    private String templateid;
    private String username;
    private String tpgroup;

    public FavoriteParams() {
    }

    /**
     * The parameter is templateId, but the field is templateid, the name the mapper binds.
     */
    public FavoriteParams(String templateId, String username, String tpgroup) {
        this.templateid = templateId;
        this.username = username;
        this.tpgroup = tpgroup;
    }

    public long getId() {
        return id;
    }

    public String getTemplateid() {
        return templateid;
    }

    public String getUsername() {
        return username;
    }

    public String getTpgroup() {
        return tpgroup;
    }

    public void setTpgroup(String tpgroup) {
        this.tpgroup = tpgroup;
    }
}
