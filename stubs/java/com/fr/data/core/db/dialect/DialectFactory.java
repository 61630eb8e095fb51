// Stand-in for the engine: builds the Dialect of a connection from its metadata.
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.SQLException;

public class DialectFactory {

    public static Dialect generateDialect(Connection c) throws SQLException {
        String q = c.getMetaData().getIdentifierQuoteString();
        final String mark = q == null || q.trim().length() == 0 ? "" : q;
        return new Dialect() {
            public String quote(String name) {
                return mark + name + mark;
            }
        };
    }
}
