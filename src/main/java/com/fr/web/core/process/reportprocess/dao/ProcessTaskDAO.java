/*
 * Shared data access for process tasks over ProcessTask's table mapper, with a save that logs
 * failures instead of throwing and a helper that changes one task's issue-over flag.
 */
package com.fr.web.core.process.reportprocess.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.general.FRLogger;
import com.fr.web.core.process.reportprocess.ProcessTask;

public class ProcessTaskDAO extends MapperDAO<ProcessTask> {

    private static final ProcessTaskDAO INSTANCE = new ProcessTaskDAO();

    private ProcessTaskDAO() {
        super(ProcessTask.TABLE_MAPPER);
    }

    public static ProcessTaskDAO getInstance() {
        return INSTANCE;
    }

    // The new id, set on the task too; 0 when the store fails.
    @Override
    public long save(ProcessTask task) {
        try {
            return super.save(task);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return 0L;
        }
    }

    /**
     * Reads the row, sets the flag and writes the whole row back; an id with no row does nothing
     * and reports nothing.
     */
    public void updateIssueOver(long id, boolean issueOver) throws Exception {
        ProcessTask task = findByID(id);
        if (task != null) {
            task.setIssueOver(issueOver);
            update(task);
        }
    }
}
