// Stand-in for the engine: how one bean field maps to a table column.
package com.fr.data.dao;

public interface FieldColumnMapper {

    String getFieldName();

    /** The column's SQL type, e.g. "BIGINT" or "VARCHAR(255)". */
    String getColumnType();

    boolean isPrimaryKey();

    boolean isNullable();
}
