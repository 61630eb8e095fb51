package com.fr.fs.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.EntryVisit;

/**
 * Stores when each user last opened each entry.
 */
public class EntryVisitDao extends MapperDAO<EntryVisit> {

    private static final EntryVisitDao INSTANCE = new EntryVisitDao();

    private EntryVisitDao() {
        super(EntryVisit.TABLE_MAPPER);
    }

    public static EntryVisitDao getInstance() {
        return INSTANCE;
    }

    // Stores now as the user's visit time of the entry.
    public void visit(long userId, String entryId) throws Exception {
        long now = System.currentTimeMillis();
        for (EntryVisit po : listByFieldValue("userId", userId)) {
            if (po.getEntryId().equals(entryId)) {
                po.setVisitTime(now);
                update(po);
                return;
            }
        }
        save(new EntryVisit(userId, entryId, now));
    }
}
