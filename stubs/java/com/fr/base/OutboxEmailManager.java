// Stand-in for the engine: the mail sender. Sends nothing: each message becomes a folder in the outbox holding
// message.txt (headers, a blank line, the text) and its attachments under attachments/.
package com.fr.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OutboxEmailManager implements EmailManagerProvider {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final File folder;

    public OutboxEmailManager(File folder) {
        this.folder = folder;
    }

    public void send(String to, String cc, String bcc, String from, String subject, String message, File file, List<File> images) throws Exception {
        File dir = new File(folder, System.currentTimeMillis() + "-" + COUNT.incrementAndGet());
        File attached = new File(dir, "attachments");
        Files.createDirectories(attached.toPath());
        List<File> files = new ArrayList<File>();
        if (file != null) {
            files.add(file);
        }
        if (images != null) {
            files.addAll(images);
        }
        StringBuilder names = new StringBuilder();
        for (File f : files) {
            Files.copy(f.toPath(), new File(attached, f.getName()).toPath());
            names.append(names.length() > 0 ? ", " : "").append(f.getName());
        }
        String[] headers = {"From", from, "To", to, "Cc", cc, "Bcc", bcc, "Subject", subject, "Attachments", names.toString()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < headers.length; i += 2) {
            if (headers[i + 1] != null) {
                text.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
            }
        }
        text.append("\r\n").append(message == null ? "" : message).append("\r\n");
        Files.write(new File(dir, "message.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
