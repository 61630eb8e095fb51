/*
 * Gives the single shared data access object for process nodes, bound to ProcessNode's table
 * mapper; the private constructor keeps it the only instance.
 */
package com.fr.web.core.process.reportprocess.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.web.core.process.reportprocess.ProcessNode;

public class ProcessNodeDAO extends MapperDAO<ProcessNode> {

    private static final ProcessNodeDAO INSTANCE = new ProcessNodeDAO();

    private ProcessNodeDAO() {
        super(ProcessNode.TABLE_MAPPER);
    }

    public static ProcessNodeDAO getInstance() {
        return INSTANCE;
    }
}
