/*
 * A singleton DAO that reads and writes an entry's cover path, treating the first
 * FR_T_REPORT_COVER row found for the entry as its cover.
 */
package com.fr.fs.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.ReportCover;

import java.util.List;

/**
 * Stores the entries' cover image paths.
 */
public class ReportCoverDao extends MapperDAO<ReportCover> {

    private static final ReportCoverDao INSTANCE = new ReportCoverDao();

    private ReportCoverDao() {
        super(ReportCover.TABLE_MAPPER);
    }

    public static ReportCoverDao getInstance() {
        return INSTANCE;
    }

    // The entry's cover path, "" when it has none.
    public String getCover(String entryId) throws Exception {
        List<ReportCover> list = listByFieldValue("entryId", entryId);
        // An entry with no row and an entry whose path is null both give an empty string, so
        // callers never get null.
        return list.isEmpty() || list.get(0).getCover() == null ? "" : list.get(0).getCover();
    }

    public void setCover(String entryId, String cover) throws Exception {
        List<ReportCover> list = listByFieldValue("entryId", entryId);
        // The first row found is reused, so setting a cover again changes that row instead of
        // adding another; whether the list was empty decides save or update below.
        ReportCover po = list.isEmpty() ? new ReportCover(entryId) : list.get(0);
        po.setCover(cover);
        if (list.isEmpty()) {
            save(po);
        } else {
            update(po);
        }
    }
}
