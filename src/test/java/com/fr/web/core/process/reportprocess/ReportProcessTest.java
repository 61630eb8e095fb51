/*
 * Tests report process tasks: adding, issuing, handing on and updating them through the
 * report_process service, repeated issuing until a task is stopped or cleared, and how operator
 * strings resolve to users through data sets and roles. setUp loads users.sql together with
 * processes 10 and 11 and their nodes, appends a tabledata.chain data set to engine.properties,
 * and stores two repeating tasks. Only then does it start the server. impls polls up to 100 times
 * at 50 ms for task instances and for ProcessManager to finish issuing, so it waits at most about
 * five seconds. messaged looks up system messages by receiver id.
 */
package com.fr.web.core.process.reportprocess;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.process.cache.PerformanceProcessOperatorImpl;
import com.fr.fs.msg.SystemMessage;
import com.fr.json.JSONObject;
import com.fr.web.HostTestSupport;
import com.fr.web.core.process.reportprocess.dao.ProcessNodeDAO;
import com.fr.web.core.process.reportprocess.dao.ProcessTaskDAO;
import com.fr.web.core.process.reportprocess.operator.ProcessOperatorImpl;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class ReportProcessTest {
    /**
     * Issue control for a task issued only once; add URL-encodes it.
     */
    private static final String ONCE = "{\"onlyOnce\":true}";
    /**
     * Both are stored in setUp before the server starts; "over" is saved already marked as
     * issue-over.
     */
    private static ProcessTask repeating, over;

    @BeforeClass
    public static void setUp() throws Exception {
        File res = new File(HostTestSupport.prepare(), "resources");
        String sql = new String(Files.readAllBytes(new File(res, "users.sql").toPath()), "UTF-8")
                + "INSERT INTO FR_REPORT_PROCESS VALUES (10, 'Chain', '10,11');"
                + node(10, true, "1##3##chain##0") + node(11, false, "1##3##chain##0:1##3##chain##0##2")
                + "INSERT INTO FR_REPORT_PROCESS VALUES (11, 'Two reports', '12');"
                + node(12, false, "1##1##2", "1##1##3");
        // Removes whole-line "--" comments and splits on ";" so each statement runs separately;
        // blank pieces are skipped.
        for (String s : sql.replaceAll("(?m)^--.*$", "").split(";")) {
            if (s.trim().length() > 0) {
                HostTestSupport.sql(s);
            }
        }
        FileWriter w = new FileWriter(new File(res, "engine.properties"), true);
        // Appends the tabledata.chain data set: four trimmed columns over three literal rows,
        // which the operator strings below refer to.
        w.write("\ntabledata.chain=SELECT TRIM(A), TRIM(B), TRIM(C), TRIM(D) FROM (VALUES ('bob','Sales','alice','Sales'),"
                + "('carol','Sales','alice','HR'),('Carol White','HR','carol','Sales')) AS T(A, B, C, D)\n");
        w.close();
        repeating = stored("Repeating", "{\"onlyOnce\":false,\"period\":60}", false);
        over = stored("Over", "{\"onlyOnce\":false,\"period\":60}", true);
        HostTestSupport.start();
    }

    // One report a.cpt, b.cpt, ... for each operator.
    private static String node(int id, boolean needAll, String... operators) {
        // Builds one report per operator, named a.cpt, b.cpt and so on; node 12, for example, gets
        // a.cpt and b.cpt.
        String reports = "";
        for (int i = 0; i < operators.length; i++) {
            reports += (i == 0 ? "" : ",") + "{\"reportPath\":\"" + (char) ('a' + i) + ".cpt\",\"operator\":\"" + operators[i] + "\"}";
        }
        // Every node is inserted into process 10, whatever its id.
        return "INSERT INTO FR_REPORT_PROCESS_NODE (\"id\", \"processId\", \"name\", \"authority\", \"reportControl\", "
                + "\"needAllComplete\") VALUES (" + id + ", 10, 'n', 'w', '[" + reports + "]', " + needAll + ");";
    }

    private static ProcessTask stored(String name, String issue, boolean issueOver) {
        // When called after the server has started, the task is issued explicitly, as in the
        // repeat test.
        ProcessTask t = new ProcessTask(name, 2, "bob", 1, -1, issue, -1, null, null, false);
        t.setIssueOver(issueOver);
        ProcessTaskDAO.getInstance().save(t);
        return t;
    }

    private static HostTestSupport.Client login(String user) throws Exception {
        HostTestSupport.Client c = new HostTestSupport.Client();
        c.get("op=fs_load&cmd=login&username=" + user + "&password=" + user + "123");
        return c;
    }

    private static String add(HostTestSupport.Client c, String query) throws Exception {
        return c.get("op=report_process&cmd=add_task&issueControl=" + URLEncoder.encode(ONCE, "UTF-8") + query);
    }

    private static ProcessTask task(String name) throws Exception {
        return ProcessTaskDAO.getInstance().listByFieldValue("name", name).get(0);
    }

    private static List<ProcessTaskImpl> impls(ProcessTask t, int count) throws Exception {
        // Stops once count instances exist and no task is being issued, or after 100 tries; it
        // returns whatever list exists then.
        for (int i = 0; i < 100 && (t.getAllTaskImpl().size() < count || !ProcessManager.REPORT_PROCESS_ISSUING_TASK_IDS.isEmpty()); i++) {
            Thread.sleep(50);
        }
        return t.getAllTaskImpl();
    }

    private static boolean messaged(long userId, String taskName) throws Exception {
        for (SystemMessage m : new MapperDAO<SystemMessage>(SystemMessage.TABLE_MAPPER).listByFieldValue("receiverId", userId)) {
            // A message matches when its text ends in ": " followed by the task name.
            if (m.getContent().endsWith(": " + taskName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void addDistributeAndUpdate() throws Exception {
        HostTestSupport.Client alice = login("alice");
        // A successful add answers with an empty JSON object.
        assertEquals("{}", add(alice, "&name=Jan&processId=1"));
        ProcessTask jan = task("Jan");
        assertEquals(1, jan.getCreatorId());
        List<ProcessTaskImpl> issued = impls(jan, 2);
        assertEquals(2, issued.size());
        ProcessTaskImpl bobs = issued.get(0);
        // An instance id is the task id followed by a six-digit user part, so task 5 for user 2
        // gives 5000002.
        assertEquals(Long.parseLong(jan.getId() + "000002"), bobs.getTaskId());
        assertTrue(String.valueOf(bobs.getFrTaskId()).startsWith(bobs.getTaskId() + ""));
        // Maps each report to a user id and a state: 0 now, and 1 once bob hands his part on, as
        // checked further down.
        assertEquals("{\"sales.cpt\":{\"2\":0}}", bobs.getCompleteState());
        assertEquals("[{\"0\":\"bob\"}]", bobs.getNodeRoute());
        assertTrue(messaged(2, "Jan") && messaged(3, "Jan") && !messaged(1, "Jan"));
        // The task is read again from the database to see that it was marked issue-over.
        assertTrue(task("Jan").isIssueOver());
        JSONObject detail = jan.createDetailedJSONObject();
        assertEquals("Sales", detail.getString("department"));
        assertEquals("User:2,3", detail.getJSONObject("process").getJSONArray("nodes").getJSONObject(0)
                .getJSONArray("reportControl").getJSONObject(0).getString("operatorName"));
        // Before any hand-on, the lookup gives a list holding one null.
        assertEquals(Arrays.asList((ProcessTaskImpl) null), jan.getProcessTaskImplByUsername("2", 0, bobs));

        // bob hands his part on to a task of process 2, whose data set leaves out the one who adds it
        assertEquals("{}", add(login("bob"), "&name=Jan-bob&processId=2&parentId=" + jan.getId()));
        assertEquals("{\"sales.cpt\":{\"2\":1}}", jan.getAllTaskImpl().get(0).getCompleteState());
        assertEquals(bobs.getTaskId(), jan.getProcessTaskImplByUsername("2", 0, bobs).get(0).getTaskId());
        List<ProcessTaskImpl> child = impls(task("Jan-bob"), 2);
        // The routes name alice and carol but not bob, who added the task.
        assertEquals("[{\"0\":\"alice\"}]", child.get(0).getNodeRoute());
        assertEquals("[{\"0\":\"carol\"}]", child.get(1).getNodeRoute());

        assertEquals("{}", add(alice, "&name=Both&processId=11"));
        assertEquals(1, impls(task("Both"), 1).size());
        // An add with no name fails.
        assertEquals("{\"error\":\"Failed\"}", add(alice, "&processId=1"));
        assertEquals("{\"error\":\"no task id\"}", alice.get("op=report_process&cmd=update_task"));
        assertEquals("{}", alice.get("op=report_process&cmd=update_task&name=Feb&processId=1&taskId=" + jan.getId()
                + "&issueControl=" + URLEncoder.encode(ONCE, "UTF-8")));
        // An update that carries an issue control issues again, bringing jan to four instances.
        assertEquals(4, impls(jan, 4).size());
        assertTrue(task("Feb").isIssueOver() && messaged(2, "Feb"));
    }

    @Test
    public void repeatUntilOverOrClear() throws Exception {
        // The repeating task has been issuing on its own since the server started.
        assertTrue(impls(repeating, 2).size() >= 2);
        assertTrue(over.getAllTaskImpl().isEmpty());
        ProcessTask weekly = stored("Weekly", "{\"onlyOnce\":false,\"period\":1}", false);
        // A task stored after start is issued directly here.
        ProcessManager.issue(weekly.getIssueControl(), weekly);
        impls(weekly, 4);
        // After makeIssueOver and a 300 ms pause, the instance count must stay the same for the
        // next 1.5 seconds.
        weekly.makeIssueOver();
        Thread.sleep(300);
        int count = weekly.getAllTaskImpl().size();
        Thread.sleep(1500);
        assertEquals(count, weekly.getAllTaskImpl().size());
        assertTrue(task("Weekly").isIssueOver());
        // clear removes both the task row and its instances.
        repeating.clear();
        assertNull(ProcessTaskDAO.getInstance().findByID(repeating.getId()));
        assertTrue(repeating.getAllTaskImpl().isEmpty());
    }

    @Test
    public void nodesAndDataSetOperators() throws Exception {
        // Not saved to the database; the id is set by hand to 7.
        ProcessTask chain = new ProcessTask("c", 1, "alice", 10, -1, ONCE, -1, null, null, false);
        chain.setId(7);
        assertEquals(7, chain.getAllProcessTaskImpl(0).get(0).getTaskId());
        // Sorted because the order of routes is not fixed.
        assertEquals(Arrays.asList("2,1,", "3,1,", "3,3,"), sorted(chain.getFullNodeRoutes()));
        ProcessNode first = ProcessNodeDAO.getInstance().findByID(10);
        assertArrayEquals(new long[]{2, 3}, first.getAllRelatedUsers());
        assertArrayEquals(new String[]{"2", "3"}, first.getAllRelatedUserNames().toArray());
        assertEquals(1, first.getAllProcessOperator().length);
        assertEquals("bob", first.getAllOperator().getJSONObject(0).getString("username"));
        assertArrayEquals(new long[]{3}, first.getAllRelatedUsers("HR"));
        // Node 1 comes from users.sql, and its first parameter is "month".
        assertEquals("month", ProcessNodeDAO.getInstance().findByID(1).getParameters(0)[0].getName());

        PerformanceProcessOperatorImpl names = new PerformanceProcessOperatorImpl("1##3##chain##0");
        assertArrayEquals(new String[]{"bob", "carol"}, names.getIds());
        assertTrue(names.contains(2) && !names.contains(1));
        PerformanceProcessOperatorImpl roles = new PerformanceProcessOperatorImpl("2##3##chain##1");
        assertArrayEquals(new String[]{"Sales Manager", "Sales Clerk"}, roles.getIds());
        assertArrayEquals(new long[]{1, 2, 3}, roles.getAllUserId());
        // rows of the current operator only; the second node chains off the first and holds its own approvers
        assertArrayEquals(new String[]{"alice", "carol"},
                new PerformanceProcessOperatorImpl("1##3##chain##0:1##3##chain##0##2", "Sales").getIds());
    }

    @Test
    public void literalOperatorsAndRoles() {
        ProcessOperatorImpl users = new ProcessOperatorImpl("1##1##2##bob");
        // contains accepts a user id as a number or as a string.
        assertTrue(users.contains(2) && users.contains("2") && !users.contains(3) && users.isUnderTakeBy(2));
        ProcessOperatorImpl roles = new ProcessOperatorImpl("2##1##1@2##2@1");
        assertTrue(roles.contains("1@2") && !roles.contains("2") && !roles.contains("1"));
        assertTrue(roles.isUnderTakeBy(3) && roles.isUnderTakeBy(1) && !new ProcessOperatorImpl("2##1##1@1").isUnderTakeBy(2));
        // User ids are listed in the order of the roles.
        assertArrayEquals(new long[]{2, 3, 1}, roles.getAllUserId());
        assertEquals("Role:Sales Clerk,Auditor", roles.toNameString());
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list.
        Collections.sort(list);
        return list;
    }
}
