/*
 * Shared helpers for the mail-sending action: they map a requested format name to an exporter, to
 * a record type for export logging and to a file extension, build an attachment name from the
 * request or the report title, and write small JSON status replies. Format matching is
 * case-insensitive, and each mapping returns null for a name it does not know, so callers have to
 * check. EmailDealWithAction names the attachment, gets the exporter and record type for the same
 * format, exports, and then reports the result with one of the two status writers; the PNG helper
 * produces images for the mail body rather than an attachment.
 */
package com.fr.fs.web.service;

import com.fr.base.ExcelUtils;
import com.fr.base.FRContext;
import com.fr.file.CacheManager;
import com.fr.general.DeclareRecordType;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.CSVExporter;
import com.fr.io.exporter.HTMLExporter;
import com.fr.io.exporter.ImageExporter;
import com.fr.io.exporter.SVGExporter;
import com.fr.io.exporter.TextExporter;
import com.fr.io.exporter.WordExporter;
import com.fr.log.LogUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.plugin.ExtraClassManager;
import com.fr.report.fun.ExportImageProcessor;
import com.fr.report.report.LazyPage;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.reserve.ExcelOperate;
import com.fr.web.core.reserve.PDFExporterFactory;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractEmailActionTools {

    /**
     * Writes a fixed JSON body with status error and then closes the writer, so nothing more can
     * be written to this response through it.
     */
    protected void getPrintWriterWhileSendFailed(HttpServletResponse response) throws IOException {
        printMessgae(response, "{\"status\":\"error\"}");
    }

    protected void getPrintWriterSuccessful(HttpServletResponse response) throws IOException {
        printMessgae(response, "{\"status\":\"success\"}");
    }

    private void printMessgae(HttpServletResponse response, String message) throws IOException {
        PrintWriter pw = WebUtils.createPrintWriter(response);
        pw.println(message);
        pw.flush();
        pw.close();
    }

    /**
     * Returns a new exporter on each call except for PDF, which comes from a factory; Excel needs
     * the request and session because its exporter is built from them. A null format throws
     * NullPointerException at the first comparison.
     */
    protected AppExporter getExporterFormat(String format, HttpServletRequest request, ReportSessionIDInfor infor) {
        if (format.equalsIgnoreCase("PDF")) {
            return PDFExporterFactory.getPDFExporter();
        } else if (format.equalsIgnoreCase("Excel")) {
            return new ExcelOperate().createExcelExporter(request, infor);
        } else if (format.equalsIgnoreCase("SVG")) {
            return new SVGExporter();
        } else if (format.equalsIgnoreCase("CSV")) {
            return new CSVExporter();
        } else if (format.equalsIgnoreCase("Text")) {
            return new TextExporter();
        } else if (format.equalsIgnoreCase("Word")) {
            return new WordExporter();
        } else if (format.equalsIgnoreCase("Html")) {
            return new HTMLExporter();
        }
        return null;
    }

    /**
     * Keep this in step with getExporterFormat: the caller passes both results for the same format
     * to the export logger, so a format added there needs its record type here. Excel is logged as
     * the original-layout Excel export.
     */
    protected DeclareRecordType getExporterType(String format) {
        if (format.equalsIgnoreCase("PDF")) {
            return DeclareRecordType.EXPORT_TYPE_PDF;
        } else if (format.equalsIgnoreCase("Excel")) {
            return DeclareRecordType.EXPORT_TYPE_EXCEL_ORIGINAL;
        } else if (format.equalsIgnoreCase("SVG")) {
            return DeclareRecordType.EXPORT_TYPE_SVG;
        } else if (format.equalsIgnoreCase("CSV")) {
            return DeclareRecordType.EXPORT_TYPE_CSV;
        } else if (format.equalsIgnoreCase("Text")) {
            return DeclareRecordType.EXPORT_TYPE_TEXT;
        } else if (format.equalsIgnoreCase("Word")) {
            return DeclareRecordType.EXPORT_TYPE_WORD;
        } else if (format.equalsIgnoreCase("Html")) {
            return DeclareRecordType.EXPORT_TYPE_HTML;
        }
        return null;
    }

    protected String getAttachFileName(HttpServletRequest request, ReportSessionIDInfor infor) throws Exception {
        // A supplied __filename__ is cut to its last path element, so "a/b/report" becomes
        // "report" and the file stays inside the cache subfolder that callers build.
        String attName = WebUtils.getHTTPRequestParameter(request, "__filename__");
        if (StringUtils.isNotEmpty(attName)) {
            attName = new File(attName).getName();
        }
        // Also catches a supplied name that was cut down to nothing. The web title is used
        // instead, with whitespace and commas turned into underscores: "Sales Q1,2" gives
        // "Sales_Q1_2".
        if (StringUtils.isEmpty(attName)) {
            attName = infor.getWebTitle().replaceAll("\\s", "_").replaceAll(",", "_");
        }
        return attName;
    }

    protected String getAttachFileFormat(String format, ReportSessionIDInfor infor) {
        if (format.equalsIgnoreCase("PDF")) {
            return "pdf";
        } else if (format.equalsIgnoreCase("Excel")) {
            // The workbook is scanned for a lazily paged report. Any one of them makes the Excel
            // export a zip; otherwise the extension is xlsx when the POI check passes and xls when
            // it does not.
            ResultWorkBook workBook2Show = infor.getWorkBook2Show();// 含分页(LazyPage)报表时导出为zip
            boolean hasLazyPage = false;
            for (int i = 0; i < workBook2Show.getReportCount(); i++) {
                if (workBook2Show.getResultReport(i) instanceof LazyPage) {
                    hasLazyPage = true;
                    break;
                }
            }
            return hasLazyPage ? "zip" : ExcelUtils.checkThirdJarSupportPOI() ? "xlsx" : "xls";
        } else if (format.equalsIgnoreCase("SVG")) {
            return "svg";
        } else if (format.equalsIgnoreCase("HTML")) {
            return "zip";
        } else if (format.equalsIgnoreCase("CSV")) {
            return "csv";
        } else if (format.equalsIgnoreCase("Text")) {
            return "txt";
        } else if (format.equalsIgnoreCase("Word")) {
            return "doc";
        } else if (format.equalsIgnoreCase("Html")) {
            return "html";
        }
        return null;
    }

    /**
     * Writes a PNG of the session's report into a new cache subfolder named with an underscore and
     * the current time in milliseconds. If a plugin registers an ExportImageProcessor, that
     * processor builds the image list from the workbook and the attachment name instead.
     */
    protected List<File> exportTemplateAsImage(HttpServletRequest req, ReportSessionIDInfor infor) throws Exception {
        String extension = "png";
        String attachFileName = this.getAttachFileName(req, infor);
        File sourceFile = new File(CacheManager.getProviderInstance().getCacheDirectory(), "_" + System.currentTimeMillis() + File.separator + attachFileName + "." + extension);
        List<File> fileList = new ArrayList<File>();
        ExportImageProcessor exportImageProcessor = (ExportImageProcessor) ExtraClassManager.getInstance().getSingle(ExportImageProcessor.XML_TAG);
        if (exportImageProcessor == null) {
            StableUtils.mkdirs(sourceFile.getParentFile());
            // The stream is opened before the try, so a failure to open it goes to the caller
            // instead of being logged.
            FileOutputStream fout = new FileOutputStream(sourceFile);
            AppExporter exporter = new ImageExporter(extension);
            try {
                LogUtils.exportAndLogRecord(exporter, fout, new ReportRepositoryDeal(req, infor), DeclareRecordType.EXPORT_TYPE_IMAGE_PNG);
                sourceFile.deleteOnExit();
                sourceFile.getParentFile().deleteOnExit();
                fileList.add(sourceFile);
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            } finally {
                fout.close();
            }
            return fileList;
        }
        return exportImageProcessor.exportImage(infor.getWorkBook2Show(), attachFileName);
    }
}
