// Stand-in for the engine: the cells as comma-separated values.
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;

public class CSVExporter extends AppExporter {
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        write(out, rows(book, ",", true));
    }
}
