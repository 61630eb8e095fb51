/*
 * Handles the deal_email command: it looks up the report session, optionally exports the report in
 * the requested FORMAT to a temporary attachment, then sends a mail through the configured email
 * manager and replies with a JSON status. exportAttachFile runs before sendMail. An empty FORMAT
 * means no attachment rather than an error, and template images are added when ISSHOWTPL is true.
 * Failures while sending are logged and reported as the error status, while a missing session or a
 * failed attachment export ends the request without writing a body.
 */
package com.fr.fs.web.service;

import com.fr.base.ConfigManager;
import com.fr.base.EmailManagerProvider;
import com.fr.base.FRContext;
import com.fr.base.TemplateUtils;
import com.fr.file.CacheManager;
import com.fr.general.ComparatorUtils;
import com.fr.general.DeclareRecordType;
import com.fr.general.Inter;
import com.fr.io.exporter.AppExporter;
import com.fr.license.exception.RegistEditionException;
import com.fr.log.LogUtils;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.core.ActionCMD;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import com.fr.web.utils.WebUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 发送邮件
 */
public class EmailDealWithAction extends AbstractEmailActionTools implements ActionCMD {
    public String getCMD() {
        return "deal_email";
    }

    /**
     * 执行函数
     *
     * @param req       请求
     * @param res       响应
     * @param sessionID 当前session
     */
    public void actionCMD(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // A session id with no stored info gives null, and the request ends with nothing written.
        final ReportSessionIDInfor infor = (ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID);
        if (infor == null) {
            return;
        }

        String format = WebUtils.getHTTPRequestParameter(req, "FORMAT");
        File file = exportAttachFile(req, format, infor);
        // A format was requested but its export failed, so no mail is sent and no status is
        // written.
        if (StringUtils.isNotEmpty(format) && file == null) {
            return;
        }

        try {
            // The calculator is bound to this request's session, so the templates rendered in
            // sendMail are evaluated against it.
            sendMail(req, infor.createSessionCalculator(req, res), file, infor);
            this.getPrintWriterSuccessful(res);
        } catch (Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
            this.getPrintWriterWhileSendFailed(res);
        }
    }


    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {

    }

    private void sendMail(HttpServletRequest req, Calculator calculator, File file, ReportSessionIDInfor infor) throws Exception {
        EmailManagerProvider emailManager = ConfigManager.getProviderInstance().getEmailManager();
        if (emailManager == null) {
            throw new Exception("Email Config needed.");
        }
        String from = WebUtils.getHTTPRequestParameter(req, "FROM");
        // Only TO, SUBJECT and MESSAGE go through template rendering; FROM, CC and BCC are used as
        // sent. A missing sender or recipient is thrown as an exception, which actionCMD turns
        // into the error status.
        String to = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, "TO"));

        if (StringUtils.isEmpty(from) || StringUtils.isEmpty(to)) {
            throw new Exception(Inter.getLocText("FR-Basic_NS_mail_config"));
        }
        String subject = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, "SUBJECT"));
        String message = TemplateUtils.renderTpl(calculator, WebUtils.getHTTPRequestParameter(req, "MESSAGE"));
        String cc = WebUtils.getHTTPRequestParameter(req, "CC");
        String bcc = WebUtils.getHTTPRequestParameter(req, "BCC");
        String isShowTpl = WebUtils.getHTTPRequestParameter(req, "ISSHOWTPL");

        List<File> imageFileList = null;
        try {
            // Images are exported only for the exact string "true". A RegistEditionException there
            // is logged and the mail goes without images, while other exceptions stop the send.
            imageFileList = ComparatorUtils.equals(isShowTpl, "true") ? exportTemplateAsImage(req, infor) : null;
        } catch (RegistEditionException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        emailManager.send(to, cc, bcc, from, subject, message, file, imageFileList);
    }


    private File exportAttachFile(HttpServletRequest req, String format, ReportSessionIDInfor infor) throws Exception {
        if (StringUtils.isEmpty(format)) {
            return null;
        }
        String attachType = getAttachFileFormat(format, infor);
        File cacheFolder = CacheManager.getProviderInstance().getCacheDirectory();
        String attachFileName = this.getAttachFileName(req, infor);
        // The millisecond timestamp gives each export its own subfolder, and the loop adds a
        // counter while the name is still taken. For example, with path "_123/report" and type pdf
        // it tries report.pdf, then report_0.pdf, then report_1.pdf.
        String path = "_" + System.currentTimeMillis() + File.separator + attachFileName;
        File sourceFile = new File(cacheFolder, path + "." + attachType);
        int count = 0;
        while (sourceFile.exists()) {
            sourceFile = new File(cacheFolder, path + "_" + count + "." + attachType);
            count++;
        }
        StableUtils.mkdirs(sourceFile.getParentFile());
        FileOutputStream fout = new FileOutputStream(sourceFile);

        try {
            AppExporter exporter = getExporterFormat(format, req, infor);
            DeclareRecordType exportType = getExporterType(format);
            if (exporter != null) {
                LogUtils.exportAndLogRecord(exporter, fout, new ReportRepositoryDeal(req, infor), exportType);
            }
        } catch (Exception exp) {
            FRContext.getLogger().error(exp.getMessage(), exp);
            return null;
        } finally {
            fout.close();
        }
        sourceFile.deleteOnExit();
        sourceFile.getParentFile().deleteOnExit();
        return sourceFile;
    }
}
