// Stand-in for the engine: a bean class, its table and its field-to-column mappings.
package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;

public class ObjectTableMapper {

    private final Class beanClass;
    private final Table table;
    private final FieldColumnMapper[] mappers;

    // the 4th argument (null or 0 in the callers) carries nothing this stand-in uses
    public ObjectTableMapper(Class beanClass, Table table, FieldColumnMapper[] mappers, Object ignored) {
        this.beanClass = beanClass;
        this.table = table;
        this.mappers = mappers;
    }

    public Class getBeanClass() {
        return beanClass;
    }

    public Table getTable() {
        return table;
    }

    public FieldColumnMapper[] getMappers() {
        return mappers;
    }
}
