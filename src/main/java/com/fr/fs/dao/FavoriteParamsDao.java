/*
 * A singleton DAO over FavoriteParams rows keyed by template id and user name. Callers look a row
 * up, change it and pass it back to saveOrUpdate, which chooses insert or update from the id.
 */
package com.fr.fs.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.FavoriteParams;
import com.fr.general.ComparatorUtils;

/**
 * Stores the favourite parameter groups, one row per template and user.
 */
public class FavoriteParamsDao extends MapperDAO<FavoriteParams> {

    private static final FavoriteParamsDao INSTANCE = new FavoriteParamsDao();

    private FavoriteParamsDao() {
        super(FavoriteParams.TABLE_MAPPER);
    }

    public static FavoriteParamsDao getInstance() {
        return INSTANCE;
    }

    public void deleteByTemplateID(String templateId) throws Exception {
        // Deletes the template's rows one at a time by id, one call per row.
        for (FavoriteParams po : listByFieldValue("templateid", templateId)) {
            deleteByID(po.getId());
        }
    }

    /**
     * @return the row of this template and user, or null
     */
    public FavoriteParams findByTemplateIdAndUsername(String templateId, String username) throws Exception {
        for (FavoriteParams po : listByFieldValue("templateid", templateId)) {
            // The first row of the template whose user name is equal wins; any later rows for the
            // same user are not reached.
            if (ComparatorUtils.equals(username, po.getUsername())) {
                return po;
            }
        }
        return null;
    }

    public void saveOrUpdate(FavoriteParams po) throws Exception {
        // A negative id, such as the -1 of a freshly built FavoriteParams, marks a new row that is
        // inserted.
        if (po.getId() < 0) {
            save(po);
        } else {
            update(po);
        }
    }
}
