/*
 * Holds the one shared data access object for report processes, built on ReportProcess's table
 * mapper and reached only through getInstance.
 */
package com.fr.web.core.process.reportprocess.dao;

import com.fr.data.dao.MapperDAO;
import com.fr.web.core.process.reportprocess.ReportProcess;

public class ReportProcessDAO extends MapperDAO<ReportProcess> {

    private static final ReportProcessDAO INSTANCE = new ReportProcessDAO();

    private ReportProcessDAO() {
        super(ReportProcess.TABLE_MAPPER);
    }

    public static ReportProcessDAO getInstance() {
        return INSTANCE;
    }
}
