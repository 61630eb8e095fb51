// Stand-in for the engine: runs an export on the session's workbook and logs it.
package com.fr.log;

import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogger;
import com.fr.io.exporter.AppExporter;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;

import java.io.OutputStream;

public class LogUtils {
    // The export is the stream's whole content, so the stream is closed here.
    public static void exportAndLogRecord(AppExporter exporter, OutputStream out, ReportRepositoryDeal repo, DeclareRecordType type) throws Exception {
        ReportSessionIDInfor infor = repo.getSessionIDInfor();
        try {
            exporter.export(out, infor.getWorkBook2Show());
        } finally {
            out.close();
        }
        FRLogger.getLogger().info("Exported " + infor.getWebTitle() + " as " + type);
    }
}
