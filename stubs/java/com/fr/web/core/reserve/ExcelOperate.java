// Stand-in for the engine: Excel export as a plain stand-in text (see StandInExporter).
package com.fr.web.core.reserve;

import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.StandInExporter;
import com.fr.web.core.ReportSessionIDInfor;

import javax.servlet.http.HttpServletRequest;

public class ExcelOperate {
    public AppExporter createExcelExporter(HttpServletRequest req, ReportSessionIDInfor infor) {
        return new StandInExporter("Excel");
    }
}
