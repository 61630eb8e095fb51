// Stand-in for the engine: a table name for the DML builders and the object-table mapping.
package com.fr.data.core.db.dml;

public class Table {

    private final String name;

    public Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
