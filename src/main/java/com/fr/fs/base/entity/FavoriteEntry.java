/*
 * Maps one user's favourite entry onto table FR_T_FAVORITE_ENTRY as id, user id and entry id;
 * FavoriteEntryDao finds a favourite by loading the user's rows and comparing entry ids.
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
 * An entry a user marked as favourite (table FR_T_FAVORITE_ENTRY).
 */
public class FavoriteEntry {

    public static final ObjectTableMapper TABLE_MAPPER = new ObjectTableMapper(
            FavoriteEntry.class,
            new Table("FR_T_FAVORITE_ENTRY"),
            new FieldColumnMapper[]{
                    new PrimaryKeyFCMapper("id", Types.BIGINT, new ColumnSize(8)),
                    new CommonFieldColumnMapper("userId", Types.BIGINT, new ColumnSize(8), false),
                    new CommonFieldColumnMapper("entryId", Types.VARCHAR, new ColumnSize(1024), false)
            }, null);

    /**
     * Starts at -1 for an object made by either constructor.
     */
    private long id = -1;
    private long userId;
    private String entryId;

    public FavoriteEntry() {
    }

    /**
     * Leaves id at -1; the entry id may hold up to 1024 characters in its column.
     */
    public FavoriteEntry(long userId, String entryId) {
        this.userId = userId;
        this.entryId = entryId;
    }

    public long getId() {
        return id;
    }

    public String getEntryId() {
        return entryId;
    }
}
