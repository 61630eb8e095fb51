/*
 * Loads the sample users script into the platform database and checks what the platform provider
 * answers about users and roles. The test starts the host before loadUsers, which runs each
 * statement through the host.
 */
package com.fr.fs;

import com.fr.base.platform.PlatformProvider;
import com.fr.json.JSONObject;
import com.fr.stable.bridge.StableFactory;
import com.fr.web.HostTestSupport;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class FSBridgeTest {

    // Runs the sample env's users.sql on the platform database.
    public static void loadUsers() throws Exception {
        // The path is relative to the working directory, so the test must run from the project
        // root.
        String text = new String(Files.readAllBytes(new File("stubs/webroot/WEB-INF/resources/users.sql").toPath()), "UTF-8");
        // Lines starting with -- are blanked first, as multiline mode makes ^ and $ match each
        // line; the text is then cut at each semicolon, and blank pieces such as the tail after
        // the last one are skipped.
        for (String statement : text.replaceAll("(?m)^--.*$", "").split(";")) {
            if (statement.trim().length() > 0) {
                HostTestSupport.sql(statement);
            }
        }
    }

    @Test
    public void answersUsersAndRolesOfTheSampleSql() throws Exception {
        HostTestSupport.start();
        loadUsers();
        PlatformProvider p = (PlatformProvider) StableFactory.getMarkedObject("PlatformProvider");
        // Three users with admin left out; with true the list starts with the -999 entry instead.
        assertEquals(3, p.getAllUsers(false).length());
        JSONObject alice = p.getAllUsers(false).getJSONObject(0);
        assertEquals("1 alice Alice Smith", alice.getString("value") + " " + alice.getString("username") + " " + alice.getString("realname"));
        assertEquals("-999", p.getAllUsers(true).getJSONObject(0).getString("value"));
        StringBuilder roles = new StringBuilder();
        for (int i = 0; i < p.getAllRoles().length(); i++) {
            JSONObject r = p.getAllRoles().getJSONObject(i);
            roles.append(r.getString("value")).append(':').append(r.getString("text")).append(':')
                    .append(r.getString("departmentname")).append(':').append(r.getString("postname")).append(';');
        }
        // Roles come in a fixed order, and a role without department or post gives empty strings
        // for both.
        assertEquals("1@1:Sales Manager:Sales:Manager;1@2:Sales Clerk:Sales:Clerk;2@1:Auditor::;", roles.toString());
        // An unknown name gives -1, while admin maps to -999, the user whose messages the other
        // tests read.
        assertEquals("3 -999 -1", p.getUserIdByName("carol") + " " + p.getUserIdByName("admin") + " " + p.getUserIdByName("x"));
        assertArrayEquals(new long[]{2}, p.getCompanyRolesByUserIdWithAllDepartment(3));
        assertArrayEquals(new long[]{1}, p.getCustomRolesByUserId(3));
        assertArrayEquals(new long[0], p.getCustomRolesByUserId(2));
    }
}
