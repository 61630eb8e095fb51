// Stand-in for the engine: SELECT * of a table under a Where.
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Select {

    private final Table table;
    private final Where where;
    private final Dialect dialect;

    public Select(Table table, Where where, Dialect dialect) {
        this.table = table;
        this.where = where;
        this.dialect = dialect;
    }

    public PreparedStatement createPreparedStatement(Connection c) throws SQLException {
        PreparedStatement ps = c.prepareStatement("SELECT * FROM " + table.getName() + where.toSQL(dialect));
        where.applyParameters(ps, 1);
        return ps;
    }
}
