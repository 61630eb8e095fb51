// Stand-in for the engine: the cells as an HTML table page, zipped (entry report.html).
package com.fr.io.exporter;

import com.fr.main.workbook.ResultWorkBook;

import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HTMLExporter extends AppExporter {
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head><body><table>\n");
        for (String[] row : book.getCells()) {
            sb.append("<tr>");
            for (String v : row) {
                sb.append("<td>").append(v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</td>");
            }
            sb.append("</tr>\n");
        }
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("report.html"));
        write(zip, sb.append("</table></body></html>\n").toString());
        zip.finish();
    }
}
