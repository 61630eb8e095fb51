/*
 * Drives the email op of the host against one report session and reads the mails written to
 * outbox/mail, each a folder with message.txt and an attachments folder. open starts the host and
 * opens sales.cpt with who and quarter parameters, keeping the returned session id for every call.
 * newMails shares the seen set across tests, so each test sees only mails made since the previous
 * call; answersErrors first drains any left by another test.
 */
package com.fr.fs.web.service;

import com.fr.web.HostTestSupport;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EmailTest {
    /**
     * The two JSON bodies the op answers with, compared after trimming.
     */
    private static final String OK = "{\"status\":\"success\"}", ERROR = "{\"status\":\"error\"}";
    private static final Set<String> seen = new HashSet<String>();
    private static File outbox;
    private static String sessionID;

    @BeforeClass
    public static void open() throws Exception {
        HostTestSupport.start();
        outbox = new File(HostTestSupport.prepare(), "outbox/mail");
        // The reply body, trimmed, is the session id used by every email call.
        sessionID = HostTestSupport.get("reportlet=sales.cpt&who=ann@example.com&quarter=Q1").trim();
    }

    private static String email(String... params) throws Exception {
        StringBuilder q = new StringBuilder("op=email&cmd=deal_email&sessionID=" + sessionID);
        // params alternate name and value; values are URL-encoded, names go in as given.
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        return HostTestSupport.get(q.toString()).trim();
    }

    // The mails written since the last call, oldest first.
    private static List<File> newMails() {
        List<File> mails = new ArrayList<File>();
        File[] all = outbox.listFiles();
        if (all != null) {
            Arrays.sort(all);
            for (File f : all) {
                // Names already in seen are skipped, so a second call with no new mail returns an
                // empty list.
                if (seen.add(f.getName())) {
                    mails.add(f);
                }
            }
        }
        return mails;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void emailsTheOpenReport() throws Exception {
        // ${who} and ${quarter} are filled from the session's parameters, so the subject becomes
        // Sales Q1 and the receiver the who value.
        assertEquals(OK, email("FORMAT", "CSV", "FROM", "me@example.com", "TO", "${who}", "CC", "boss@example.com",
                "SUBJECT", "Sales ${quarter}", "MESSAGE", "Figures of ${quarter}.", "ISSHOWTPL", "true"));
        File mail = newMails().get(0);
        String text = read(new File(mail, "message.txt"));
        assertTrue(text, text.contains("To: ann@example.com\r\nCc: boss@example.com\r\nSubject: Sales Q1\r\n"));
        assertTrue(text, text.endsWith("\r\n\r\nFigures of Q1.\r\n"));
        File attached = new File(mail, "attachments");
        // The CSV quotes the value holding a comma and ends every row with CRLF; with ISSHOWTPL
        // true a PNG attachment comes beside it.
        assertEquals("Region,Amount\r\n\"North, East\",1200\r\nSouth,950\r\n", read(new File(attached, "Sales__first_quarter.csv")));
        assertTrue(read(new File(attached, "Sales__first_quarter.png")).startsWith("Stand-in PNG image export"));

        // With no FORMAT the mail still goes out, but with no attachments.
        assertEquals(OK, email("FROM", "me@example.com", "TO", "ann@example.com"));
        assertEquals(0, new File(newMails().get(0), "attachments").list().length);
    }

    @Test
    public void namesTheAttachmentByFormat() throws Exception {
        // Pairs of format name and expected extension; Html is expected as a zip.
        String[] formats = {"PDF", "pdf", "Excel", "xls", "SVG", "svg", "CSV", "csv", "Text", "txt", "Word", "doc", "Html", "zip"};
        for (int i = 0; i < formats.length; i += 2) {
            // The folder part of __filename__ is dropped, so the attachment stays in the mail's
            // folder under only its last name.
            assertEquals(OK, email("FORMAT", formats[i], "FROM", "me@example.com", "TO", "ann@example.com",
                    "__filename__", "../../secret/Q1 report"));
            assertEquals(formats[i], "Q1 report." + formats[i + 1], new File(newMails().get(0), "attachments").list()[0]);
        }
        // a format with no exporter: the attachment's file is closed all the same
        assertEquals(OK, email("FORMAT", "xyz", "FROM", "me@example.com", "TO", "ann@example.com"));
        newMails();
        // Reads the process's open descriptors through /proc, so this part needs Linux; none may
        // still point into the cache folder after the unknown format.
        String cache = new File(outbox.getParentFile().getParentFile(), "cache").getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(cache));
        }
    }

    @Test
    public void answersErrors() throws Exception {
        newMails();
        // A missing FROM, or a missing TO, each give the error body.
        assertEquals(ERROR, email("FORMAT", "CSV", "TO", "ann@example.com"));
        assertEquals(ERROR, email("FROM", "me@example.com", "SUBJECT", "no receiver"));
        // An unknown session gives an empty body, not the error JSON.
        assertEquals("", HostTestSupport.get("op=email&cmd=deal_email&sessionID=nosuchsession&FROM=a&TO=b").trim());
        File settings = new File(outbox.getParentFile().getParentFile(), "resources/engine.properties");
        String kept = read(settings);
        // Commenting out the mail.outbox setting makes the send fail; the finally puts the text
        // back.
        Files.write(settings.toPath(), kept.replace("mail.outbox=", "#").getBytes(StandardCharsets.UTF_8));
        try {
            assertEquals(ERROR, email("FROM", "me@example.com", "TO", "ann@example.com"));
        } finally {
            Files.write(settings.toPath(), kept.getBytes(StandardCharsets.UTF_8));
            settings.setLastModified(settings.lastModified() + 1000); // seen as changed even within one millisecond
        }
        // None of the failed calls may leave a mail in the outbox.
        assertEquals(0, newMails().size());
    }
}
