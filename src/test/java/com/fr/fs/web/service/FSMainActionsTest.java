/*
 * Drives the fs_main commands over HTTP against the server that HostTestSupport sets up, and
 * checks each raw response for a marker. The start step prepares the web root and adds an empty
 * reportlets/demo/sub folder before the server starts, so that folder listings include it. It then
 * starts the server and loads the sample users. Helpers build on one another: login returns a
 * cookie session, has sends one command and checks its answer, and outbox and write read or change
 * files under the shared WEB-INF directory. All tests share one server, database and file tree, so
 * a change such as the engine.properties rewrite stays in place for any test that runs later.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSBridgeTest;
import com.fr.fs.PlateController;
import com.fr.fs.base.entity.process.cache.CachedFSBridge;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.web.HostTestSupport;
import com.fr.web.HostTestSupport.Client;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FSMainActionsTest {

    /**
     * Prefix for every fs_main request; callers append the command name and its parameters.
     */
    private static final String M = "op=fs_main&cmd=";
    /**
     * WEB-INF directory returned by HostTestSupport.prepare, which outbox and write both resolve
     * paths against.
     */
    private static File webInf;

    @BeforeClass
    public static void start() throws Exception {
        webInf = HostTestSupport.prepare();
        new File(webInf, "reportlets/demo/sub").mkdir();
        HostTestSupport.start();
        FSBridgeTest.loadUsers();
    }

    private static Client login(String name) throws Exception {
        Client c = new Client();
        // The admin account's password is its own name, and every other sample user's is the name
        // plus "123", so bob logs in with bob123.
        c.get("op=fs_load&cmd=login&username=" + name + "&password=" + ("admin".equals(name) ? name : name + "123"));
        return c;
    }

    // "ok": a success, "no": an error
    private static void has(Client c, String cmd, String part) throws Exception {
        // The marker "ok" looks for "success" in quotes, "no" looks for "error", and any other
        // marker, such as "true" or a JSON fragment, is matched literally; the whole answer is the
        // assertion message, so a failure shows it.
        String answer = c.get(M + cmd);
        assertTrue(answer, answer.contains("ok".equals(part) ? "\"success\"" : "no".equals(part) ? "\"error\"" : part));
    }

    private static String info(Client c) throws Exception {
        JSONObject o = new JSONObject(c.get(M + "user_get_info"));
        // Joins five fields with single spaces, so blank fields leave runs of spaces, as the root
        // account's "-999 admin   " shows.
        return o.get("id") + " " + o.get("username") + " " + o.get("realname") + " " + o.get("email") + " " + o.get("mobile");
    }

    private static String outbox(String box) throws Exception {
        // Takes the first entry in the outbox folder, so each box is expected to hold one message
        // when it is read.
        File f = new File(webInf, "outbox/" + box).listFiles()[0];
        // A message may be stored either as a folder holding message.txt or as a plain file.
        f = f.isDirectory() ? new File(f, "message.txt") : f;
        return new String(Files.readAllBytes(f.toPath()), "UTF-8").replaceAll("(?s)To: (\\S+).*code: (\\d+).*", "$1 $2");
    }

    // dated ahead, so that it is read afresh
    private static void write(String path, String text) throws Exception {
        File f = new File(webInf, path);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        f.setLastModified(System.currentTimeMillis() + 5000);
    }

    @Test
    public void favourites() throws Exception {
        Client c = login("alice");
        // Adding the same entry a second time still succeeds, yet the list checked below holds it
        // only once.
        has(c, "module_add_favorite&id=reportlets/sales.cpt", "ok");
        has(c, "module_add_favorite&id=reportlets/sales.cpt", "ok");
        // A file that does not exist and a request with no id both fail.
        has(c, "module_add_favorite&id=reportlets/none.cpt", "no");
        has(c, "module_add_favorite", "no");
        JSONArray list = new JSONArray(c.get(M + "module_get_favorite"));
        assertEquals("1 reportlets/sales.cpt", list.length() + " " + list.getJSONObject(0).get("id"));
        // Favourites are kept per user, so admin sees none of alice's.
        assertEquals("[]", login("admin").get(M + "module_get_favorite"));
        // Removing an id that is not in the list fails.
        has(c, "module_remove_favorite&id=reportlets/demo", "no");
        has(c, "module_remove_favorite&id=reportlets/sales.cpt", "ok");
        assertEquals("[]", c.get(M + "module_get_favorite"));
    }

    @Test
    public void userInfoAndItsChanges() throws Exception {
        Client c = login("bob");
        // A wrong old password and a username already taken by another user both fail, and the
        // next info check shows nothing changed.
        has(c, "user_change_pw&oldpassword=x&newpassword=new", "no");
        has(c, "user_change_username&username=carol", "no");
        assertEquals("2 bob Bob Brown bob@example.com 13800000002", info(c));
        has(c, "user_change_pw&oldpassword=bob123&newpassword=new", "ok");
        has(c, "user_change_username&username=robert", "ok");
        has(c, "user_change_fullname&realname=Robert", "ok");
        assertEquals("2 robert Robert bob@example.com 13800000002", info(c));
        // A new Client with no cookies proves that the new name and password work for a fresh
        // login.
        assertTrue(new Client().get("op=fs_load&cmd=login&username=robert&password=new").contains("success"));
        assertEquals("-999 admin   ", info(login("admin")));
    }

    @Test
    public void verificationCodes() throws Exception {
        Client c = login("carol");
        has(c, "check_email_config", "true");
        has(c, "check_phone_config", "true");
        // Each send leaves a message under outbox/mail or outbox/sms, and outbox reads it back to
        // get the code.
        has(c, "send_email_code&email=c@x.org", "ok");
        has(c, "send_phone_code&mobile=139", "ok");
        String[] mail = outbox("mail").split(" ");
        String[] sms = outbox("sms").split(" ");
        assertEquals("c@x.org 139", mail[0] + " " + sms[0]);
        // A wrong code, the right code for a different address, and a phone change with no code
        // are each refused.
        has(c, "user_change_email&email=c@x.org&code=000000", "no");
        has(c, "user_change_email&email=d@x.org&code=" + mail[1], "no");
        has(c, "user_change_phone&mobile=139", "no");
        assertEquals("3 carol Carol White carol@example.com 13800000003", info(c));
        has(c, "user_change_email&email=c@x.org&code=" + mail[1], "ok");
        has(c, "user_change_phone&mobile=139&code=" + sms[1], "ok");
        assertEquals("3 carol Carol White c@x.org 139", info(c));
        // When engine.properties is reduced to the root entries, both config checks return false;
        // the file is not restored afterwards.
        write("resources/engine.properties", "root.name=admin\nroot.password=admin");
        has(c, "check_email_config", "false");
        has(c, "check_phone_config", "false");
    }

    @Test
    public void messages() throws Exception {
        Client a = login("alice");
        Client root = login("admin");
        has(root, "send_system_message&username=alice&content=hello", "ok");
        has(root, "send_system_message&username=alice&content=again", "ok");
        // check_toast counts unread messages, which is two after both sends.
        has(a, "check_toast", "\"count\":2");
        JSONArray all = new JSONArray(a.get(M + "get_all_message"));
        // Index 1 holds the first message sent ("hello"), so get_all_message lists the newest
        // message first.
        JSONObject first = all.getJSONObject(1);
        assertEquals("2 hello admin", all.length() + " " + first.get("content") + " " + first.get("sender"));
        // Clicking one message marks it read, so the count drops to 1; ignore_msg then clears the
        // rest down to 0.
        has(a, "click_toast&id=" + first.get("id"), "ok");
        has(a, "check_toast", "\"count\":1");
        has(a, "ignore_msg", "ok");
        has(a, "check_toast", "\"count\":0");
    }

    @Test
    public void entriesVisitsAndCovers() throws Exception {
        Client c = login("admin");
        has(c, "module_get_root_report", "{\"isParent\":true,\"id\":\"reportlets/demo\",\"text\":\"demo\"}");
        has(c, "get_module_item&id=reportlets/demo", "reportlets/demo/staff.frm");
        has(c, "get_module_item&id=reportlets/sales.cpt", "no");
        JSONArray folders = new JSONArray(c.get(M + "reportlet_folder"));
        // There are two folders, and the second is the sub folder made in start.
        assertEquals("2 reportlets/demo/sub", folders.length() + " " + folders.getJSONObject(1).get("id"));
        // The path after "reportlets/" is URL-encoded into a ReportServer reportlet parameter, so
        // demo/staff.frm becomes demo%2Fstaff.frm.
        has(c, "entry_report&id=reportlets/demo/staff.frm", "{\"url\":\"/WebReport/ReportServer?reportlet=demo%2Fstaff.frm\"}");
        // A path that climbs out of reportlets with ".." is refused.
        has(c, "entry_report&id=reportlets/../resources/engine.properties", "no");
        has(c, "entry_visited&id=reportlets/sales.cpt", "ok");
        has(c, "entry_visited&id=reportlets/x", "no");
        // get_updated_entry is empty until the modified time of sales.cpt is pushed a minute
        // ahead.
        assertEquals("[]", c.get(M + "get_updated_entry"));
        new File(webInf, "reportlets/sales.cpt").setLastModified(System.currentTimeMillis() + 60000);
        has(c, "get_updated_entry", "reportlets/sales.cpt");
        has(c, "set_report_cover&id=reportlets/demo/staff.frm&cover=img/a.png", "ok");
        has(c, "set_report_cover&cover=x", "no");
        has(c, "get_report_cover&id=reportlets/demo/staff.frm", "\"cover\":\"img/a.png\"");
        // The cover set on staff.frm appears when demo's sub entries are listed.
        has(c, "get_cover_sub_entries&id=reportlets/demo", "\"cover\":\"img/a.png\"");
    }

    @Test
    public void adminSyncCacheResetAndAutoLogin() throws Exception {
        Client c = login("carol");
        has(c, "check_admin", "false");
        // A client with no session passes check_admin when fr_username and fr_password in the
        // request name the root account.
        has(new Client(), "check_admin&fr_username=admin&fr_password=admin", "true");
        // Registers a plate called "plain" with java.lang.Object as its class, so that
        // module_get_modules lists it.
        PlateController.startPlate("plain", "java.lang.Object");
        has(c, "module_get_modules", "\"id\":\"plain\"");
        // sync_transfer reports the upgradeProgressStep value read from fsconfig.properties.
        write("resources/fsconfig.properties", "upgradeProgressStep=3");
        has(c, "sync_transfer", "{\"step\":3}");
        int users = CachedFSBridge.getInstance().getAllUsers().length();
        // A row inserted straight into the database is not seen by CachedFSBridge until
        // cache_reset, after which the count grows by one.
        HostTestSupport.sql("INSERT INTO FR_T_USER (\"id\", \"username\") VALUES (9, 'dave')");
        assertEquals(users, CachedFSBridge.getInstance().getAllUsers().length());
        has(c, "cache_reset", "ok");
        assertEquals(users + 1, CachedFSBridge.getInstance().getAllUsers().length());
        // After cache_reset, a plain login request on this session returns an error; after
        // auto_login, the same request names carol.
        assertTrue(c.get("op=fs_load&cmd=login").contains("error"));
        has(c, "auto_login", "ok");
        assertTrue(c.get("op=fs_load&cmd=login").contains("\"username\":\"carol\""));
    }
}
