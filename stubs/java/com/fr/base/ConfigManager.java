// Stand-in for the engine: the engine settings of WEB-INF/resources/engine.properties.
package com.fr.base;

import com.fr.general.FRLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private Properties settings = new Properties();
    private File loadedFile;
    private long loadedStamp;

    public static ConfigManager getProviderInstance() {
        return INSTANCE;
    }

    // The setting's value, null when absent; the file is read again when it or the Env changes.
    public synchronized String getProperty(String key) {
        Env env = FRContext.getCurrentEnv();
        if (env == null) {
            return null;
        }
        File file = new File(env.getPath(), "resources/engine.properties");
        if (!file.equals(loadedFile) || file.lastModified() != loadedStamp) {
            settings = new Properties();
            loadedFile = file;
            loadedStamp = file.lastModified();
            if (file.isFile()) {
                try {
                    InputStream in = new FileInputStream(file);
                    settings.load(in);
                    in.close();
                } catch (Exception e) {
                    FRLogger.getLogger().error(e.getMessage(), e);
                }
            }
        }
        return settings.getProperty(key);
    }

    // The folder a setting names, relative to WEB-INF unless absolute; null when unset.
    public File getFolder(String key) {
        String value = getProperty(key);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        File folder = new File(value.trim());
        return folder.isAbsolute() ? folder : new File(FRContext.getCurrentEnv().getPath(), value.trim());
    }

    // Writes into the mail.outbox folder; null when it is unset.
    public EmailManagerProvider getEmailManager() {
        File outbox = getFolder("mail.outbox");
        return outbox == null ? null : new OutboxEmailManager(outbox);
    }
}
