/*
 * Maps an entry's cover image path onto table FR_T_REPORT_COVER. ReportCoverDao.setCover builds
 * one with the entry-only constructor, sets the path and saves it, or changes the path on the
 * first row found for the entry.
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
 * The cover image path of an entry (table FR_T_REPORT_COVER).
 */
public class ReportCover {

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            ReportCover.class,
            new Table("FR_T_REPORT_COVER"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("entryId", Types.VARCHAR, new ColumnSize(1024), false),
                    new CommonFieldColumnMapper("cover", Types.VARCHAR, new ColumnSize(1024), true)
            }, null);

    /**
     * Starts at -1; no accessor reads or sets it here.
     */
    private long id = -1;
    private String entryId;
    private String cover;

    public ReportCover() {
    }

    public ReportCover(String entryId) {
        this.entryId = entryId;
    }

    /**
     * May be null; ReportCoverDao.getCover returns an empty string in that case.
     */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
