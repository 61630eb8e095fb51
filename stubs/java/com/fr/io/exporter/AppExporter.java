// Stand-in for the engine: writes a workbook's cells to a stream in one format.
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public abstract class AppExporter {
    public abstract void export(OutputStream out, ResultWorkBook book) throws Exception;

    // One line per row, cells joined by the separator; with quote, a cell holding the separator, a quote or a
    // line break is quoted as CSV does.
    protected static String rows(ResultWorkBook book, String separator, boolean quote) {
        StringBuilder sb = new StringBuilder();
        for (String[] row : book.getCells()) {
            for (int c = 0; c < row.length; c++) {
                String v = row[c];
                if (quote && (v.contains(separator) || v.contains("\"") || v.contains("\n") || v.contains("\r"))) {
                    v = "\"" + v.replace("\"", "\"\"") + "\"";
                }
                sb.append(c > 0 ? separator : "").append(v);
            }
            sb.append("\r\n");
        }
        return sb.toString();
    }

    protected static void write(OutputStream out, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
