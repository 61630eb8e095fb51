// Stand-in for the engine: the named data sets of engine.properties (tabledata.<name>=<SQL>) on the platform database.
package com.fr.file;

import com.fr.base.ConfigManager;
import com.fr.base.TableData;
import com.fr.data.dao.MapperDAO;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatasourceManager {

    private static final DatasourceManager INSTANCE = new DatasourceManager();

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    public static DatasourceManager getProviderInstance() {
        return INSTANCE;
    }

    // null when no data set has that name.
    public TableData getTableData(String name) {
        final String sql = ConfigManager.getProviderInstance().getProperty("tabledata." + name);
        if (sql == null) {
            return null;
        }
        return new TableData() {
            public DataModel createDataModel(Calculator c, String name) throws Exception {
                return query(c, sql);
            }
        };
    }

    // Each ${name} in the SQL becomes a JDBC parameter with the Calculator's value.
    private static DataModel query(Calculator c, String sql) throws Exception {
        List<Object> params = new ArrayList<Object>();
        Matcher m = VARIABLE.matcher(sql);
        while (m.find()) {
            params.add(c == null ? null : c.resolveVariable(m.group(1).trim()));
        }
        final List<String[]> rows = rows(m.replaceAll("?"), params.toArray());
        return new DataModel() {
            public int getRowCount() {
                return rows.size();
            }

            public Object getValueAt(int row, int col) {
                return rows.get(row)[col];
            }
        };
    }

    // The rows a query with JDBC parameters answers on the platform database, every cell read as text.
    public static List<String[]> rows(String sql, Object... params) throws Exception {
        List<String[]> rows = new ArrayList<String[]>();
        Connection conn = MapperDAO.createConnection();
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            int cols = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[cols];
                for (int i = 0; i < cols; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            ps.close();
        } finally {
            conn.close();
        }
        return rows;
    }
}
