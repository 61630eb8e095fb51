// Stand-in for the engine: a calculated workbook, a list of reports with their cells.
package com.fr.main.workbook;

public interface ResultWorkBook {
    int getReportCount();

    Object getResultReport(int index);

    // The cells as rows of columns, from row 0 and column 0; empty cells are "".
    String[][] getCells();
}
