/*
 * Checks the host's start-up: each op in OPS is served, an old core jar in lib is kept without any
 * backup, and no notice reaches user -999 under normal memory. The second test runs main in a
 * child JVM with a 64 MB metaspace cap and reads its output; main prints each of -999's messages
 * as a line beginning with MSG, so exactly the memory notice should come back.
 */
package com.fr.fs;

import com.fr.fs.msg.SystemMessage;
import com.fr.fs.msg.SystemMessageDeal;
import com.fr.general.Inter;
import com.fr.general.SiteCenter;
import com.fr.web.HostTestSupport;
import org.junit.Test;

import java.io.File;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSModuleStartTest {

    /**
     * Each op must have a service; the loop fails on the first one answered with no service or an
     * HTTP 500, naming the op and the body.
     */
    private static final String[] OPS = {"fs_main", "map", "fs_open_entry", "fs_entry", "fs_set", "fs_manager",
            "fs_system_examine", "fs_load", "platform_entry", "platform_touch", "email", "operation", "server_config",
            "register", "login_out", "product_improvement", "params_template", "report_process", "td"};

    @Test
    public void startServesEachOpWithoutUpgradeOrPermNotice() throws Exception {
        File webInf = HostTestSupport.prepare();
        // An empty jar named for an older core; after start it must still exist and no bakup
        // folder may appear beside WEB-INF, so start-up took no upgrade step.
        File jar = new File(webInf, "lib/fr-core-8.0.jar");
        jar.getParentFile().mkdirs();
        jar.createNewFile();
        HostTestSupport.start();
        for (String op : OPS) {
            String body = HostTestSupport.get("op=" + op);
            assertFalse(op + body, body.contains("No service for op") || body.contains("HTTP ERROR 500"));
        }
        // Without a login the main page shows the auth error text.
        assertTrue(HostTestSupport.get("op=fs_main").contains(Inter.getLocText("FS-Auth_Error")));
        assertTrue(jar.exists());
        assertFalse(new File(webInf.getParentFile(), "bakup").exists());
        assertTrue(SystemMessageDeal.getInstance().getMessages(-999).isEmpty());
    }

    @Test
    public void smallMetaspaceStoresPermNoticeForSuperManager() throws Exception {
        HostTestSupport.start();
        // The child's error stream goes to this file, so only its standard output is read below.
        File log = File.createTempFile("child", ".log");
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-XX:MaxMetaspaceSize=64m",
                "-cp", System.getProperty("java.class.path"), getClass().getName()).redirectError(log).start();
        Scanner lines = new Scanner(child.getInputStream(), "UTF-8");
        String out = "";
        while (lines.hasNextLine()) {
            String line = lines.nextLine();
            // Lines not starting with MSG, such as start-up logging, are dropped; the kept lines
            // are joined with no separator.
            out += line.startsWith("MSG ") ? line : "";
        }
        child.waitFor();
        // The expected text fills in 64, the child's cap in MB, twice, and the settings link
        // SiteCenter gives for that kind.
        String text = Inter.getLocText("FS-System-Config_Remind_PermMaxSize",
                new String[]{"64", "64", SiteCenter.getInstance().acquireUrlByKind("set.perm.size")});
        assertEquals("MSG " + text, out.trim());
    }

    // The child JVM: starts the host and prints the super manager's messages.
    public static void main(String[] args) throws Exception {
        HostTestSupport.start();
        for (SystemMessage m : SystemMessageDeal.getInstance().getMessages(-999)) {
            System.out.println("MSG " + m.getContent());
        }
        // System.exit ends the child even while host threads still run, so waitFor in the parent
        // returns.
        System.exit(0);
    }
}
