// Stand-in for the engine: the SMS sender. Sends nothing: each message becomes a text file in the sms.outbox folder.
package com.fr.base;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class OutboxSMSManager {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private final File folder;

    private OutboxSMSManager(File folder) {
        this.folder = folder;
    }

    // Writes into the sms.outbox folder; null when it is unset.
    public static OutboxSMSManager getInstance() {
        File outbox = ConfigManager.getProviderInstance().getFolder("sms.outbox");
        return outbox == null ? null : new OutboxSMSManager(outbox);
    }

    public void send(String mobile, String text) throws Exception {
        Files.createDirectories(folder.toPath());
        File file = new File(folder, System.currentTimeMillis() + "-" + COUNT.incrementAndGet() + ".txt");
        Files.write(file.toPath(), ("To: " + mobile + "\r\n\r\n" + text + "\r\n").getBytes(StandardCharsets.UTF_8));
    }
}
