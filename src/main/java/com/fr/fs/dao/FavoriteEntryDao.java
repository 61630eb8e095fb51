/*
 * A singleton DAO over FavoriteEntry rows that finds a user's favourite of one entry by loading
 * all of that user's rows and comparing entry ids in Java.
 */
package com.fr.fs.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.FavoriteEntry;

/**
 * Stores the users' favourite entries.
 */
public class FavoriteEntryDao extends MapperDAO<FavoriteEntry> {

    private static final FavoriteEntryDao INSTANCE = new FavoriteEntryDao();

    private FavoriteEntryDao() {
        super(FavoriteEntry.TABLE_MAPPER);
    }

    public static FavoriteEntryDao getInstance() {
        return INSTANCE;
    }

    // The user's favourite of this entry, or null.
    public FavoriteEntry find(long userId, String entryId) throws Exception {
        // Returns the first match in list order; a null entryId never matches, because equals is
        // called on the stored id.
        for (FavoriteEntry po : listByFieldValue("userId", userId)) {
            if (po.getEntryId().equals(entryId)) {
                return po;
            }
        }
        return null;
    }
}
