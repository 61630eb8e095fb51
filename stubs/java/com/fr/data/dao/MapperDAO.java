// Stand-in for the engine: stores mapped beans in the platform database over JDBC (HSQLDB).
package com.fr.data.dao;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MapperDAO<T> {

    private final ObjectTableMapper mapper;
    private final FieldColumnMapper key;
    private String readyURL;

    public MapperDAO(ObjectTableMapper mapper) {
        this.mapper = mapper;
        FieldColumnMapper k = null;
        for (FieldColumnMapper m : mapper.getMappers()) {
            if (m.isPrimaryKey()) {
                k = m;
            }
        }
        this.key = k;
    }

    public static Connection createConnection() throws SQLException {
        String url = System.getProperty("fr.platform.db.url");
        if (url == null) {
            url = "jdbc:hsqldb:file:" + FRContext.getCurrentEnv().getPath() + "/finedb/finedb;hsqldb.write_delay=false";
        }
        return DriverManager.getConnection(url, "SA", "");
    }

    /** A connection on which the mapped table exists (created from the mapper when missing). */
    protected Connection connect() throws SQLException {
        Connection c = createConnection();
        String url = c.getMetaData().getURL();
        synchronized (this) {
            if (!url.equals(readyURL)) {
                StringBuilder sb = new StringBuilder();
                for (FieldColumnMapper m : mapper.getMappers()) {
                    sb.append(sb.length() == 0 ? "" : ", ").append(q(m.getFieldName())).append(' ').append(m.getColumnType())
                            .append(m.isNullable() || m.isPrimaryKey() ? "" : " NOT NULL");
                }
                run(c, "CREATE TABLE IF NOT EXISTS " + table() + " (" + sb + ")");
                readyURL = url;
            }
        }
        return c;
    }

    private static void run(Connection c, String sql) throws SQLException {
        Statement s = c.createStatement();
        try {
            s.execute(sql);
        } finally {
            DBUtils.closeStatement(s);
        }
    }

    public long save(T bean) throws Exception {
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (FieldColumnMapper m : mapper.getMappers()) {
            if (!m.isPrimaryKey()) {
                cols.append(values.isEmpty() ? "" : ", ").append(q(m.getFieldName()));
                marks.append(values.isEmpty() ? "?" : ", ?");
                values.add(read(bean, m.getFieldName()));
            }
        }
        Connection c = connect();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement("INSERT INTO " + table() + " (" + cols + ") VALUES (" + marks + ")", Statement.RETURN_GENERATED_KEYS);
            bind(ps, values);
            ps.executeUpdate();
            rs = ps.getGeneratedKeys();
            rs.next();
            long id = rs.getLong(1);
            write(bean, key.getFieldName(), id);
            return id;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(c);
        }
    }

    public void update(T bean) throws Exception {
        StringBuilder sets = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (FieldColumnMapper m : mapper.getMappers()) {
            if (!m.isPrimaryKey()) {
                sets.append(values.isEmpty() ? "" : ", ").append(q(m.getFieldName())).append(" = ?");
                values.add(read(bean, m.getFieldName()));
            }
        }
        values.add(read(bean, key.getFieldName()));
        execute("UPDATE " + table() + " SET " + sets + " WHERE " + q(key.getFieldName()) + " = ?", values);
    }

    public void deleteByID(long id) throws Exception {
        List<Object> values = new ArrayList<Object>();
        values.add(id);
        execute("DELETE FROM " + table() + " WHERE " + q(key.getFieldName()) + " = ?", values);
    }

    public T findByID(long id) throws Exception {
        List<T> list = listByFieldValue(key.getFieldName(), id);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> findAll() throws Exception {
        return query("", new ArrayList<Object>());
    }

    public List<T> listByFieldValue(String field, Object value) throws Exception {
        List<Object> values = new ArrayList<Object>();
        values.add(value);
        return query(" WHERE " + q(field) + " = ?", values);
    }

    private void execute(String sql, List<Object> values) throws Exception {
        Connection c = connect();
        PreparedStatement ps = null;
        try {
            ps = c.prepareStatement(sql);
            bind(ps, values);
            ps.executeUpdate();
        } finally {
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(c);
        }
    }

    private List<T> query(String where, List<Object> values) throws Exception {
        Connection c = connect();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = c.prepareStatement("SELECT * FROM " + table() + where + " ORDER BY " + q(key.getFieldName()));
            bind(ps, values);
            rs = ps.executeQuery();
            List<T> list = new ArrayList<T>();
            while (rs.next()) {
                Constructor<?> init = mapper.getBeanClass().getDeclaredConstructor();
                init.setAccessible(true);
                T bean = (T) init.newInstance();
                for (FieldColumnMapper m : mapper.getMappers()) {
                    write(bean, m.getFieldName(), rs.getObject(m.getFieldName()));
                }
                list.add(bean);
            }
            return list;
        } finally {
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(c);
        }
    }

    private static void bind(PreparedStatement ps, List<Object> values) throws SQLException {
        for (int i = 0; i < values.size(); i++) {
            Object v = values.get(i);
            ps.setObject(i + 1, v instanceof Date && !(v instanceof Timestamp) ? new Timestamp(((Date) v).getTime()) : v);
        }
    }

    private String table() {
        return mapper.getTable().getName();
    }

    private static String q(String name) {
        return '"' + name + '"';
    }

    private static Field field(Object bean, String name) throws NoSuchFieldException {
        for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object read(Object bean, String name) throws Exception {
        return field(bean, name).get(bean);
    }

    private static void write(Object bean, String name, Object v) throws Exception {
        Field f = field(bean, name);
        Class<?> t = f.getType();
        if (v == null) {
            if (!t.isPrimitive()) {
                f.set(bean, null);
            }
        } else if (t == Date.class) {
            f.set(bean, new Date(((Date) v).getTime()));
        } else {
            f.set(bean, v);
        }
    }
}
