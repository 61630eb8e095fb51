// Stand-in for the engine: the plugin point that may take over exporting a report as images.
package com.fr.report.fun;

import com.fr.main.workbook.ResultWorkBook;

import java.io.File;
import java.util.List;

public interface ExportImageProcessor {
    String XML_TAG = "ExportImageProcessor";

    List<File> exportImage(ResultWorkBook book, String fileName) throws Exception;
}
