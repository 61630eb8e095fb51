// Stand-in for the engine: the cells as tab-separated text.
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;

public class TextExporter extends AppExporter {
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        write(out, rows(book, "\t", false));
    }
}
