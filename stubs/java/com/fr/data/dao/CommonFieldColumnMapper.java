// Stand-in for the engine: a plain field-to-column mapping (java.sql.Types code, size, nullable).
package com.fr.data.dao;

import com.fr.data.core.db.tableObject.ColumnSize;

import java.sql.JDBCType;
import java.sql.Types;

public class CommonFieldColumnMapper implements FieldColumnMapper {

    private final String fieldName;
    private final int sqlType;
    private final ColumnSize size;
    private final boolean nullable;

    public CommonFieldColumnMapper(String fieldName, int sqlType, ColumnSize size, boolean nullable) {
        this.fieldName = fieldName;
        this.sqlType = sqlType;
        this.size = size;
        this.nullable = nullable;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getColumnType() {
        // CHAR becomes VARCHAR so that short values come back without padding
        if (sqlType == Types.VARCHAR || sqlType == Types.CHAR) {
            return "VARCHAR(" + size.getSize() + ")";
        }
        return JDBCType.valueOf(sqlType).getName();
    }

    public boolean isPrimaryKey() {
        return false;
    }

    public boolean isNullable() {
        return nullable;
    }
}
