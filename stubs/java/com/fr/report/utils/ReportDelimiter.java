// Stand-in for the engine: role ids as "<type>@<id>" (type "1" company role, "2" custom role).
package com.fr.report.utils;

public class ReportDelimiter {

    public static final String ROLE_DELIMITER = "@";

    public static String getUserAndRoleString(String type, long id) {
        return type + ROLE_DELIMITER + id;
    }

    public static boolean containsRoleDelimiter(String s) {
        return s != null && s.contains(ROLE_DELIMITER);
    }
}
