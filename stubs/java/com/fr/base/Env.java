// Stand-in for the engine: the environment the server runs on (its WEB-INF folder).
package com.fr.base;

import com.fr.file.filetree.FileNode;

public interface Env {

    // The absolute path of WEB-INF.
    String getPath();

    // WEB-INF's parent.
    String getWebReportPath();

    // The entries of a folder given relative to WEB-INF, e.g. "reportlets"; none when it is no folder.
    FileNode[] listFile(String envPath);

    boolean isPackDeploy();
}
