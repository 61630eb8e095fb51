package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.DialectFactory;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.Assert.assertEquals;

/**
 * The operator codes FavoriteParamsJob's cleanup (1) and last-days select (3) rest on, joined with AND.
 */
public class WhereTest {

    @Test
    public void operatorCodesSelectAsDesigned() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:where", "SA", "");
        c.createStatement().execute("CREATE TABLE T (\"v\" INT)");
        c.createStatement().execute("INSERT INTO T VALUES (1), (2), (2), (3), (3), (3), (3)");
        // Counts 1, 2 and 4 of the values 1, 2 and 3 make each operator give its own count.
        int[] expected = {2, 5, 4, 6, 1, 3};
        for (int code = 0; code < expected.length; code++) {
            Where where = new Where();
            where.addColumn("v", Types.INTEGER, code, 2);
            assertEquals("code " + code, expected[code], count(c, where));
        }
        Where both = new Where();
        both.addColumn("v", Types.INTEGER, 1, 1);
        both.addColumn("v", Types.INTEGER, 1, 3);
        assertEquals(2, count(c, both));
    }

    private static int count(Connection c, Where where) throws Exception {
        ResultSet rs = new Select(new Table("T"), where, DialectFactory.generateDialect(c)).createPreparedStatement(c).executeQuery();
        int n = 0;
        while (rs.next()) {
            n++;
        }
        return n;
    }
}
