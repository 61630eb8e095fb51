/*
 * Checks login, logout and single login over HTTP, and the access check that each authenticated
 * service applies. passes treats an answer as allowed when it contains neither the localized
 * auth-error text nor the "No action for cmd" reply. The first test follows user id 1 through
 * failed logins, a login, a rename in the database, and a second login from another client that
 * displaces the first session. It also covers two logout paths. The second test calls each service
 * op with and without root credentials in the URL, then briefly appends useFS=false to
 * fsconfig.properties and restores it.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSBridgeTest;
import com.fr.fs.control.UserControl;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.web.service.singlelogin.SingleLoginUtil;
import com.fr.general.Inter;
import com.fr.web.HostTestSupport;
import com.fr.web.HostTestSupport.Client;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginLogoutTest {

    private static final String LOGIN = "op=fs_load&cmd=login&username=";
    /**
     * Root credentials as request parameters; appending them authenticates a single request
     * without a session.
     */
    private static final String ROOT = "&fr_username=admin&fr_password=admin";
    private static final String MAIN = "op=fs_main&cmd=check_admin";
    /**
     * Localized auth-error text, read once the server has started.
     */
    private static String denied;

    @BeforeClass
    public static void start() throws Exception {
        HostTestSupport.start();
        FSBridgeTest.loadUsers();
        denied = Inter.getLocText("FS-Auth_Error");
    }

    private static boolean passes(String answer) {
        return !answer.contains(denied) && !answer.contains("No action for cmd");
    }

    @Test
    public void loginLogoutAndSingleLogin() throws Exception {
        Client a = new Client();
        Client b = new Client();
        UserControl users = UserControl.getInstance();
        assertTrue(a.get(LOGIN + "alice&password=bad").contains(Inter.getLocText("FS-Login_Error")));
        assertTrue(a.get(LOGIN + "nobody&password=x").contains(Inter.getLocText("FS-Login_Error")));
        assertTrue(a.get(MAIN).contains(denied));
        assertFalse(users.isOnline(1));

        assertTrue(a.get(LOGIN + "alice&password=alice123").contains("success"));
        // SingleLoginUtil maps user id 1 to the server-side session that holds its login
        // attributes.
        HttpSession first = SingleLoginUtil.getInstance().getLoginSession(1);
        assertEquals(1, ((FSAuthentication) first.getAttribute("fr_fs_auth_key")).getUserInfo().getId());
        assertEquals("alice Auditor Manager", first.getAttribute("fr_username") + " " + first.getAttribute("fr_authority")
                + " " + first.getAttribute("fr_userposition"));
        assertTrue(users.isOnline(1) && passes(a.get(MAIN)));
        HostTestSupport.sql("UPDATE FR_T_USER SET \"username\" = 'alicia' WHERE \"id\" = 1");
        // Any request from the logged-in session picks up the rename made in the database, as the
        // next assertion shows.
        a.get(MAIN);
        assertEquals("alicia", first.getAttribute("fr_username"));

        // A second login as the same user from client b displaces a, so a is denied and the first
        // session's username attribute is cleared.
        assertTrue(b.get(LOGIN + "alicia&password=alice123").contains("success"));
        assertTrue(a.get(MAIN).contains(denied));
        assertNull(first.getAttribute("fr_username"));
        assertTrue(users.isOnline(1) && passes(b.get(MAIN)));
        // Logging out answers with the login-page URL and takes user 1 offline.
        assertTrue(b.get("op=fs_load&cmd=logout").startsWith("/WebReport/ReportServer?op=fs_load&cmd=login&_="));
        assertFalse(users.isOnline(1));
        assertNull(SingleLoginUtil.getInstance().getLoginSession(1));
        assertTrue(b.get(MAIN).contains(denied));

        assertTrue(a.get(LOGIN + "admin&password=admin").contains("success"));
        assertTrue(users.isOnline(-999) && passes(a.get(MAIN)));
        // op=login_out is a second logout path that gives the same reply for the root account, id
        // -999.
        assertTrue(a.get("op=login_out").startsWith("/WebReport/ReportServer?op=fs_load&cmd=login&_="));
        assertFalse(users.isOnline(-999));
        assertTrue(a.get(MAIN).contains(denied));
    }

    @Test
    public void accessCheckOfEveryAuthService() throws Exception {
        Client c = new Client();
        assertTrue(passes(c.get(MAIN + ROOT)));
        assertTrue(c.get(MAIN + "&fr_username=admin&fr_password=x").contains(denied));
        for (String op : new String[]{"fs_open_entry", "fs_entry", "fs_set", "fs_manager", "fs_system_examine", "map",
                "platform_entry", "platform_touch", "operation", "server_config", "product_improvement"}) {
            // Without credentials each op is denied; with root credentials it passes the access
            // check and fails only because no cmd is given.
            assertTrue(op, c.get("op=" + op).contains(denied));
            assertTrue(op, c.get("op=" + op + ROOT).contains("No action for cmd"));
        }
        // register answers without any login.
        assertEquals("{\"registered\":false}", c.get("op=register"));

        // prepare returns the same WEB-INF that the running server uses, because it is created
        // only once.
        File config = new File(HostTestSupport.prepare(), "resources/fsconfig.properties");
        byte[] saved = Files.readAllBytes(config.toPath());
        FileOutputStream out = new FileOutputStream(config, true);
        out.write("\nuseFS=false\n".getBytes("UTF-8"));
        out.close();
        // Dated ahead so that the changed config is read again on the next request.
        config.setLastModified(System.currentTimeMillis() + 5000);
        try {
            assertTrue(c.get(MAIN + ROOT).contains(Inter.getLocText("FS-Not_In_Use")));
        } finally {
            // Restores the saved bytes even if the assertion fails, so that later tests do not see
            // useFS=false.
            Files.write(config.toPath(), saved);
        }
    }
}
