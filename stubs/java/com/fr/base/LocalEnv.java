// Stand-in for the engine: an Env on a WEB-INF folder of the local disk.
package com.fr.base;

import com.fr.file.filetree.FileNode;

import java.io.File;
import java.util.Arrays;

public class LocalEnv implements Env {

    private final String path;

    public LocalEnv(String webInfPath) {
        this.path = new File(webInfPath).getAbsolutePath();
    }

    public String getPath() {
        return path;
    }

    public String getWebReportPath() {
        return new File(path).getParent();
    }

    public FileNode[] listFile(String envPath) {
        String[] names = new File(path, envPath).list();
        if (names == null) {
            return new FileNode[0];
        }
        Arrays.sort(names);
        String prefix = envPath.replace('\\', '/').replaceAll("^/+|/+$", "");
        FileNode[] nodes = new FileNode[names.length];
        for (int i = 0; i < names.length; i++) {
            String child = prefix.length() == 0 ? names[i] : prefix + "/" + names[i];
            nodes[i] = new FileNode(child, new File(path, child).isDirectory());
        }
        return nodes;
    }

    // Always unpacked on the disk.
    public boolean isPackDeploy() {
        return false;
    }
}
