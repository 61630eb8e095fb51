/*
 * Runs a once-a-day background job that keeps each user's saved parameter groups per template up
 * to date; the job is started when the servlet context starts. Each run first collects the
 * template ids found in the .cpt and .frm files under reportlets. It uses that set to build a
 * delete on FR_PHISTRECORD, and to drop saved parameter records whose template id is not among
 * them. It then reads the last seven days of FR_PHISTRECORD and groups the parameter texts by
 * template and user. For each pair it appends up to two frequently used groups as new entries
 * marked with type true. The static timer is the only shared state: start creates it and servlet
 * stop cancels it.
 */
package com.fr.fs.web.service.favoriteparams;

import com.fr.base.Env;
import com.fr.base.FRContext;
import com.fr.base.iofileattr.TemplateIdAttrMark;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.file.filetree.FileNode;
import com.fr.form.main.FormIO;
import com.fr.fs.base.entity.FavoriteParams;
import com.fr.fs.dao.FavoriteParamsDao;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.io.TemplateWorkBookIO;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONUtils;
import com.fr.main.impl.WorkBook;
import com.fr.record.DBRecordXManager;
import com.fr.record.ParamsExeRecord;
import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.ServletContext;
import com.fr.stable.web.ServletContextAdapter;
import com.google.common.base.Optional;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时生成参数查询
 */
public class FavoriteParamsJob {

    /**
     * Created in start and cancelled by the stop listener; the daily task runs on this timer's
     * single background thread.
     */
    private static Timer timer;

    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, the gap between runs.
     */
    private static final long PERIOD = 1000 * 60 * 60 * 24;

    /**
     * A parameter group must be counted more than this, so at least 8 times in the window, before
     * findTop2 proposes it.
     */
    private static final int MIN_COUNT = 7;

    /**
     * Number of days back from query time that getSelect reads from FR_PHISTRECORD.
     */
    private static final int DURING = 7;

    //查询模版最大只能保留9个
    private static final int MAX_PARAMS_TEMPLATE_SIZE = 9;

    /**
     * Set lazily by init; nothing else in the class reads it.
     */
    private static FavoriteParamsJob instance = null;

    private FavoriteParamsJob() {

    }

    static {
        // Registration happens once, when the class is initialized, for example on the first call
        // to init. After that, servlet start schedules the job and servlet stop cancels its timer.
        ServletContext.addServletContextListener(new ServletContextAdapter() {

            @Override
            public void onServletStart() {
                FavoriteParamsJob.start();
            }

            @Override
            public void onServletStop() {
                FavoriteParamsJob.timer.cancel();
            }
        });
    }

    /**
     * Returns the single instance and creates it on the first call; calling it also forces the
     * static block above to run.
     */
    public static FavoriteParamsJob init() {
        if (instance == null) {
            instance = new FavoriteParamsJob();
        }
        return instance;
    }

    private static void start() {
        try {
            timer = new Timer();
            // The first run is at getStartTime and later runs follow every PERIOD.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // An exception escaping a TimerTask ends the Timer thread and stops all later
                    // runs, so the body catches and logs everything. Clean-up and generation share
                    // this try, so if clean-up throws, that day's generation is skipped.
                    try {
                        clearDatabaseData();
                        generateFavoriteParamsJob();
                    } catch (Exception e) {
                        FRContext.getLogger().error(e.getMessage());
                    }
                }
            }, getStartTime(), PERIOD);
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
    }


    /**
     * Both clean-up passes use the same id set: execution records first, then saved parameter
     * records. If collecting the ids throws, neither pass runs.
     */
    private static void clearDatabaseData() throws Exception {
        // Root directory listed for templates; readTempalteId also strips this many leading
        // characters from each file path.
        final String REP_KEY = "reportlets";

        Env currentEnv = FRContext.getCurrentEnv();
        Set<String> allFileTemplateId = getAllFileTemplateId(currentEnv, REP_KEY);
        clearParamExeRecord(allFileTemplateId);
        clearParamTemplate(allFileTemplateId);
    }

    /**
     * 删除模板文件已不存在的参数模板
     */
    private static void clearParamTemplate(Set<String> allFileTemplateId) throws Exception {

        // Records with an empty template id are skipped; the id set can itself hold the empty
        // string for files without an id.
        for (FavoriteParams po :FavoriteParamsDao.getInstance().findAll()) {

            String templateid = po.getTemplateid();

            if (StringUtils.isNotEmpty(templateid)) {
                if (!allFileTemplateId.contains(templateid)) {
                    try {
                        // A failed delete is logged and the loop goes on with the remaining
                        // records.
                        FavoriteParamsDao.getInstance().deleteByTemplateID(templateid);
                    } catch(Exception e) {
                        FRLogger.getLogger().error(e.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Builds one Where condition per collected template id on the TEMPLATEID column and runs a
     * single Delete on FR_PHISTRECORD. Errors are logged, not thrown, so clearParamTemplate still
     * runs, and the connection is closed in finally either way.
     */
    private static void clearParamExeRecord(Set<String> allFileTemplateId) {

        Connection conn = null;

        try {

            conn = DBRecordXManager.getDB().createConnection();
            Dialect dialect = DialectFactory.generateDialect(conn);


            Where where = new Where();
            for (String templateID : allFileTemplateId) {

                where.addColumn(ParamsExeRecord.Columns.TEMPLATEID.getName(), ParamsExeRecord.Columns.TEMPLATEID.getType(), 1, templateID);
            }

            Delete delete = new Delete(new Table("FR_PHISTRECORD"), where, dialect);
            delete.execute(conn);

        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            DBUtils.closeConnection(conn);
        }
    }

    /**
     * Walks the tree recursively. If a directory cannot be listed or a template cannot be read, the
     * error is thrown, so the clean-up deletes nothing rather than take their templates for gone.
     */
    private static Set<String> getAllFileTemplateId(Env env, String keyPath) throws Exception {

        FileNode[] files = new FileNode[0];

        Set<String> set = new HashSet<String>();

        try {

            files = env.listFile(keyPath);

        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage());
            throw e;
        }

        for (FileNode file : files) {

            if (file.isDirectory()) {
                // Subdirectories are listed by their env path, and their ids merge into the same
                // set.
                set.addAll(getAllFileTemplateId(env, file.getEnvPath()));
            } else {

                Optional<String> templateId = readTempalteId(env, file);

                // A file that is not .cpt or .frm, or has no id mark, adds the empty string to the
                // set.
                set.add(templateId.or(""));

            }

        }

        return set;

    }

    /**
     * A template without an id mark yields absent; a read failure is thrown.
     */
    private static Optional<String> readTempalteId(Env env, FileNode node) throws Exception {
        if (node.getName().endsWith(".cpt")) {

            // Drops the first ten characters, the length of "reportlets", from the env path before
            // reading; for example reportlets/a/b.cpt becomes /a/b.cpt.
            WorkBook workBook = (WorkBook) TemplateWorkBookIO.readTemplateWorkBook(env, node.getEnvPath().substring("reportlets".length()));

            // The id comes from the workbook's attribute mark under the key "TemplateIdAttMark"; a
            // missing mark becomes absent rather than an error.
            TemplateIdAttrMark mark = (TemplateIdAttrMark) workBook.getAttrMark("TemplateIdAttMark");

            return Optional.fromNullable(mark == null ? null : mark.getTemplateId());
        }
        if (node.getName().endsWith(".frm")) {

            // Forms are read the same way, by the same stripped path and the same mark key.
            TemplateIdAttrMark mark = (TemplateIdAttrMark) FormIO.readForm(env, node.getEnvPath().substring("reportlets".length())).getAttrMark("TemplateIdAttMark");

            return Optional.fromNullable(mark == null ? null : mark.getTemplateId());

        }
        return Optional.absent();
    }

    /**
     * Targets 00:01:00 today, or the same time tomorrow if that moment has passed. At 10:30 the
     * first run is at 00:01 the next day; at 00:00:30 it is 00:01 today. Milliseconds keep their
     * current value, since only hour, minute and second are set.
     */
    private static Date getStartTime() {

        Calendar startCalendar = Calendar.getInstance();

        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 1);
        startCalendar.set(Calendar.SECOND, 0);

        Date date = startCalendar.getTime();

        if (date.before(new Date())) {

            Calendar addDateCalendar = Calendar.getInstance();
            addDateCalendar.setTime(date);
            addDateCalendar.add(Calendar.DATE, 1);
            return addDateCalendar.getTime();
        }

        return date;

    }

    /**
     * Loads the stored record for this template and user. If none exists, or its tpgroup text
     * decodes to null, a new record with an empty JSON array "[]" is used instead; it is stored
     * only when the caller saves it.
     */
    private static FavoriteParams initFavoriteParams(ParamsExeRecordKey key) throws Exception {

        FavoriteParams po = FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(key.templateID, key.username);

        if (po == null || JSONUtils.jsonDecode(po.getTpgroup()) == null) {

            po = new FavoriteParams(key.templateID, key.username, JSONArray.create().toString());
        }

        return po;

    }

    /**
     * Each template-and-user group is processed on its own; a failure is logged and does not stop
     * the others.
     */
    private static void generateFavoriteParamsJob() {

        Map<ParamsExeRecordKey, List<String>> groupedRecords = getLast7Days();

        for (Map.Entry<ParamsExeRecordKey, List<String>> entry : groupedRecords.entrySet()) {

            try {
                dealTemplateExeRecords(entry);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage());
            }

        }
    }

    private static void dealTemplateExeRecords(Map.Entry<ParamsExeRecordKey, List<String>> entry) throws Exception {

        ParamsExeRecordKey key = entry.getKey();

        FavoriteParams po = initFavoriteParams(key);

        JSONArray jsonArray = (JSONArray) JSONUtils.jsonDecode(po.getTpgroup());


        // Counts entries whose "type" is true, the flag this job sets on the entries it adds. More
        // are added only while fewer than two exist, up to the missing number. With one such entry
        // at most one is added; with two or more the record is neither changed nor saved.
        int selectCount = 0;

        for (int i= 0; i < jsonArray.length(); i++) {

            selectCount += ((JSONObject)jsonArray.get(i)).getBoolean("type") ? 1 : 0;

        }

        if (selectCount < 2) {

            List<String> sortedParamsGroups = findTop2(entry.getValue(), jsonArray);

            // Each new name comes from a scan of the array that includes entries added in this
            // loop, so two additions get consecutive numbers; "data" holds the decoded JSON, not
            // the text.
            for (int i = 0; i < Math.min(2 - selectCount, sortedParamsGroups.size()); i++) {
                jsonArray.put(JSONObject.create()
                        .put("name", generateTemplateName(jsonArray))
                        .put("type", true)
                        .put("data", JSONUtils.jsonDecode(sortedParamsGroups.get(i))));
                po.setTpgroup(jsonArray.toString());
            }

            // Saved whenever selectCount was below 2, even if findTop2 returned nothing; this is
            // also when a new record from initFavoriteParams is first stored.
            FavoriteParamsDao.getInstance().saveOrUpdate(po);

        }

    }

    /**
     * Scans names that start with the localized recommend prefix and parses the rest as an
     * integer; returns the prefix followed by the highest number plus one. For example,
     * prefix+"1", prefix+"3" and "Other" give prefix+"4". A non-numeric suffix is ignored, and an
     * empty array gives prefix+"1".
     */
    private static String generateTemplateName(JSONArray jsonArray) throws JSONException {

        int maxIndex = 0;

        String templateRecommend = Inter.getLocText("FS-System-Param_Template_Recommend");

        for (int i = 0; i < jsonArray.length(); i++) {
            String name = ((JSONObject)jsonArray.get(i)).getString("name");
            if (name.startsWith(templateRecommend)) {
                Integer index = toInteger(name.substring(name.indexOf(templateRecommend) + templateRecommend.length()));
                if (index != null) {
                    maxIndex = maxIndex < index ? index : maxIndex;
                }
            }
        }

        return templateRecommend + (maxIndex + 1);
    }


    /**
     * Returns null instead of throwing for text that is not a plain integer, including the empty
     * suffix of a name equal to the prefix.
     */
    private static Integer toInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Returns at most two parameter-group texts, higher count first. Each one is counted more than
     * MIN_COUNT times in group and is not JSON-equal to any existing entry's data.
     */
    private static List<String> findTop2(List<String> group, JSONArray favoriteParamsGroup) throws JSONException {

        List<String> favoriteParams = new ArrayList<String>();

        for (int i = 0; i < favoriteParamsGroup.length(); i++) {
            favoriteParams.add(((JSONObject)favoriteParamsGroup.get(i)).getString("data"));
        }

        Map<String, Integer> groupMap = new HashMap<String, Integer>();

        // Texts that are JSON-equal are counted under the first text seen, so {"a":1,"b":2} and
        // {"b":2,"a":1} count as one group.
        for (String jsonText : group) {

            Optional<String> opt = JSONComparators.findJSONObject(groupMap.keySet(), jsonText);

            groupMap.put(opt.or(jsonText), (opt.isPresent() ? groupMap.get(opt.get()) : 0) + 1);
        }

        // Both start at an entry counted 0, so a group of the map's first places cannot keep a more
        // frequent one out; an entry that is still 0 fails the checks below.
        String first = "", second = "";
        groupMap.put(first, 0);

        // Keeps the two highest counts. Trace with counts A=10, B=12, C=9 met in that order: A
        // becomes first; B beats A, so A moves to second and B becomes first; C does not beat
        // second's 10 and is skipped. The result is B, then A.
        for (Map.Entry<String, Integer> e : groupMap.entrySet()) {

            if (e.getValue() > MIN_COUNT &&
                    !JSONComparators.containsJSONObject(favoriteParams, e.getKey()) &&
                    e.getValue() > groupMap.get(second)) {

                if (e.getValue() > groupMap.get(first)) {
                    second = first;
                    first = e.getKey();
                } else if (!ComparatorUtils.equals(e.getKey(), first)) {
                    second = e.getKey();
                }
            }

        }

        List<String> result = new ArrayList<String>();

        // Thresholds are checked again because first and second may still be the entry counted 0.
        if (favoriteParams.size() < MAX_PARAMS_TEMPLATE_SIZE && groupMap.get(first) > MIN_COUNT && !JSONComparators.containsJSONObject(favoriteParams, first)) {
            result.add(first);
            // first is added to the local list so the second check counts it. With 8 existing
            // entries, adding first reaches 9 and second is refused; a second equal to first is
            // refused as well.
            favoriteParams.add(first);
        }
        if (favoriteParams.size() < MAX_PARAMS_TEMPLATE_SIZE && groupMap.get(second) > MIN_COUNT && !JSONComparators.containsJSONObject(favoriteParams, second)) {
            result.add(second);
        }

        return result;

    }

    /**
     * Compares parameter groups by JSON content rather than by exact text.
     */
    private static class JSONComparators {

        /**
         * Objects and arrays are compared recursively; anything else falls back to
         * ComparatorUtils.equals.
         */
        public static boolean equals(Object lhs, Object rhs) {
            if (lhs instanceof JSONObject && rhs instanceof JSONObject) {
                return equals((JSONObject) lhs, (JSONObject) rhs);
            }
            if (lhs instanceof JSONArray && rhs instanceof JSONArray) {
                return equals((JSONArray) lhs, (JSONArray) rhs);
            }
            return ComparatorUtils.equals(lhs, rhs);
        }

        public static boolean containsJSONObject(Collection<String> colletion, String jsonText) {
            return findJSONObject(colletion, jsonText).isPresent();
        }

        /**
         * Returns the element of collection that is JSON-equal to jsonText, not jsonText itself,
         * so findTop2 increments the existing map key. A text that does not decode to a JSON
         * object never matches.
         */
        public static Optional<String> findJSONObject(Collection<String> collection, String jsonText) {
            Optional<JSONObject> opt = toJSONObject(jsonText);
            if (!opt.isPresent()) {
                return Optional.absent();
            }
            for (String text : collection) {
                Optional<JSONObject> option = toJSONObject(text);
                if (option.isPresent() && JSONComparators.equals(option.get(), opt.get())) {
                    return Optional.of(text);
                }
            }
            return Optional.absent();
        }

        /**
         * Equal when both have the same number of keys and each key of lhs maps to an equal value
         * in rhs, in any key order; a key missing from rhs reads as null through opt.
         */
        private static boolean equals(JSONObject lhs, JSONObject rhs) {
            if (lhs.length() != rhs.length()) {
                return false;
            }
            Iterator<String> keys = lhs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!equals(lhs.opt(key), rhs.opt(key))) {
                    return false;
                }
            }
            return true;

        }

        /**
         * Order is ignored: the lengths must match and each element of either array must equal
         * some element of the other, so [1,2] equals [2,1].
         */
        private static boolean equals(JSONArray lhs, JSONArray rhs) {
            if (lhs.length() != rhs.length()) {
                return false;
            }

            List left = lhs.toUnmodifiableList(), right = rhs.toUnmodifiableList();

            return listContainsAll(left, right) && listContainsAll(right, left);

        }

        private static boolean listContainsAll(List left, List right) {
            for (Object object : left) {
                boolean contains = false;
                for (int i = 0; i < right.size() && !contains; i++) {
                    contains = equals(object, right.get(i));
                }
                if (!contains) {
                    return false;
                }
            }
            return true;
        }

        /**
         * A decode error or a null result yields absent.
         */
        private static Optional<JSONObject> toJSONObject(String jsonText) {
            try {
                return Optional.fromNullable((JSONObject) JSONUtils.jsonDecode(jsonText));
            } catch (JSONException e) {
            }
            return Optional.absent();
        }
    }

    /**
     * Groups records by template id and username. equals and hashCode both treat null fields as
     * ordinary values, so the class works as a HashMap key in getLast7Days.
     */
    private static class ParamsExeRecordKey {

        public String templateID;

        public String username;

        public ParamsExeRecordKey(String templateID, String username) {
            this.templateID = templateID;
            this.username = username;
        }

        @Override
        public boolean equals(Object o) {

            if (this == o) return true;

            if (o == null || getClass() != o.getClass()) return false;

            ParamsExeRecordKey that = (ParamsExeRecordKey) o;

            if (!ComparatorUtils.equals(templateID, that.templateID)) {
                return false;
            }

            return  ComparatorUtils.equals(username, that.username);
        }

        @Override
        public int hashCode() {

            int result = templateID != null ? templateID.hashCode() : 0;

            result = 31 * result + (username != null ? username.hashCode() : 0);

            return result;
        }
    }

    /**
     * Reads the rows selected by getSelect and decodes each PGROUP with CodeUtils.cjkDecode. It
     * then groups the texts per template and user, keeping row order within each list. Any failure
     * while reading, including a null Select, is logged, and the rows read so far are still
     * grouped, so the result may be empty or partial.
     */
    private static Map<ParamsExeRecordKey, List<String>> getLast7Days() {

        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ParamsExeRecord> allRecords = new ArrayList<ParamsExeRecord>();

        try {

            conn = DBRecordXManager.getDB().createConnection();

            ps = getSelect(conn).createPreparedStatement(conn);

            rs = ps.executeQuery();

            while (rs.next()) {
                allRecords.add(new ParamsExeRecord(rs.getString(ParamsExeRecord.Columns.TEMPLATEID.getName()),
                        rs.getString(ParamsExeRecord.Columns.USERNAME.getName()),
                        CodeUtils.cjkDecode(rs.getString(ParamsExeRecord.Columns.PGROUP.getName()))));
            }

        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        } finally {
            // The result set, statement and connection are closed in reverse order of opening,
            // whichever step failed.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
            DBUtils.closeConnection(conn);
        }

        Map<ParamsExeRecordKey, List<String>> groupedRecords = new HashMap<ParamsExeRecordKey, List<String>>();

        for (ParamsExeRecord paramsExeRecord : allRecords) {

            ParamsExeRecordKey key = new ParamsExeRecordKey(paramsExeRecord.getTemplateId(), paramsExeRecord.getUsername());

            if (groupedRecords.containsKey(key)) {
                List<String> pGroups = groupedRecords.get(key);
                pGroups.add(paramsExeRecord.getPgroup());
            } else {
                List<String> pGroups = new ArrayList<String>();
                pGroups.add(paramsExeRecord.getPgroup());
                groupedRecords.put(key, pGroups);
            }
        }

        return groupedRecords;

    }


    /**
     * The cutoff is now minus DURING days at the current time of day; a run at 00:01 reads rows
     * logged since 00:01 seven days earlier. Returns null if building the query throws, which
     * getLast7Days catches and logs.
     */
    private static Select getSelect(Connection conn) {

        try {

            Calendar current = Calendar.getInstance();

            current.add(Calendar.DATE, -DURING);

            Where where = new Where();
            where.addColumn("logtime", Types.TIMESTAMP, 3, current.getTime());
            Table table = new Table("FR_PHISTRECORD");
            Dialect dialect = DialectFactory.generateDialect(conn);

            return new Select(table, where, dialect);

        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }

        return null;
    }
}
