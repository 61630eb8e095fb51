// Stand-in for the engine: a WHERE clause of column conditions joined with AND, values as JDBC parameters.
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Where {

    private static final String[] OPERATORS = {"=", "<>", ">", ">=", "<", "<="};

    private final List<Object[]> columns = new ArrayList<Object[]>();

    public void addColumn(String column, int sqlType, int operator, Object value) {
        columns.add(new Object[]{column, sqlType, OPERATORS[operator], value});
    }

    /** " WHERE a = ? AND b <> ?", or "" without conditions. */
    public String toSQL(Dialect dialect) {
        StringBuilder sb = new StringBuilder();
        for (Object[] c : columns) {
            sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(dialect.quote((String) c[0])).append(' ').append(c[2]).append(" ?");
        }
        return sb.toString();
    }

    /** Sets the values from parameter index start. */
    public void applyParameters(PreparedStatement ps, int start) throws SQLException {
        for (Object[] c : columns) {
            Object v = c[3] instanceof Date && !(c[3] instanceof Timestamp) ? new Timestamp(((Date) c[3]).getTime()) : c[3];
            if (v == null) {
                ps.setNull(start++, (Integer) c[1]);
            } else {
                ps.setObject(start++, v);
            }
        }
    }
}
