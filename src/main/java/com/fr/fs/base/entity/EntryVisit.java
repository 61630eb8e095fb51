/*
 * Maps a user's last visit to an entry onto table FR_T_ENTRY_VISIT as id, user id, entry id and a
 * millisecond time; EntryVisitDao changes visitTime on the user's existing row for the entry, or
 * saves a new object built by the three-argument constructor.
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
 * When a user last opened an entry (table FR_T_ENTRY_VISIT).
 */
public class EntryVisit {

    /**
     * id is the primary key; entryId gets a 1024-character VARCHAR column, while userId and
     * visitTime are BIGINT columns.
     */
    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            EntryVisit.class,
            new Table("FR_T_ENTRY_VISIT"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("userId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("entryId", Types.VARCHAR, new ColumnSize(1024), false),
                    new CommonFieldColumnMapper("visitTime", Types.BIGINT, new ColumnSize(8), false)
            }, null);

    /**
     * No accessor reads or sets id here; it starts at -1 for an object made by either constructor.
     */
    private long id = -1;
    private long userId;
    private String entryId;
    private long visitTime;

    public EntryVisit() {
    }

    public EntryVisit(long userId, String entryId, long visitTime) {
        this.userId = userId;
        this.entryId = entryId;
        this.visitTime = visitTime;
    }

    public String getEntryId() {
        return entryId;
    }

    public long getVisitTime() {
        return visitTime;
    }

    /**
     * EntryVisitDao.visit passes System.currentTimeMillis() here before it updates the row.
     */
    public void setVisitTime(long visitTime) {
        this.visitTime = visitTime;
    }
}
