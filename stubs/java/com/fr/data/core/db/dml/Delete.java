// Stand-in for the engine: DELETE from a table under a Where.
package com.fr.data.core.db.dml;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Delete {

    private final Table table;
    private final Where where;
    private final Dialect dialect;

    public Delete(Table table, Where where, Dialect dialect) {
        this.table = table;
        this.where = where;
        this.dialect = dialect;
    }

    public void execute(Connection c) throws SQLException {
        PreparedStatement ps = c.prepareStatement("DELETE FROM " + table.getName() + where.toSQL(dialect));
        try {
            where.applyParameters(ps, 1);
            ps.executeUpdate();
        } finally {
            DBUtils.closeStatement(ps);
        }
    }
}
