// Stand-in for the engine: quiet closing of JDBC resources (null allowed).
package com.fr.data.core.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public class DBUtils {

    public static void closeConnection(Connection c) {
        close(c);
    }

    public static void closeResultSet(ResultSet rs) {
        close(rs);
    }

    public static void closeStatement(Statement s) {
        close(s);
    }

    private static void close(AutoCloseable a) {
        try {
            if (a != null) {
                a.close();
            }
        } catch (Exception e) {
            // nothing more to do with a resource that does not close
        }
    }
}
