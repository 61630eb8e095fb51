/*
 * Sets up one web root and one HTTP server per JVM, and lets tests send GET requests with separate
 * cookie sessions. prepare copies stubs/webroot/WEB-INF into a temporary directory, skips the
 * names in GENERATED, and points fr.platform.db.url at a new in-memory HSQLDB database. start
 * launches StandInServer on that directory. Both methods are synchronized and do their work only
 * on the first call. sql runs one statement through MapperDAO, and Client sends requests to the
 * port that start recorded.
 */
package com.fr.web;

import com.fr.data.dao.MapperDAO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Starts the stand-in host on a copy of the sample env (fresh in-memory platform DB) and talks to it over HTTP.
 */
public class HostTestSupport {
    /**
     * Names skipped at every depth of the copy, so databases, outbox files and cache left by
     * earlier runs are not carried over.
     */
    private static final List<String> GENERATED = Arrays.asList("finedb", "logdb", "outbox", "cache");
    /**
     * Client behind the static get; every caller of get shares its cookies and so its login.
     */
    private static final Client SHARED = new Client();
    private static File webInf;
    /**
     * Stays 0 until start; each Client uses it to build the request URL.
     */
    private static int port;

    public static synchronized File prepare() throws IOException {
        if (webInf == null) {
            webInf = new File(Files.createTempDirectory("webroot").toFile(), "WEB-INF");
            copy(new File("stubs/webroot/WEB-INF"), webInf);
            // Set only on the first call, so every later caller uses the same database; nanoTime
            // gives it a different name on each run.
            System.setProperty("fr.platform.db.url", "jdbc:hsqldb:mem:test" + System.nanoTime());
        }
        return webInf;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list()) {
                if (!GENERATED.contains(name)) {
                    copy(new File(from, name), new File(to, name));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }

    public static synchronized void start() throws Exception {
        if (port == 0) {
            // Requests port 0 and keeps the port the server returns; a non-zero port means the
            // server is already running.
            port = StandInServer.start(prepare().getPath(), 0);
        }
    }

    public static String get(String query) throws IOException {
        return SHARED.get(query);
    }

    public static void sql(String sql) throws Exception {
        // Calls prepare first so that the database URL property is set before MapperDAO opens a
        // connection.
        prepare();
        Connection c = MapperDAO.createConnection();
        try {
            c.createStatement().execute(sql);
        } finally {
            c.close();
        }
    }

    /** An independent cookie session. */
    public static class Client {
        /**
         * A null store makes CookieManager use its default in-memory store, and ACCEPT_ALL keeps
         * every cookie the server sets.
         */
        private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

        public String get(String query) throws IOException {
            String url = "http://localhost:" + port + "/WebReport/ReportServer";
            URI uri = URI.create(url);
            HttpURLConnection c = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            // Copies the cookies stored for this URI onto the request as headers.
            for (Map.Entry<String, List<String>> e : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
                for (String v : e.getValue()) {
                    c.addRequestProperty(e.getKey(), v);
                }
            }
            // getResponseCode sends the request; the response cookies are saved before the body is
            // read.
            int code = c.getResponseCode();
            cookies.put(uri, c.getHeaderFields());
            // Status 400 and above is read from the error stream, which can be null, and then an
            // empty string is returned.
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            if (in == null) {
                return "";
            }
            // The "\\A" delimiter makes the whole stream a single token; an empty body yields "".
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String body = s.hasNext() ? s.next() : "";
            s.close();
            return body;
        }
    }
}
