// Stand-in for the engine: PDF export as a plain stand-in text (see StandInExporter).
package com.fr.web.core.reserve;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.StandInExporter;

public class PDFExporterFactory {
    public static AppExporter getPDFExporter() {
        return new StandInExporter("PDF");
    }
}
