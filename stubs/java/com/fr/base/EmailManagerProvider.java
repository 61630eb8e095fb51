// Stand-in for the engine: sends a mail; file and images may be null.
package com.fr.base;

import java.io.File;
import java.util.List;

public interface EmailManagerProvider {

    void send(String to, String cc, String bcc, String from, String subject, String message, File file,
              List<File> images) throws Exception;
}
