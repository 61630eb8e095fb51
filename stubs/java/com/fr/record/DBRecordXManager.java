// Stand-in for the engine: the record database (WEB-INF/logdb, HSQLDB) holding FR_PHISTRECORD.
package com.fr.record;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class DBRecordXManager {

    private static final DBRecordXManager DB = new DBRecordXManager();

    public static DBRecordXManager getDB() {
        return DB;
    }

    /** The file database under WEB-INF/logdb; the table is created when missing. */
    public Connection createConnection() throws SQLException {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + FRContext.getCurrentEnv().getPath()
                + "/logdb/logdb;hsqldb.write_delay=false", "SA", "");
        Statement s = c.createStatement();
        try {
            s.execute("CREATE TABLE IF NOT EXISTS FR_PHISTRECORD (\"templateid\" VARCHAR(255), \"username\" VARCHAR(255),"
                    + " \"pgroup\" VARCHAR(65536), \"logtime\" TIMESTAMP DEFAULT CURRENT_TIMESTAMP)");
        } finally {
            s.close();
        }
        return c;
    }
}
