// Stand-in for the engine: the declared size of a mapped column.
package com.fr.data.core.db.tableObject;

public class ColumnSize {

    private final int size;

    public ColumnSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
