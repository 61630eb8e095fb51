package com.fr.web.core.process.reportprocess.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.general.FRLogger;
import com.fr.web.core.process.reportprocess.ProcessTaskImpl;

import java.util.ArrayList;
import java.util.List;

public class ProcessTaskImplDAO extends MapperDAO<ProcessTaskImpl> {

    private static final ProcessTaskImplDAO INSTANCE = new ProcessTaskImplDAO();

    private ProcessTaskImplDAO() {
        super(ProcessTaskImpl.TABLE_MAPPER);
    }

    public static ProcessTaskImplDAO getInstance() {
        return INSTANCE;
    }

    // The rows whose field holds the value, from the row numbered from on (0 gives them all).
    public List<ProcessTaskImpl> listByFieldValue(String field, long value, int from) throws Exception {
        List<ProcessTaskImpl> all = listByFieldValue(field, value);
        return new ArrayList<ProcessTaskImpl>(all.subList(Math.min(from, all.size()), all.size()));
    }

    // The new id, set on the impl too; -1 when the store fails.
    @Override
    public long save(ProcessTaskImpl impl) {
        try {
            return super.save(impl);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return -1;
        }
    }
}
