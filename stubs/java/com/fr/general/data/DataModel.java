// Stand-in for the engine: the rows of a data set.
package com.fr.general.data;

public interface DataModel {

    int getRowCount();

    // Throws past the last row or column.
    Object getValueAt(int row, int col);
}
