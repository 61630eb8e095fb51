// Stand-in for the engine: a file or folder of the Env, by its path relative to WEB-INF.
package com.fr.file.filetree;

public class FileNode {

    private final String envPath;
    private final boolean directory;

    public FileNode(String envPath, boolean directory) {
        this.envPath = envPath;
        this.directory = directory;
    }

    public String getEnvPath() {
        return envPath;
    }

    public String getName() {
        return envPath.substring(envPath.lastIndexOf('/') + 1);
    }

    public boolean isDirectory() {
        return directory;
    }
}
