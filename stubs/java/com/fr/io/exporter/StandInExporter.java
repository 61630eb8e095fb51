// Stand-in for the engine: a format the stand-in cannot write (PDF, Excel, Word, SVG, image): a text file that
// says so at the top, followed by the cells as text.
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;

public class StandInExporter extends AppExporter {
    private final String kind;

    public StandInExporter(String kind) {
        this.kind = kind;
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        write(out, "Stand-in " + kind + " export: not a real " + kind + " file; the report's cells follow as text.\r\n"
                + rows(book, "\t", false));
    }
}
