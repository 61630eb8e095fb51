/*
 * Exercises the daily FavoriteParamsJob by calling its private static steps through reflection.
 * History rows are written straight into FR_PHISTRECORD and stored groups are saved through
 * FavoriteParamsDao; the test then checks which groups were added and which rows were removed. The
 * setup comments describe the expected outcome for each user: recent run counts, a cap per run and
 * room left in a full list. It first makes the clearing step fail, once with an unreadable
 * template and once with an env whose listFile throws, and checks that nothing was deleted. It
 * then runs both steps twice, and finally saves groups through the params_template service while
 * logged in as admin.
 */
package com.fr.fs.web.service.favoriteparams;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.base.iofileattr.TemplateIdAttrMark;
import com.fr.file.filetree.FileNode;
import com.fr.form.main.FormIO;
import com.fr.fs.base.entity.FavoriteParams;
import com.fr.fs.dao.FavoriteParamsDao;
import com.fr.general.Inter;
import com.fr.io.TemplateWorkBookIO;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.record.DBRecordXManager;
import com.fr.web.HostTestSupport;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class FavoriteParamsJobTest {

    /**
     * G1 and G1_REORDERED hold the same keys and values with the key order and the array order
     * swapped; the test expects them to count as one group, giving 10 runs together.
     */
    private static final String G1 = "{\"a\":\"[4e2d]\",\"b\":[1,2]}", G1_REORDERED = "{\"b\":[2,1],\"a\":\"[4e2d]\"}";
    /**
     * S matches admin's stored group {"s":[1,2],"t":1} apart from ordering, and the test expects
     * it not to be added again.
     */
    private static final String G2 = "{\"c\":1}", G3 = "{\"d\":1}", G4 = "{\"e\":1}", S = "{\"t\":1,\"s\":[2,1]}";

    private static void rec(String template, String user, String group, int times, int daysAgo) throws Exception {
        Connection c = DBRecordXManager.getDB().createConnection();
        PreparedStatement ps = c.prepareStatement("INSERT INTO FR_PHISTRECORD VALUES (?, ?, ?, ?)");
        for (int i = 0; i < times; i++) {
            ps.setString(1, template);
            ps.setString(2, user);
            ps.setString(3, group);
            // Each row goes back daysAgo whole days plus i milliseconds, so rows from one call
            // have distinct times; daysAgo 9 puts rows nine days back, outside the seven-day
            // window.
            ps.setTimestamp(4, new Timestamp(System.currentTimeMillis() - daysAgo * 86400000L - i));
            ps.executeUpdate();
        }
        c.close();
    }

    private static int rows(String template) throws Exception {
        Connection c = DBRecordXManager.getDB().createConnection();
        PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM FR_PHISTRECORD WHERE \"templateid\" = ?");
        ps.setString(1, template);
        ResultSet rs = ps.executeQuery();
        rs.next();
        int n = rs.getInt(1);
        c.close();
        return n;
    }

    // The step's failure, or null.
    private static Throwable run(String step) throws Exception {
        // Steps are private no-argument static methods, so they are opened with setAccessible and
        // invoked with a null target.
        Method m = FavoriteParamsJob.class.getDeclaredMethod(step);
        m.setAccessible(true);
        try {
            m.invoke(null);
            return null;
        } catch (InvocationTargetException e) {
            // Returns the step's own exception rather than the reflection wrapper.
            return e.getCause();
        }
    }

    private static JSONArray groups(String template, String user) throws Exception {
        // Parses the stored tpgroup JSON for one template and user.
        return new JSONArray(FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(template, user).getTpgroup());
    }

    private static String entry(String name, String data) {
        // type false marks a group the user stored; groups the job adds come back with type true,
        // as asserted below.
        return "{\"name\":\"" + name + "\",\"type\":false,\"data\":" + data + "}";
    }

    @Test
    public void dailyJobAndService() throws Exception {
        HostTestSupport.start();
        // The static timer field is read to check that starting the server scheduled the job.
        Field timer = FavoriteParamsJob.class.getDeclaredField("timer");
        timer.setAccessible(true);
        assertNotNull("the servlet start schedules the job", timer.get(null));
        // History rows and stored groups are keyed by the template id read from the
        // TemplateIdAttMark attribute, not by the file path.
        String cpt = ((TemplateIdAttrMark) TemplateWorkBookIO.readTemplateWorkBook(FRContext.getCurrentEnv(), "/sales.cpt")
                .getAttrMark("TemplateIdAttMark")).getTemplateId();
        String frm = ((TemplateIdAttrMark) FormIO.readForm(FRContext.getCurrentEnv(), "/demo/staff.frm")
                .getAttrMark("TemplateIdAttMark")).getTemplateId();
        // Localized prefix for recommended group names, to which a number is appended.
        String rec = Inter.getLocText("FS-System-Param_Template_Recommend");
        FavoriteParamsDao dao = FavoriteParamsDao.getInstance();
        // admin: stored S under a name numbered 3; G1 (two spellings), G2 and G3 qualify, but two per run
        dao.saveOrUpdate(new FavoriteParams(cpt, "admin", "[" + entry(rec + "3", "{\"s\":[1,2],\"t\":1}") + "," + entry(rec + "x", "{}") + "]"));
        rec(cpt, "admin", S, 20, 0);
        rec(cpt, "admin", G1, 5, 0);
        // G1 is split into 5 runs today and 5 yesterday, so it reaches 10 only when both spellings
        // are counted together.
        rec(cpt, "admin", G1_REORDERED, 5, 1);
        rec(cpt, "admin", G2, 9, 2);
        rec(cpt, "admin", G3, 8, 0);
        // bob: 8 stored, room for one more
        StringBuilder eight = new StringBuilder("[");
        for (int i = 0; i < 8; i++) {
            eight.append(i == 0 ? "" : ",").append(entry("p" + i, "{\"p\":" + i + "}"));
        }
        dao.saveOrUpdate(new FavoriteParams(frm, "bob", eight + "]"));
        rec(frm, "bob", G2, 9, 0);
        rec(frm, "bob", G3, 8, 0);
        // carol: 7 recent runs are not enough, 8 are; runs older than 7 days do not count
        rec(cpt, "carol", G4, 7, 0);
        // These five runs are nine days old and don't count, which leaves G4 at 7.
        rec(cpt, "carol", G4, 5, 9);
        rec(cpt, "carol", G3, 8, 0);
        // a template whose file is gone
        rec("gone", "carol", G2, 9, 0);
        dao.saveOrUpdate(new FavoriteParams("gone", "carol", "[]"));
        // Row count for cpt before the job runs, compared at the end, because only rows of
        // templates that no longer exist are meant to go.
        int kept = rows(cpt);

        // a template that cannot be read, or a folder that cannot be listed, clears nothing
        File broken = new File(HostTestSupport.prepare(), "reportlets/broken.cpt");
        // A truncated workbook file, so reading the template fails.
        Files.write(broken.toPath(), "<WorkBook>".getBytes(StandardCharsets.UTF_8));
        assertNotNull(run("clearDatabaseData"));
        broken.delete();
        Env env = FRContext.getCurrentEnv();
        // A LocalEnv on the same path whose listFile throws, so that listing the folder fails.
        FRContext.setCurrentEnv(new LocalEnv(env.getPath()) {
            public FileNode[] listFile(String envPath) {
                throw new IllegalStateException(envPath);
            }
        });
        try {
            assertNotNull(run("clearDatabaseData"));
        } finally {
            // Restores the real env so the later steps run normally.
            FRContext.setCurrentEnv(env);
        }
        // All nine rows of the missing template survive both failed runs.
        assertEquals(9, rows("gone"));

        // Each step must succeed on both passes; the results below are checked after the second
        // pass.
        for (String step : new String[]{"clearDatabaseData", "generateFavoriteParamsJob", "clearDatabaseData", "generateFavoriteParamsJob"}) {
            assertNull(run(step));
        }

        assertEquals(0, rows("gone"));
        assertNull(dao.findByTemplateIdAndUsername("gone", "carol"));
        assertEquals(kept, rows(cpt));
        JSONArray admin = groups(cpt, "admin");
        assertEquals(4, admin.length());
        // The added groups follow the two stored ones and are numbered 4 and 5, after the highest
        // stored number, 3; the stored name ending in "x" gives no number.
        JSONObject first = admin.getJSONObject(2), second = admin.getJSONObject(3);
        assertEquals(rec + "4", first.getString("name"));
        assertEquals(rec + "5", second.getString("name"));
        assertEquals(true, first.getBoolean("type"));
        assertEquals("\u4e2d", first.getJSONObject("data").getString("a"));
        assertEquals(1, second.getJSONObject("data").getInt("c"));
        JSONArray bob = groups(frm, "bob");
        // Bob's 8 stored groups plus one added (G2, with the most runs) make 9, so G3 is left out.
        assertEquals(9, bob.length());
        assertEquals(1, bob.getJSONObject(8).getJSONObject("data").getInt("c"));
        JSONArray carol = groups(cpt, "carol");
        assertEquals(1, carol.length());
        // Carol had no stored groups, so her only added group, G3, is numbered 1.
        assertEquals(rec + "1", carol.getJSONObject(0).getString("name"));
        assertEquals(1, carol.getJSONObject(0).getJSONObject("data").getInt("d"));

        // the service, as the logged-in root manager
        HostTestSupport.get("op=fs_load&cmd=login&username=admin&password=admin");
        String get = "op=params_template&cmd=get&templateid=" + cpt;
        assertEquals(4, new JSONArray(HostTestSupport.get(get)).length());
        String mine = "[" + entry("mine", G2) + "]";
        // Saving replaces the whole list: get then shows "mine" first, and the stored list has one
        // entry.
        HostTestSupport.get("op=params_template&cmd=save&templateid=" + cpt + "&tpgroup=" + URLEncoder.encode(mine, "UTF-8"));
        assertEquals("mine", new JSONArray(HostTestSupport.get(get)).getJSONObject(0).getString("name"));
        assertEquals(1, groups(cpt, "admin").length());
    }
}
