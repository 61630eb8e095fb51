// Stand-in for the engine: keeps the open report sessions by sessionID.
package com.fr.web.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionDealWith {
    private static final Map<String, ReportSessionIDInfor> SESSIONS = new ConcurrentHashMap<String, ReportSessionIDInfor>();

    public static String addSession(ReportSessionIDInfor infor) {
        String id = UUID.randomUUID().toString().replace("-", "");
        SESSIONS.put(id, infor);
        return id;
    }

    public static ReportSessionIDInfor getSessionIDInfor(String sessionID) {
        return sessionID == null ? null : SESSIONS.get(sessionID);
    }
}
