/*
 * Starts the host with upgradeProgressStep=0 in fsconfig.properties and checks the upgrade that
 * follows: only the old core jar in lib is removed, logdbcopy and frbak are gone, and the project
 * is zipped under bakup/update_bakup beside WEB-INF with no bakup folder inside it. The step then
 * reads 3, so a restart after the zip is deleted must not make it again.
 */
package com.fr.fs;

import com.fr.web.HostTestSupport;
import com.fr.web.StandInServer;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSModuleUpgradeTest {

    @Test
    public void upgradeStartBacksUpOnceAndDropsOnlyOldJars() throws Exception {
        File webInf = HostTestSupport.prepare();
        File config = new File(webInf, "resources/fsconfig.properties");
        // Appending keeps the prepared settings; the leading newline keeps the key off their last
        // line.
        FileOutputStream out = new FileOutputStream(config, true);
        out.write("\nupgradeProgressStep=0\n".getBytes("UTF-8"));
        out.close();
        // A newer core, a minor-version core, a non-core jar and a core-named jar in a sub folder,
        // all of which the upgrade must leave.
        String[] kept = {"lib/fr-core-9.0.jar", "lib/fr-core-8.1.jar", "lib/x-8.0.jar", "lib/sub/fr-a-8.0.jar"};
        for (String f : new String[]{"lib/fr-core-8.0.jar", kept[0], kept[1], kept[2], kept[3], "logdbcopy/a.db",
                "frbak/b.bak", "reportlets/bakup/old.cpt", "../bakup/old.zip"}) {
            new File(webInf, f).getParentFile().mkdirs();
            new File(webInf, f).createNewFile();
        }
        HostTestSupport.start();
        assertFalse(new File(webInf, "lib/fr-core-8.0.jar").exists());
        for (String f : kept) {
            assertTrue(f, new File(webInf, f).exists());
        }
        assertFalse(new File(webInf, "logdbcopy").exists() || new File(webInf, "frbak").exists());
        File zip = new File(webInf.getParentFile(), "bakup/update_bakup/8.0projectbakup.zip");
        List<String> names = new ArrayList<String>();
        ZipFile zf = new ZipFile(zip);
        for (Enumeration<? extends ZipEntry> e = zf.entries(); e.hasMoreElements(); ) {
            names.add(e.nextElement().getName());
        }
        zf.close();
        assertTrue(names.contains("WEB-INF/frbak/b.bak") && names.contains("WEB-INF/resources/engine.properties"));
        for (String name : names) {
            // Neither the top-level bakup folder nor a nested one such as reportlets/bakup may end
            // up in the zip.
            assertFalse(name, name.startsWith("bakup/") || name.contains("/bakup/"));
        }
        assertTrue(new String(Files.readAllBytes(config.toPath()), "UTF-8").contains("upgradeProgressStep=3"));

        // With the zip gone, a restart on the same folder shows whether the backup is made only
        // once.
        assertTrue(zip.delete());
        StandInServer.stop();
        StandInServer.start(webInf.getPath(), 0);
        assertFalse(zip.exists());
    }
}
